<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:set var="s" value="${sysconfig}"/>
<form action="SysConfig.do" method="post">
  <input type="hidden" name="invoke" value="${s.sysConfigID == 0 ? 'addConfigItem' : 'updateConfigItem'}"/>
  <input type="hidden" name="sysConfigID" value="${s.sysConfigID}"/>
  <input type="hidden" name="appID" value="${s.appID}"/>
  Project <input name="project" value="<c:out value='${s.project}'/>"/>
  Item <input name="item" value="<c:out value='${s.item}'/>"/><br/>
  Value <input name="value" size="60" value="<c:out value='${s.value}'/>"/>
  <button type="button" onclick="window.open('SysConfig.do?invoke=urlValidate&value=' + encodeURIComponent(this.form.value.value))">Check URL</button><br/>
  Type <input name="itemType" size="3" value="${empty s.itemType ? 0 : s.itemType}"/>
  Options <input name="itemOptions" value="<c:out value='${s.itemOptions}'/>"/><br/>
  Note <input name="note" size="60" value="<c:out value='${s.note}'/>"/><br/>
  <button type="submit">Save</button> <button type="button" onclick="parent.hiddenFrame()">Cancel</button>
</form>
</body>
</html>
