<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Field groups (FieldGroup.do): the doc types using them, starting to use them, and their groups
     as categories of the category type ${catType}. --%>
<!DOCTYPE html>
<html>
<head>
<title>Field groups</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<h2>Field groups</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key} ${e.value}"/></p></c:forEach>
<p>Each doc type that uses field groups is a top-level category of the category type "字段分组"
  (${catType}); its groups are the categories under it.</p>
<form onsubmit="startUsing(this); return false">
  Start using field groups for <select name="docType" id="unused"></select> <input type="submit" value="Start"/>
  <span id="used"></span>
</form>
<div id="tree" style="float:left; width:35%"></div>
<iframe name="work" id="work" style="width:60%; height:70vh; border:1px solid #ccc"></iframe>
<script>
var catType = "${catType}";
function show(url) { document.getElementById("work").src = url; }
function catTypeClick(node) { show("../e5cat/Cat.do?catID=0&catType=" + node.getAttribute("catType")); }
function catViewClick(node) {
  show("../e5cat/Cat.do?catType=" + node.getAttribute("catType") + "&catID=" + node.getAttribute("catID"));
}
function popmenu(kind, node) {}
function types() {
  e5.post("FieldGroup.do", { action: "types" }, function (x, text) {
    var r = JSON.parse(text), s = document.getElementById("unused");
    s.innerHTML = "";
    r.unusedTypes.forEach(function (p) { s.add(new Option(p.value, p.key)); });
    document.getElementById("used").textContent = "In use by the doc types " + (r.usedDocTypes.join(", ") || "(none)");
  });
}
function startUsing(form) {
  e5.post("FieldGroup.do", { action: "start", docType: form.docType.value }, function (x, text) {
    if (text != "OK") alert(text);
    types();
    e5.tree("tree", "../e5cat/CatTypeTreeView.do?catTypes=" + catType);
  });
}
types();
e5.tree("tree", "../e5cat/CatTypeTreeView.do?catTypes=" + catType);
show("../e5cat/Cat.do?catID=0&catType=" + catType);
</script>
</body>
</html>
