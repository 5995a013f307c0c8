<%@ include file="head.jspf" %>
<title>Flow-node rights</title>
</head>
<body>
<h3>Rights of role <c:out value="${sessionScope.permissionRoleID}"/> on the nodes of flow <c:out value="${flowName}"/></h3>
<form method="post" action="FlowSubmit.do">
  <input type="hidden" name="RoleID" value="<c:out value="${sessionScope.permissionRoleID}"/>"/>
  <input type="hidden" name="FlowID" value="${flowID}"/>
  <table class="list">
    <tr><th>Node</th><th>Read</th><th>Back</th><th>Do</th><th>Go</th><th>Jumps</th></tr>
    <c:set var="nodeField" value="NodeID"/>
    <c:forEach var="n" items="${flowPermissions}"><%@ include file="nodeRow.jspf" %></c:forEach>
  </table>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
