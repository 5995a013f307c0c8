<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Storage devices</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h2>Storage devices</h2>
<p><a href="StorageDeviceForm.do?invoke=storageForm">New device</a></p>
<table class="list">
  <tr><th>Name</th><th>Type</th><th></th></tr>
  <c:forEach var="d" items="${storagelist}">
    <c:url var="view" value="StorageDevice.do"><c:param name="invoke" value="storageView"/><c:param name="deviceName" value="${d.deviceName}"/></c:url>
    <c:url var="edit" value="StorageDeviceForm.do"><c:param name="invoke" value="storageForm"/><c:param name="deviceName" value="${d.deviceName}"/></c:url>
    <c:url var="del" value="StorageDeviceForm.do"><c:param name="invoke" value="delStorage"/><c:param name="deviceName" value="${d.deviceName}"/></c:url>
    <tr><td><a href="${view}"><c:out value="${d.deviceName}"/></a></td><td>${d.deviceType}</td>
      <td><a href="${edit}">Edit</a> <a href="${del}" onclick="return confirm('Delete this device?')">Delete</a></td></tr>
  </c:forEach>
</table>
</body>
</html>
