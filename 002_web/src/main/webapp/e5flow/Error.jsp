<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="i18n.e5flow"/>
<!DOCTYPE html>
<html>
<head>
<title>Workflow</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:forEach var="e" items="${errors}">
  <p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p>
</c:forEach>
<c:if test="${not empty Exception}"><p class="error"><c:out value="${Exception}"/></p></c:if>
<p><a href="javascript:history.back()">Back</a></p>
</body>
</html>
