<%@ include file="head.jspf" %>
<title>User</title>
</head>
<body>
<c:set var="u" value="${usermap.userinfo}"/>
<c:set var="edit" value="${u.userID > 0}"/>
<h3>${edit ? 'Edit user' : 'New user'} in <c:out value="${u.orgName}"/>
  <c:if test="${u.refUserID > 0}">(a copy of user ${u.refUserID}: its roles and default folders)</c:if></h3>
<form action="UserMgrForm.do" method="post">
  <input type="hidden" name="userID" value="${u.userID}"/>
  <input type="hidden" name="orgID" value="${u.orgID}"/>
  <input type="hidden" name="orgName" value="<c:out value='${u.orgName}'/>"/>
  <input type="hidden" name="roleID" value="${u.roleID}"/>
  <input type="hidden" name="refUserID" value="${u.refUserID}"/>
  <input type="hidden" name="orderID" value="${u.orderID}"/>
  <input type="hidden" name="treeid" value="<c:out value='${u.treeid}'/>"/>
  <input type="hidden" name="roleString" value="${usermap.roleidstring}"/>
  <input type="hidden" name="folderString" value="${usermap.folderstring}"/>
  <table>
    <tr><td>User code</td><td><input name="userCode" value="<c:out value='${u.userCode}'/>"/></td></tr>
    <tr><td>Name</td><td><input name="userName" value="<c:out value='${u.userName}'/>"/></td></tr>
    <tr><td>Password</td><td><input type="password" name="userPassword" value="<c:out value='${u.userPassword}'/>"/></td></tr>
    <tr><td>E-mail</td><td><input name="emailAddress" value="<c:out value='${u.emailAddress}'/>"/></td></tr>
    <tr><td>Office phone</td><td><input name="telOffNumber" value="<c:out value='${u.telOffNumber}'/>"/></td></tr>
    <tr><td>Home phone</td><td><input name="telHomeNumber" value="<c:out value='${u.telHomeNumber}'/>"/></td></tr>
    <tr><td>Mobile</td><td><input name="handSetNumber" value="<c:out value='${u.handSetNumber}'/>"/></td></tr>
    <tr><td>Pager</td><td><input name="callNumber" value="<c:out value='${u.callNumber}'/>"/></td></tr>
    <tr><td>Address</td><td><input name="address" value="<c:out value='${u.address}'/>"/></td></tr>
    <tr><td>Post code</td><td><input name="postCode" value="<c:out value='${u.postCode}'/>"/></td></tr>
    <c:forEach var="i" begin="1" end="7">
      <c:set var="prop" value="property${i}"/>
      <tr><td>Property ${i}</td><td><input name="property${i}" value="<c:out value='${u[prop]}'/>"/></td></tr>
    </c:forEach>
  </table>
  <c:if test="${not empty usermap.roleidstring}">
    <p>Roles it will hold:
      <c:forEach var="r" items="${usermap.rolelist}"><c:out value="${r.roleName}"/> (<c:out value="${r.orgName}"/>) </c:forEach></p>
  </c:if>
  <c:if test="${not empty usermap.folderstring}">
    <p>Default folders it will have:
      <c:forEach var="f" items="${usermap.folderlst}"><c:if test="${f.folderID > 0}"><c:out value="${f.docTypeName}"/>: <c:out value="${f.folderNamePath}"/> </c:if></c:forEach></p>
  </c:if>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
