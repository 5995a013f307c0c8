<%@ include file="head.jspf" %>
<title>Procs outside the flow</title>
</head>
<body>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p></c:forEach>
<c:if test="${empty errors}">
<h3>Procs outside the flow that role <c:out value="${sessionScope.permissionRoleID}"/> may use</h3>
<form method="post" action="UnflowSubmit.do">
  <input type="hidden" name="RoleID" value="<c:out value="${sessionScope.permissionRoleID}"/>"/>
  <input type="hidden" name="DocTypeID" value="${docTypeID}"/>
  <input type="hidden" name="UnflowCount" value="${unflowCount}"/>
  <%-- procID is 1 here when the role may use the proc --%>
  <c:forEach var="p" items="${unflows}" varStatus="s">
    <label><input type="checkbox" name="Unflow_${s.index}" <c:if test="${p.procID == 1}">checked</c:if>/><c:out value="${p.procName}"/></label><br/>
  </c:forEach>
  <input type="submit" value="Save"/>
</form>
</c:if>
</body>
</html>
