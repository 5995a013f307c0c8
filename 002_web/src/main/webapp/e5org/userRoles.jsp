<%@ include file="head.jspf" %>
<title>Roles of the user</title>
</head>
<body onload="reloadTree()">
<c:set var="u" value="${usermap.userinfo}"/>
<h3>Roles of <c:out value="${u.userName}"/> (<c:out value="${u.userCode}"/>, <c:out value="${u.orgName}"/>)</h3>
<table class="list">
  <tr><th>Role</th><th>Organization</th><th>Until</th><th>Valid now</th></tr>
  <c:forEach var="r" items="${usermap.roleorg}">
    <tr><td><c:out value="${r.roleName}"/></td><td><c:out value="${r.orgNamePath}"/></td>
      <td>${r.endTime}</td><td>${r.vaild ? 'yes' : 'no'}</td></tr>
  </c:forEach>
</table>
<a href="UserMgr.do?invoke=UserFormList&UserID=${u.userID}">The user</a>
</body>
</html>
