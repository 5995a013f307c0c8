<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Trigger</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5scheduler"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>${item.triggerID > 0 ? 'Trigger' : 'New trigger'} of job ${item.jobID}</h3>
<form method="post" action="SysTriggerEdit.do">
  <input type="hidden" name="action" value="save"/><input type="hidden" name="triggerID" value="${item.triggerID}"/>
  <input type="hidden" name="jobID" value="${item.jobID}"/>
  <p>Cron expression <input name="cronExpression" value="<c:out value='${item.cronExpression}'/>"/>
    (seconds minutes hours day-of-month month day-of-week, e.g. 0/5 * * * * ?)</p>
  <p>Server <select name="serverName"><c:forEach var="s" items="${servers}">
    <option value="<c:out value='${s.name}'/>" ${s.name == item.serverName ? 'selected' : ''}><c:out value="${s.name}"/></option></c:forEach></select></p>
  <p>Active <select name="active"><option value="Y">Y</option><option value="N" ${item.active == 'N' ? 'selected' : ''}>N</option></select></p>
  <input type="submit" value="Save"/>
</form>
<p><a href="SysTrigger.do?jobID=${item.jobID}">Triggers</a></p>
</body>
</html>
