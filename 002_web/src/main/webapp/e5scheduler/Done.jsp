<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Scheduler</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5scheduler"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<c:choose>
  <c:when test="${not empty errors}"><p><a href="javascript:history.back()">Back</a></p></c:when>
  <c:when test="${not empty param.command}"><c:redirect url="Scheduler.do"/></c:when>
  <c:when test="${not empty param.cronExpression or (param.action == 'delete' and not empty param.jobID)}">
    <c:redirect url="SysTrigger.do"><c:param name="jobID" value="${param.jobID}"/></c:redirect></c:when>
  <c:otherwise><c:redirect url="SysJob.do"/></c:otherwise>
</c:choose>
</body>
</html>
