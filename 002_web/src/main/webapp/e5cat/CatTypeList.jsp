<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Category types</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5cat"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>Category types</h3>
<p><a href="CatTypeEdit.do?action=new">New category type</a> | <a href="CatTree.do">Category tree</a></p>
<form method="post" action="CatTypeSort.do" onsubmit="return sort(this)">
<table class="list">
<tr><th>ID</th><th>Name</th><th>Table</th><th>Properties</th><th>Order</th><th></th></tr>
<c:forEach var="t" items="${list}">
<tr><td>${t.catType}</td><td><a href="Cat.do?catType=${t.catType}&catID=0"><c:out value="${t.name}"/></a><c:if test="${t.systemType}"> (system)</c:if></td>
  <td><c:out value="${t.tableName}"/></td><td>${t.property} / ${t.property_sub}</td>
  <td><input size="3" class="order" data-id="${t.catType}" value="${t.order}"/></td>
  <td><a href="CatTypeEdit.do?action=edit&id=${t.catType}">Edit</a>
    <a href="CatType.do?action=delete&id=${t.catType}" onclick="return confirm('Delete this category type?')">Delete</a></td></tr>
</c:forEach>
</table>
<input type="hidden" name="catSort"/><input type="submit" value="Save the order"/>
</form>
<script>
function sort(form) {
  var inputs = document.querySelectorAll("input.order"), pairs = [];
  for (var i = 0; i < inputs.length; i++) pairs.push(inputs[i].getAttribute("data-id") + ":" + inputs[i].value);
  form.catSort.value = pairs.join(",");
  return pairs.length > 0;
}
</script>
</body>
</html>
