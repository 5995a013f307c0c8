<%@ include file="head.jspf" %>
<title>Role</title>
</head>
<body>
<c:set var="role" value="${roleinfo}"/>
<c:set var="edit" value="${role.operate == 'update'}"/>
<c:if test="${role.fresh == 'true' && role.roleID > 0}">
  <p>Created role <c:out value="${role.roleName}"/> (ID ${role.roleID}).</p>
  <script>reloadTree();</script>
</c:if>
<c:if test="${role.fresh == 'true' && role.roleID == 0}"><p class="error">Enter a name.</p></c:if>
<h3>${edit ? 'Edit role' : 'New role'}</h3>
<form action="RoleMgr.do" method="post">
  <input type="hidden" name="invoke" value="${edit ? 'updateRole' : 'addRoleUnderOrg'}"/>
  <input type="hidden" name="treeid" value="<c:out value='${role.treeid}'/>"/>
  <input type="hidden" name="AddType" value="<c:out value='${role.addType}'/>"/>
  <input type="hidden" name="OrgID" value="${role.orgID}"/>
  <input type="hidden" name="RoleID" value="${role.roleID}"/>
  <p>Name <input name="RoleName" value="<c:out value='${edit ? role.roleName : ""}'/>"/></p>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
