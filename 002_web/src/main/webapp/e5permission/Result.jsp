<%@ include file="head.jspf" %>
<title>Permissions</title>
</head>
<body>
<%-- the submits' result: the errors, or done --%>
<c:choose>
  <c:when test="${not empty errors}">
    <c:forEach var="e" items="${errors}">
      <p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p>
    </c:forEach>
  </c:when>
  <c:otherwise><p>Saved.</p></c:otherwise>
</c:choose>
<p><a href="javascript:history.back()">Back</a></p>
</body>
</html>
