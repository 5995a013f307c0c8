<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Scheduler</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script>
function command(c, jobID) {
  location.href = "SchedulerCommand.do?command=" + c + "&jobID=" + jobID
      + "&server=" + encodeURIComponent(document.getElementById("server").value);
}
</script>
</head>
<body>
<fmt:setBundle basename="i18n.e5scheduler"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>Scheduler</h3>
<p>Server <select id="server"><c:forEach var="s" items="${servers}"><option value="<c:out value='${s.name}'/>"><c:out value="${s.name}"/></option></c:forEach></select>
  <input type="button" value="Start all" onclick="command('STARTALL', 0)"/> <input type="button" value="Stop all" onclick="command('STOPALL', 0)"/>
  <a href="Scheduler.do">Refresh</a> <a href="SysJob.do">Jobs</a></p>
<c:if test="${not empty logfile}"><p>Log file: <c:out value="${logfile}"/></p></c:if>
<table class="list">
<tr><th>ID</th><th>Name</th><th>Job class</th><th>Active</th><th>Scheduled</th><th></th></tr>
<c:forEach var="j" items="${list}">
<tr><td>${j.jobID}</td><td><c:out value="${j.name}"/></td><td><c:out value="${j.jobClass}"/></td><td>${j.active}</td>
  <td><c:out value="${empty j.status ? 'stopped' : j.status}"/></td>
  <td><input type="button" value="Start" onclick="command('START', ${j.jobID})"/> <input type="button" value="Stop" onclick="command('STOP', ${j.jobID})"/></td></tr>
</c:forEach>
</table>
</body>
</html>
