<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Job</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5scheduler"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>${item.jobID > 0 ? 'Job' : 'New job'}</h3>
<form method="post" action="SysJobEdit.do">
  <input type="hidden" name="action" value="save"/><input type="hidden" name="jobID" value="${item.jobID}"/>
  <p>Name <input name="name" value="<c:out value='${item.name}'/>"/></p>
  <p>Job class (an org.quartz.Job) <input name="jobClass" size="50" value="<c:out value='${item.jobClass}'/>"/></p>
  <p>Description <input name="description" size="50" value="<c:out value='${item.description}'/>"/></p>
  <p>Active <select name="active"><option value="Y">Y</option><option value="N" ${item.active == 'N' ? 'selected' : ''}>N</option></select></p>
  <p>Configuration page <input name="configUrl" value="<c:out value='${item.configUrl}'/>"/>
    Log page <input name="logUrl" value="<c:out value='${item.logUrl}'/>"/></p>
  <input type="submit" value="Save"/>
</form>
<p><a href="SysJob.do">Jobs</a></p>
</body>
</html>
