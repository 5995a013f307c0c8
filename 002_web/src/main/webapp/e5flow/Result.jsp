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
<%-- the submits' result: errors, or done with the message; the form's "back" leads on --%>
<c:choose>
  <c:when test="${not empty errors}">
    <c:forEach var="e" items="${errors}">
      <p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p>
    </c:forEach>
  </c:when>
  <c:otherwise>
    <p>Done.<c:if test="${not empty message}"> <fmt:message key="${message}"/></c:if></p>
    <c:if test="${needRefresh || needAlert}">
      <script>if (parent.refreshTree) parent.refreshTree();</script>
    </c:if>
  </c:otherwise>
</c:choose>
<c:if test="${not empty param.back}"><p><a href="<c:out value="${param.back}"/>">Back</a></p></c:if>
</body>
</html>
