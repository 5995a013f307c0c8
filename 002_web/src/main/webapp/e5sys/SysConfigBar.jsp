<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
Application:
<a href="SysConfig.do?invoke=sysConfigList&appID=0" target="sysConfigList">Platform</a>
<c:forEach var="app" items="${applist}">
  | <a href="SysConfig.do?invoke=sysConfigList&appID=${app.appID}" target="sysConfigList"><c:out value="${app.name} ${app.version}"/></a>
</c:forEach>
</body>
</html>
