<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Extension types</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5cat"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>Extension types</h3>
<form method="get" action="CatExtEdit.do"><input type="hidden" name="action" value="new"/>
  New extension type of <select name="catType"><c:forEach var="t" items="${types}"><option value="${t.catType}"><c:out value="${t.name}"/></option></c:forEach></select>
  <input type="submit" value="New"/></form>
<table class="list">
<tr><th>ID</th><th>Category type</th><th>Name</th><th>Order</th><th></th></tr>
<c:forEach var="x" items="${list}">
<tr><td>${x.type}</td><td><c:forEach var="t" items="${types}"><c:if test="${t.catType == x.catType}"><c:out value="${t.name}"/></c:if></c:forEach> (${x.catType})</td>
  <td><c:out value="${x.typeName}"/></td><td>${x.order}</td>
  <td><a href="CatExtEdit.do?action=edit&id=${x.type}">Edit</a>
    <a href="CatExt.do?action=delete&id=${x.type}" onclick="return confirm('Delete this extension type and its values?')">Delete</a></td></tr>
</c:forEach>
</table>
</body>
</html>
