<%@ include file="head.jspf" %>
<title>Super administrator</title>
</head>
<body>
<c:set var="u" value="${sysuser}"/>
<h3>Super administrator account</h3>
<c:if test="${u.verifyPassword == 'wrong'}"><p class="error">The old password is wrong.</p></c:if>
<form action="UserMgr.do" method="post">
  <input type="hidden" name="invoke" value="UpdateSysAdmin"/>
  <input type="hidden" name="UserID" value="${u.userID}"/>
  <table>
    <tr><td>User code</td><td><input name="UserCode" value="<c:out value='${u.userCode}'/>"/></td></tr>
    <tr><td>Name</td><td><input name="UserName" value="<c:out value='${u.userName}'/>"/></td></tr>
    <tr><td>Old password</td><td><input type="password" name="Password"/></td></tr>
    <tr><td>New password</td><td><input type="password" name="userPassword"/></td></tr>
  </table>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
