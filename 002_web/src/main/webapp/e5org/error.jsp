<%@ include file="head.jspf" %>
<title>Error</title>
</head>
<body>
<h3>The request failed</h3>
<c:forEach var="e" items="${errors}">
  <p class="error"><c:out value="${e.key}"/>: <c:out value="${e.value}"/></p>
</c:forEach>
</body>
</html>
