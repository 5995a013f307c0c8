<%@ include file="head.jspf" %>
<title>Users of the role</title>
<script>
function revoke(userID) {
  e5.post("RoleMgrUser.do", {invoke: "revokeRole", UserID: userID, RoleID: "${usermap.treeinfo.treeNodeid}"},
      function (doc, text) { if (text == "1") location.reload(); else alert("Could not revoke."); });
}
</script>
</head>
<body>
<c:set var="role" value="${usermap.treeinfo}"/>
<h3>Users of role <c:out value="${role.treeNodeName}"/></h3>
<table class="list">
  <tr><th>User</th><th>Code</th><th>Organization</th><th>Until</th><th>Valid now</th><th></th></tr>
  <c:forEach var="u" items="${usermap.userlist}">
    <tr><td><c:out value="${u.userName}"/></td><td><c:out value="${u.userCode}"/></td>
      <td><c:out value="${u.orgNamePath}"/></td><td>${u.endTime}</td><td>${u.vaild ? 'yes' : 'no'}</td>
      <td><a href="RoleValid.do?invoke=form&OpType=grant&UserID=${u.userID}&RoleID=${role.treeNodeid}">Validity</a>
        <a href="#" onclick="revoke(${u.userID}); return false;">Revoke</a></td></tr>
  </c:forEach>
</table>
<p><a href="OrgTreeGenerate.do?invoke=orgUserRootNode&RoleID=${role.treeNodeid}">Grant the role to a user</a></p>
</body>
</html>
