<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Data source</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h2>Data source</h2>
<fmt:bundle basename="i18n.e5dom">
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
</fmt:bundle>
<form method="post" action="DataSourceEdit.do">
  <input type="hidden" name="action" value="save"/>
  <input type="hidden" name="id" value="${dsID}"/>
  <input type="hidden" name="dsID" value="${dsID}"/>
  <p>Name <input name="name" value="<c:out value='${item.name}'/>"/></p>
  <p>Database <select name="dbType">
    <c:forEach var="t" items="${datTypes}"><option<c:if test="${t == item.dbType}"> selected</c:if>><c:out value="${t}"/></option></c:forEach>
  </select></p>
  <p>JDBC URL <input name="url" size="60" value="<c:out value='${item.url}'/>"/></p>
  <p>User <input name="user" value="<c:out value='${item.user}'/>"/></p>
  <p>Password <input type="password" name="password" value="<c:out value='${item.password}'/>"/></p>
  <p><input type="submit" value="Save"/> <a href="DataSource.do">Cancel</a></p>
</form>
</body>
</html>
