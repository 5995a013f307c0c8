<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Category type</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5cat"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>${item.catType > 0 ? 'Category type' : 'New category type'} <c:out value="${item.name}"/></h3>
<form method="post" action="CatTypeEdit.do">
  <input type="hidden" name="action" value="save"/><input type="hidden" name="id" value="${item.catType}"/>
  <p>Name <input name="name" value="<c:out value='${item.name}'/>"/>
    Table <input name="tableName" value="<c:out value='${item.tableName}'/>"/></p>
  <p>Properties:
  <c:forTokens var="label" items="link table,publish state,category level,extensions,reference categories,related categories,same group" delims="," varStatus="s">
    <c:set var="key" value="propertySet${s.count}"/>
    <label><input type="checkbox" name="${key}" value="1" ${requestScope[key] == '1' ? 'checked' : ''}/> ${label}</label>
  </c:forTokens></p>
  <p>Synchronised:
  <c:forTokens var="label" items="code,reference table,related categories,level,published" delims="," varStatus="s">
    <c:set var="key" value="synchSet${s.count}"/>
    <label><input type="checkbox" name="${key}" value="1" ${requestScope[key] == '1' ? 'checked' : ''}/> ${label}</label>
  </c:forTokens></p>
  <input type="submit" value="Save"/>
</form>
<p><a href="CatType.do">Category types</a></p>
</body>
</html>
