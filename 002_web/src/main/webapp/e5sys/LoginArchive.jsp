<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Login archive</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h2>Login archive</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key}: ${e.value}"/></p></c:forEach>
<c:set var="f" value="${pageData.formBean}"/>
<form action="loginArchive.do" method="post">
  User code <input name="userCode" value="<c:out value='${f.userCode}'/>"/>
  User name <input name="userName" value="<c:out value='${f.userName}'/>"/>
  Role <input name="roleName" value="<c:out value='${f.roleName}'/>"/><br/>
  Host <input name="hostName" value="<c:out value='${f.hostName}'/>"/>
  Server <input name="serverName" value="<c:out value='${f.serverName}'/>"/>
  Login from <input name="beginTime" value="<c:out value='${f.beginTime}'/>" placeholder="yyyy-MM-dd HH:mm:ss"/>
  to <input name="endTime" value="<c:out value='${f.endTime}'/>" placeholder="yyyy-MM-dd HH:mm:ss"/>
  <input type="hidden" name="startIndex" value="0"/>
  <button type="submit">Query</button>
  <c:if test="${pageData.previousIndex >= 0}"><button type="submit" onclick="this.form.startIndex.value=${pageData.previousIndex}">Previous</button></c:if>
  <c:if test="${pageData.nextIndex >= 0}"><button type="submit" onclick="this.form.startIndex.value=${pageData.nextIndex}">Next</button></c:if>
</form>
<p>${pageData.totalCount} logins</p>
<table class="list">
  <tr><th>User code</th><th>User</th><th>Role</th><th>Host</th><th>Server</th><th>Login</th><th>Logout</th><th>Exit</th></tr>
  <c:forEach var="r" items="${pageData.items}">
    <tr><td><c:out value="${r.userCode}"/></td><td><c:out value="${r.userName}"/></td><td><c:out value="${r.roleName}"/></td>
      <td><c:out value="${r.hostName}"/></td><td><c:out value="${r.serverName}"/></td><td><c:out value="${r.loginTime}"/></td>
      <td><c:out value="${r.logoutTime}"/></td><td><c:out value="${r.normalExitDisplay}"/></td></tr>
  </c:forEach>
</table>
<h3>Purge</h3>
<form action="loginArchive.do" method="post" onsubmit="return confirm('Delete the logins of this span?')">
  <input type="hidden" name="action" value="delete"/>
  Login from <input name="beginTime" placeholder="yyyy-MM-dd HH:mm:ss"/> to <input name="endTime" placeholder="yyyy-MM-dd HH:mm:ss"/>
  <button type="submit">Delete</button>
</form>
</body>
</html>
