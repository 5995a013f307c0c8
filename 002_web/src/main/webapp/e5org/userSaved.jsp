<%@ include file="head.jspf" %>
<title>User created</title>
</head>
<body onload="reloadTree()">
<p>Created user <c:out value="${userinfo.userName}"/> (<c:out value="${userinfo.userCode}"/>, ID ${userinfo.userID}).</p>
<a href="UserMgr.do?invoke=UserFormList&UserID=${userinfo.userID}">The user</a> |
<a href="UserMgr.do?invoke=UserForm&OpType=add&OrgID=${userinfo.orgID}">New user in the same organization</a>
</body>
</html>
