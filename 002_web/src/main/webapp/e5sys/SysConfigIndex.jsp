<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>System configuration</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h2>System configuration</h2>
<iframe src="SysConfig.do?invoke=sysConfigBar" style="width:100%;height:3em;border:0"></iframe>
<iframe name="sysConfigList" src="SysConfig.do?invoke=sysConfigList&appID=0" style="width:100%;height:75vh;border:1px solid #ccc"></iframe>
</body>
</html>
