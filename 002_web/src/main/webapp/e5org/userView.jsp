<%@ include file="head.jspf" %>
<title>User</title>
<script>
function post(url, fields) {
  e5.post(url, fields, function (doc, text) { if (text == "1") location.reload(); else alert("The server refused."); });
}
</script>
</head>
<body>
<c:set var="u" value="${usermap.userinfo}"/>
<c:if test="${u.fresh == 'true'}"><p>Saved.</p><script>reloadTree();</script></c:if>
<h3><c:out value="${u.userName}"/> (<c:out value="${u.userCode}"/>, ID ${u.userID})</h3>
<p>Organization <c:out value="${u.orgName}"/>; e-mail <c:out value="${u.emailAddress}"/>;
  office phone <c:out value="${u.telOffNumber}"/>; mobile <c:out value="${u.handSetNumber}"/></p>
<p><a href="UserMgr.do?invoke=UserForm&OpType=update&UserID=${u.userID}">Edit</a> |
  <a href="OrgTreeGenerate.do?invoke=orgRoleRootNode&UserID=${u.userID}">Grant a role</a></p>
<h4>Roles</h4>
<table class="list">
  <tr><th>Role</th><th>Organization</th><th>Until</th><th>Valid now</th><th></th></tr>
  <c:forEach var="r" items="${usermap.roleorg}">
    <tr><td><c:out value="${r.roleName}"/></td><td><c:out value="${r.orgNamePath}"/></td>
      <td>${r.endTime}</td><td>${r.vaild ? 'yes' : 'no'}</td>
      <td><a href="RoleValid.do?invoke=form&OpType=grant&UserID=${u.userID}&RoleID=${r.roleID}">Validity</a>
        <a href="#" onclick="post('RoleMgrUser.do', {invoke: 'revokeRole', UserID: ${u.userID}, RoleID: ${r.roleID}}); return false;">Revoke</a></td></tr>
  </c:forEach>
</table>
<h4>Default folders</h4>
<table class="list">
  <tr><th>Doc type</th><th>Doc lib</th><th>Folder</th><th></th></tr>
  <c:forEach var="f" items="${usermap.userfolder}">
    <tr><td><c:out value="${f.docTypeName}"/></td><td><c:out value="${f.docLibName}"/></td>
      <td><c:out value="${f.folderNamePath}"/></td>
      <td><a href="UserFolderTree.do?invoke=folderDlg&UserID=${u.userID}&DocTypeID=${f.docTypeID}&FolderID=${f.folderID}">Set</a>
        <c:if test="${f.folderID > 0}"><a href="#" onclick="post('UserFolder.do', {invoke: 'clearFolder', UserID: ${u.userID}, DocTypeID: ${f.docTypeID}, DocLibID: ${f.docLibID}, FolderID: ${f.folderID}}); return false;">Clear</a></c:if></td></tr>
  </c:forEach>
</table>
</body>
</html>
