<%@ include file="head.jspf" %>
<title>Import organizations</title>
</head>
<body>
<h3>Import organizations (an exported Organization.xml)</h3>
<form action="OrgExchange.do?invoke=importNode" method="post" enctype="multipart/form-data">
  <input type="hidden" name="orgID" value="<c:out value='${orginfo.orgID}'/>"/>
  <input type="hidden" name="treeid" value="<c:out value='${orginfo.treeid}'/>"/>
  <p>Under organization <c:out value="${orginfo.orgID}"/> (0 = top level):
    <input type="file" name="file" accept=".xml"/></p>
  <input type="submit" value="Import"/>
</form>
</body>
</html>
