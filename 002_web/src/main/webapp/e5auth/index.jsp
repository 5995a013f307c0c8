<%@ include file="head.jspf" %>
<title>Class authorization</title>
<script>
/* the org tree with roles: a role opens its class authorization */
var roles = {};
function showOrg(id) {}
function popmenu() {}
function showRole(id) {
  location = "AuthInit.do?RoleID=" + id + "&RoleName=" + encodeURIComponent(roles[id]);
}
function load() {
  e5.tree("tree", "../e5org/OrgTreeGenerate.do?invoke=orgRoleNode&orgID=0", function (li, node) {
    if (node.getAttribute("roleID")) roles[node.getAttribute("roleID")] = node.getAttribute("text");
  });
}
</script>
</head>
<body onload="load()">
<h3>Class authorization: pick a role</h3>
<div id="tree"></div>
</body>
</html>
