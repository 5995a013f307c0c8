<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Categories</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5cat"/>
<c:choose>
<c:when test="${not empty errors}">
  <c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
</c:when>
<c:when test="${not empty type}"><p>Category type <c:out value="${type.name}"/> (${type.catType}) ${isNew == 'true' ? 'added' : 'saved'}.</p></c:when>
<c:when test="${functionName == 'cat'}"><p>Category <c:out value="${cat.catName}"/> (${cat.catID}) ${isNew == 'true' ? 'added' : 'saved'}.</p></c:when>
<c:when test="${functionName == 'catSort'}"><p>The order is saved.</p></c:when>
<c:when test="${functionName == 'catRestore'}"><p>The categories are restored.</p></c:when>
<c:when test="${functionName == 'catImport'}"><p>The categories are imported.</p></c:when>
<c:otherwise><p>Done.</p></c:otherwise>
</c:choose>
<c:set var="t" value="${empty param.catType ? catType : param.catType}"/>
<p><a href="javascript:history.back()">Back</a>
<c:if test="${not empty t && t != '0'}">| <a href="Cat.do?catType=<c:out value='${t}'/>&catID=0">Categories of the type</a></c:if>
| <a href="CatType.do">Category types</a> | <a href="CatExt.do">Extension types</a></p>
</body>
</html>
