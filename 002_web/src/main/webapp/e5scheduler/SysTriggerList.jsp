<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Triggers</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5scheduler"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>Triggers of job ${jobID}</h3>
<p><a href="SysTriggerEdit.do?action=new&jobID=${jobID}">New trigger</a> <a href="SysJob.do">Jobs</a></p>
<table class="list">
<tr><th>ID</th><th>Cron expression</th><th>Server</th><th>Active</th><th></th></tr>
<c:forEach var="t" items="${list}">
<tr><td>${t.triggerID}</td><td><c:out value="${t.cronExpression}"/></td><td><c:out value="${t.serverName}"/></td><td>${t.active}</td>
  <td><a href="SysTriggerEdit.do?action=edit&id=${t.triggerID}">Edit</a>
    <a href="SysTrigger.do?action=delete&id=${t.triggerID}&jobID=${jobID}" onclick="return confirm('Delete this trigger?')">Delete</a></td></tr>
</c:forEach>
</table>
</body>
</html>
