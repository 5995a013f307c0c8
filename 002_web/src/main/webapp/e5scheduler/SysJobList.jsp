<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Jobs</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5scheduler"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>Jobs</h3>
<p><a href="SysJobEdit.do?action=new">New job</a> <a href="Scheduler.do">Scheduler</a></p>
<table class="list">
<tr><th>ID</th><th>Name</th><th>Job class</th><th>Active</th><th>Description</th><th></th></tr>
<c:forEach var="j" items="${list}">
<tr><td>${j.jobID}</td><td><c:out value="${j.name}"/></td><td><c:out value="${j.jobClass}"/></td><td>${j.active}</td>
  <td><c:out value="${j.description}"/></td>
  <td><a href="SysJobEdit.do?action=edit&id=${j.jobID}">Edit</a> <a href="SysTrigger.do?jobID=${j.jobID}">Triggers</a>
    <a href="<c:out value='${j.configUrl}'/>">Configure</a> <a href="<c:out value='${j.logUrl}'/>">Log</a>
    <a href="SysJob.do?action=delete&id=${j.jobID}" onclick="return confirm('Delete this job and its triggers?')">Delete</a></td></tr>
</c:forEach>
</table>
</body>
</html>
