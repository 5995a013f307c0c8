<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<fmt:setBundle basename="i18n.e5app"/>
<!DOCTYPE html>
<html>
<head>
<title>Application systems</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:forEach var="e" items="${errors}">
  <p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p>
</c:forEach>
<p><a href="ApplicationSystem.do">Back to the applications</a></p>
</body>
</html>
