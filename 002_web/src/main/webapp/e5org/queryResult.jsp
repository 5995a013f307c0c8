<%@ include file="head.jspf" %>
<title>Search results</title>
</head>
<body>
<c:choose>
  <c:when test="${not empty usermap}"><c:set var="rows" value="${usermap.userlist}"/></c:when>
  <c:when test="${not empty orgmap}"><c:set var="rows" value="${orgmap.orglist}"/></c:when>
  <c:when test="${not empty rolemap}"><c:set var="rows" value="${rolemap.rolelist}"/></c:when>
  <c:otherwise><c:set var="rows" value="${allmap.alllist}"/></c:otherwise>
</c:choose>
<h3>Found</h3>
<table class="list">
  <tr><th>Kind</th><th>Name</th><th>Code</th><th>Organization</th><th>ID</th></tr>
  <c:forEach var="r" items="${rows}">
    <tr><td>${r.queryObject}</td>
      <td><c:out value="${r.queryObject == 'user' ? r.userName : r.queryObject == 'role' ? r.roleName : r.orgName}"/></td>
      <td><c:out value="${r.queryObject == 'user' ? r.userCode : r.queryObject == 'org' ? r.orgCode : ''}"/></td>
      <td><c:out value="${r.orgNamePath}"/></td>
      <td>${r.queryObject == 'user' ? r.userID : r.queryObject == 'role' ? r.roleID : r.orgID}</td></tr>
  </c:forEach>
</table>
<a href="Query.do?invoke=openQueryForm">Search again</a>
</body>
</html>
