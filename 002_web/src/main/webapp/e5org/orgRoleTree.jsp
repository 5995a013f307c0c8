<%@ include file="head.jspf" %>
<title>Pick a role</title>
<script>
/* picks a role to grant to the user (nodeid), or to all users of the org GrantOrgID */
var grantOrg = "${param.GrantOrgID}";
function showOrg(id) {}
function popmenu() {}
function showRole(id) {
  location = "RoleValid.do?invoke=form&RoleID=" + id + (grantOrg
      ? "&OpType=grantOrg&orgID=" + grantOrg : "&OpType=grant&UserID=${treeobj.nodeid}");
}
</script>
</head>
<body onload="e5.tree('tree', '${treeobj.rootUrl}?invoke=${treeobj.method}&orgID=0${treeobj.appParaMeter}')">
<h3>Pick the role to grant</h3>
<c:out value="${treeobj.rootName}"/>
<div id="tree"></div>
</body>
</html>
