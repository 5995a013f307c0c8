<%@ include file="head.jspf" %>
<title>Role permissions</title>
<script>
/* the org and role tree of the organisation pages; a role opens its permission tabs */
function showOrg(id) {}
function showRole(id) { location = "Tab.do?RoleID=" + id; }
</script>
</head>
<body onload="e5.tree('tree', '../e5org/OrgTreeGenerate.do?invoke=orgRoleNode&orgID=0')">
<h3>Role permissions: pick a role</h3>
<div id="tree"></div>
</body>
</html>
