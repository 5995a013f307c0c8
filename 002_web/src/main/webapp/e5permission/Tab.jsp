<%@ include file="head.jspf" %>
<title>Role permissions</title>
</head>
<body>
<h3>Permissions of role <c:out value="${sessionScope.permissionRoleID}"/></h3>
<p>
<c:forEach var="p" items="${sysPages}"><a href="<c:out value="${p.url}"/>" target="page"><c:out value="${p.name}"/></a> | </c:forEach>
<c:forEach var="p" items="${appPages}"><a href="${pageContext.request.contextPath}/<c:out value="${p.url}"/>" target="page"><c:out value="${p.name}"/></a> | </c:forEach>
<a href="Roles.jsp">Other role</a>
</p>
<form method="post" action="Copy.do" target="page">
  Copy the function and folder rights of this role to role <input name="DestRoleID" size="6"/>
  <input type="hidden" name="SrcRoleID" value="<c:out value="${sessionScope.permissionRoleID}"/>"/>
  <input type="submit" value="Copy"/>
</form>
<iframe name="page" style="width: 100%; height: 80vh; border: 1px solid #ccc"></iframe>
</body>
</html>
