<%@ include file="head.jspf" %>
<title>Folders</title>
</head>
<body>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.value}"/></p></c:forEach>
<p>Organization <c:out value="${param.OrgID}"/> is mapped onto folders under folder <c:out value="${param.fvID}"/>.</p>
</body>
</html>
