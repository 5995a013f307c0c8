<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Storage device</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script>
function check(f) {
  e5.post("StorageDeviceCheck.do", {invoke: "existStorage", deviceName: f.deviceName.value}, function (doc, text) {
    document.getElementById("taken").textContent = text == "true" ? "This name is taken." : "";
  });
}
</script>
</head>
<body>
<c:set var="isNew" value="${empty param.deviceName}"/>
<h2>${isNew ? 'New storage device' : 'Storage device'}</h2>
<form action="StorageDeviceForm.do" method="post">
  <input type="hidden" name="invoke" value="${isNew ? 'add' : 'update'}"/>
  Name <input name="deviceName" value="<c:out value='${storagedevice.deviceName}'/>" ${isNew ? 'onchange="check(this.form)"' : 'readonly'}/>
  <span id="taken" class="error"></span><br/>
  Type <input name="deviceType" size="3" value="${storagedevice.deviceType}"/><br/>
  <button type="submit">Save</button> <a href="StorageDevice.do">Cancel</a>
</form>
</body>
</html>
