<%@ include file="head.jspf" %>
<title>Folder rights</title>
</head>
<body>
<h3>Folder rights: pick a doc lib</h3>
<ul>
<c:forEach var="lib" items="${docLibList}">
  <li><a href="FolderMain.do?DocLibID=${lib.docLibID}"><c:out value="${lib.docLibName}"/></a></li>
</c:forEach>
  <li><a href="FolderMain.do?DocLibID=0">All doc libs</a></li>
</ul>
</body>
</html>
