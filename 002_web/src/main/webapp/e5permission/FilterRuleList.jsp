<%@ include file="head.jspf" %>
<title>Filters and rules</title>
</head>
<body>
<h3>Filters and rules of role <c:out value="${sessionScope.permissionRoleID}"/></h3>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p></c:forEach>
<form method="post" action="FilterRuleSubmit.do">
  <input type="hidden" name="RoleID" value="<c:out value="${sessionScope.permissionRoleID}"/>"/>
  <h4>Filters the role may use</h4>
  <c:forEach var="l" items="${filterList}">
    <p><c:out value="${l.name}"/>:
    <c:forEach var="f" items="${l.filters}">
      <input type="hidden" name="FilterID" value="${f.id}"/>
      <label><input type="checkbox" name="Filter_${f.id}" <c:if test="${f.enabled}">checked</c:if>/><c:out value="${f.name}"/></label>
    </c:forEach></p>
  </c:forEach>
  <h4>Rules attached to the role</h4>
  <c:forEach var="l" items="${ruleList}">
    <p><c:out value="${l.name}"/>:
    <c:forEach var="r" items="${l.filters}">
      <input type="hidden" name="RuleID" value="${r.id}"/>
      <label><input type="checkbox" name="Rule_${r.id}" <c:if test="${r.enabled}">checked</c:if>/><c:out value="${r.name}"/></label>
    </c:forEach></p>
  </c:forEach>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
