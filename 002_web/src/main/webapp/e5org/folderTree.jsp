<%@ include file="head.jspf" %>
<title>Folders</title>
<script>
function showFolder(folderID, libID) { parent.pick(folderID, libID); }
</script>
</head>
<body onload="e5.tree('tree', '${treeobj.rootUrl}?invoke=${treeobj.method}${treeobj.appParaMeter}')">
<c:out value="${treeobj.rootName}"/><c:if test="${treeobj.lastNodeID != '0'}"> (now folder ${treeobj.lastNodeID})</c:if>
<div id="tree"></div>
</body>
</html>
