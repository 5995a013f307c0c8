<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Proc order, groups and suits</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<%-- doc types with flows or procs outside the flow > flows > nodes; a node or the doc type's
     procs outside the flow open their order page, which links the group and suit pages --%>
<div class="menu"><h3>Proc order</h3><div id="tree"></div></div>
<div class="content"><iframe name="work" id="work"></iframe></div>
<script>
function show(url) { document.getElementById("work").src = url; }
function a(node, name) { return node.getAttribute(name); }
function docClick(node) { }
function flowClick(node) { }
function noDocClick(node) { show("ProcOrder.do?docTypeID=-1"); }
function changeProc(node) {
  show("ProcOrder.do?docTypeID=" + a(node, "docTypeID") + "&flowID=" + a(node, "flowID") + "&flowNodeID=" + a(node, "flowNodeID"));
}
function unflowClick(node) { show("ProcOrder.do?docTypeID=" + a(node, "docTypeID")); }
function refreshTree() { }
e5.tree("tree", "DocTypeList.do?subType=order");
</script>
</body>
</html>
