<%@ include file="head.jspf" %>
<title>Pick a user</title>
<script>
/* picks a user to grant the role nodeid to */
function showOrg(id) {}
function popmenu() {}
function showUser(id) {
  location = "RoleValid.do?invoke=form&OpType=append&RoleID=${treeobj.nodeid}&UserID=" + id;
}
</script>
</head>
<body onload="e5.tree('tree', '${treeobj.rootUrl}?invoke=${treeobj.method}${treeobj.appParaMeter}')">
<h3>Pick the user to grant the role to</h3>
<c:out value="${treeobj.rootName}"/>
<div id="tree"></div>
</body>
</html>
