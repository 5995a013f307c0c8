<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Logged-in users</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h2>Logged-in users</h2>
<c:set var="sort" value="SortField=${loginmap.sortfield}&SortBy=${loginmap.sortby}"/>
<c:set var="other" value="${loginmap.sortby == 'ASC' ? 'DESC' : 'ASC'}"/>
<table class="list">
  <tr>
    <th><a href="LoginMonitor.do?invoke=sortUser&SortField=UserID&SortBy=ASC">User ID</a></th>
    <c:forEach var="col" items="userCode:User code,roleID:Role,hostName:Host,serverName:Server,loginTime:Login,lastAccessTime:Last access">
      <c:set var="field" value="${col.substring(0, col.indexOf(':'))}"/>
      <th><a href="LoginMonitor.do?invoke=sortUser&SortField=${field}&SortBy=${loginmap.sortfield == field ? other : 'ASC'}"><c:out value="${col.substring(col.indexOf(':') + 1)}"/></a></th>
    </c:forEach>
    <th></th>
  </tr>
  <c:forEach var="u" items="${loginmap.loginlist}">
    <tr><td>${u.userID}</td><td><c:out value="${u.userCode}"/> (<c:out value="${u.userName}"/>)</td><td><c:out value="${u.roleName}"/></td>
      <td><c:out value="${u.hostName}"/></td><td><c:out value="${u.serverName}"/></td><td><c:out value="${u.loginTime}"/></td>
      <td><c:out value="${u.lastAccessTime}"/></td>
      <td><a href="LoginMonitor.do?invoke=kickOutCurrentUser&LoginID=${u.loginID}&${sort}" onclick="return confirm('Kick out this login?')">Kick out</a></td></tr>
  </c:forEach>
</table>
<form action="LoginMonitor.do" method="post" onsubmit="return confirm('Kick out the logins not used since that day?')">
  <input type="hidden" name="invoke" value="kickOutObsoleteUsers"/>
  <input type="hidden" name="SortField" value="<c:out value='${loginmap.sortfield}'/>"/>
  <input type="hidden" name="SortBy" value="<c:out value='${loginmap.sortby}'/>"/>
  Kick out the logins not used since <input name="LastDay" placeholder="yyyy-MM-dd"/> <button type="submit">Kick out</button>
</form>
</body>
</html>
