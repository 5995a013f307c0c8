<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Category tree</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<h3>Category tree</h3>
<p><a href="#" onclick="e5.tree('tree', 'CatTypeTreeView.do'); return false;">Refresh the tree</a>
  | <a href="CatType.do">Category types</a> | <a href="CatExt.do">Extension types</a>
  <c:if test="${isAdmin == 'true'}">(administrator)</c:if></p>
<div id="tree" style="float:left; width:35%"></div>
<iframe name="work" id="work" style="width:60%; height:80vh; border:1px solid #ccc"></iframe>
<script>
function show(url) { document.getElementById("work").src = url; }
function catTypeClick(node) { show("Cat.do?catID=0&catType=" + node.getAttribute("catType")); }
function catViewClick(node) {
  show("Cat.do?catType=" + node.getAttribute("catType") + "&catID=" + node.getAttribute("catID"));
}
function popmenu(kind, node) {}
e5.tree("tree", "CatTypeTreeView.do");
</script>
</body>
</html>
