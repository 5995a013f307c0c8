<%@ include file="head.jspf" %>
<title>Category rights</title>
</head>
<body>
<h3>Category rights: pick a category type</h3>
<ul>
<c:forEach var="t" items="${types}">
  <c:url var="u" value="CatOne.do"><c:param name="catType" value="${t.name}"/></c:url>
  <li><a href="${fn:escapeXml(u)}"><c:out value="${t.name}"/></a></li>
</c:forEach>
</ul>
</body>
</html>
