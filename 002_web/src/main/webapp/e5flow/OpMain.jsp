<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Operations</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<%-- doc types > operations --%>
<div class="menu"><h3>Operations</h3><div id="tree"></div></div>
<div class="content"><iframe name="work" id="work"></iframe></div>
<script>
function show(url) { document.getElementById("work").src = url; }
function docClick(node) { show("listOp.do?docTypeID=" + node.getAttribute("docTypeID")); }
function opClick(node) { show("Operation.do?operationID=" + node.getAttribute("operationID")); }
function refreshTree() { e5.tree("tree", "OpDocTypeList.do"); }
refreshTree();
</script>
</body>
</html>
