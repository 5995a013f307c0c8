<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>URL check</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>URL check: <c:out value="${param.value}"/></h3>
<c:choose>
  <c:when test="${urlValidate.startsWith('urlValidateError:')}"><p class="error"><c:out value="${urlValidate}"/></p></c:when>
  <c:otherwise><p>The address answers.</p></c:otherwise>
</c:choose>
</body>
</html>
