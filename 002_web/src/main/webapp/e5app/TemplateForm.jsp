<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Install an application</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Install an application from a template</h3>
<p>An .xml application template, such as an application's export; it is kept in the template folder
and installed as a new application.</p>
<form method="post" action="ApplicationSystem.do?invoke=uploadtemplate" enctype="multipart/form-data">
  <input type="file" name="file" accept=".xml"/> <input type="submit" value="Upload and install"/>
</form>
<p><a href="ApplicationSystem.do">Back to the applications</a></p>
</body>
</html>
