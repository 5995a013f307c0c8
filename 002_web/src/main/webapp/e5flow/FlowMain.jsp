<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Flows</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<%-- doc types > flows > nodes > procs; a click shows the item's page on the right --%>
<div class="menu"><h3>Doc types</h3><div id="tree"></div></div>
<div class="content"><iframe name="work" id="work"></iframe></div>
<script>
function show(url) { document.getElementById("work").src = url; }
function a(node, name) { return node.getAttribute(name); }
function docClick(node) { show("listFlow.do?docTypeID=" + a(node, "docTypeID")); }
function noDocClick(node) { show("listProc.do?docTypeID=-1"); }
function flowClick(node) { show("listNodes.do?flowID=" + a(node, "flowID")); }
function nodeClick(node) { show("listProc.do?docTypeID=" + a(node, "docTypeID") + "&flowNodeID=" + a(node, "flowNodeID")); }
function procClick(node) { show("Proc.do?procID=" + a(node, "procID") + "&procType=" + a(node, "procType")); }
function listUnflowProcItem(docTypeID, node) { show("listProc.do?docTypeID=" + docTypeID); }
function refreshTree() { e5.tree("tree", "DocTypeList.do"); }
refreshTree();
</script>
</body>
</html>
