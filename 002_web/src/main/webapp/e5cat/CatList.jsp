<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Categories</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<fmt:setBundle basename="i18n.e5cat"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>Categories of type <c:out value="${catType}"/><c:if test="${catID != '0'}"> under category <c:out value="${catID}"/></c:if></h3>
<p><a href="Cat.do?catType=${catType}&catID=0">Top level</a>
  | <a href="CatEdit.do?action=new&catType=${catType}&parentID=${catID}">New category here</a>
  | <a href="CatImport.do?catType=${catType}&catID=${catID}">Import an XML file here</a>
  | <a href="CatRestore.do?catType=${catType}">Deleted categories</a></p>
<table class="list">
<tr><th>ID</th><th>Name</th><th>Code</th><th>Level</th><th>Children</th><th>Order</th><th></th></tr>
<c:forEach var="cat" items="${list}">
<tr><td>${cat.catID}</td><td><a href="Cat.do?catType=${catType}&catID=${cat.catID}"><c:out value="${cat.catName}"/></a></td>
  <td><c:out value="${cat.catCode}"/></td><td>${cat.catLevel}</td><td>${cat.childCount}</td>
  <td><input size="3" class="order" data-id="${cat.catID}" value="${cat.displayOrder}"/></td>
  <td><a href="CatEdit.do?action=edit&catType=${catType}&id=${cat.catID}">Edit</a>
    <a href="#" onclick="return del(${cat.catID})">Delete</a></td></tr>
</c:forEach>
</table>
<form method="post" action="CatSort.do" onsubmit="return sort(this)">
  <input type="hidden" name="catType" value="${catType}"/><input type="hidden" name="catID" value="${catID}"/>
  <input type="hidden" name="treeID" value="<c:out value='${treeID}'/>"/><input type="hidden" name="catSort"/>
  <input type="submit" value="Save the order"/>
</form>
<p>Move category <input id="src" size="5"/> under category <input id="dest" size="5" value="0"/> (0: the top level)
  <button onclick="move()">Move</button> <span id="moved"></span></p>
<script>
function sort(form) {
  var inputs = document.querySelectorAll("input.order"), pairs = [];
  for (var i = 0; i < inputs.length; i++) pairs.push(inputs[i].getAttribute("data-id") + ":" + inputs[i].value);
  form.catSort.value = pairs.join(",");
  return pairs.length > 0;
}
function del(id) {
  if (confirm("Delete category " + id + " and the categories below it?"))
    e5.post("Cat.do", {action: "delete", catType: "${catType}", id: id}, function (doc, text) {
      if (text.indexOf("ok") == 0) location.reload(); else alert(text);
    });
  return false;
}
function move() {
  e5.post("CatDrag.do", {catType: "${catType}", srcCatID: document.getElementById("src").value,
      destCatID: document.getElementById("dest").value}, function (doc, text) {
    if (text == "ok") location.reload(); else document.getElementById("moved").textContent = text;
  });
}
</script>
</body>
</html>
