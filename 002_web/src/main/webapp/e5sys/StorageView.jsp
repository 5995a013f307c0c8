<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Storage device</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:choose>
  <c:when test="${storagedevice == null}"><p>No such device.</p></c:when>
  <c:otherwise>
    <h2>Storage device <c:out value="${storagedevice.deviceName}"/></h2>
    <p>Type ${storagedevice.deviceType}</p>
  </c:otherwise>
</c:choose>
<p><a href="StorageDevice.do">All devices</a></p>
</body>
</html>
