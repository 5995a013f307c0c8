<%@ include file="head.jspf" %>
<title>Role saved</title>
</head>
<body onload="reloadTree()">
<p>Saved role <c:out value="${roleinfo.treeinfo.treeNodeName}"/> (ID ${roleinfo.treeinfo.treeNodeid}).</p>
<table class="list">
  <tr><th>User</th><th>Organization</th><th>From</th><th>To</th><th>Hours</th></tr>
  <c:forEach var="u" items="${roleinfo.userrole}">
    <tr><td><c:out value="${u.userName}"/></td><td><c:out value="${u.orgNamePath}"/></td>
      <td>${u.startDate}</td><td>${u.endDate}</td><td>${u.startTime} - ${u.endTime}</td></tr>
  </c:forEach>
</table>
</body>
</html>
