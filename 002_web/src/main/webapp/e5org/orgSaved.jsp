<%@ include file="head.jspf" %>
<title>Organization saved</title>
</head>
<body onload="reloadTree()">
<p>Saved organization <c:out value="${orginfo.name}"/> (ID ${orginfo.orgID}, code <c:out value="${orginfo.code}"/>,
  <c:out value="${orginfo.typeName}"/>).</p>
<a href="OrgMgr.do?invoke=updateOrgForm&OrgID=${orginfo.orgID}">Edit again</a>
</body>
</html>
