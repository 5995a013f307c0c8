<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Error</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5sys"/>
<c:forEach var="e" items="${errors}">
  <p class="error"><fmt:message key="${e.key}"/><c:if test="${not empty e.value}">: <c:out value="${e.value}"/></c:if></p>
</c:forEach>
<p><a href="javascript:history.back()">Back</a></p>
</body>
</html>
