<%@ include file="head.jspf" %>
<title>Sorted</title>
</head>
<body onload="reloadTree()">
<p>The new order is saved.</p>
<a href="Sort.do?invoke=${treeobj.opType}Form&OrgID=<c:out value='${treeobj.treeNodeid}'/>">Sort again</a>
</body>
</html>
