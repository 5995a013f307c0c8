<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Data sources</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h2>Data sources</h2>
<fmt:bundle basename="i18n.e5dom">
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
</fmt:bundle>
<c:choose>
<c:when test="${list == null}">
  <c:if test="${empty errors}"><p>Deleted.</p></c:if>
  <p><a href="DataSource.do">Back to the data sources</a></p>
</c:when>
<c:otherwise>
<table class="list">
  <tr><th>ID</th><th>Name</th><th>Database</th><th>JDBC URL</th><th>User</th><th></th></tr>
  <c:forEach var="ds" items="${list}">
  <tr><td>${ds.dsID}</td><td><c:out value="${ds.name}"/></td><td><c:out value="${ds.dbType}"/></td>
    <td><c:out value="${ds.url}"/></td><td><c:out value="${ds.user}"/></td>
    <td><a href="DataSourceEdit.do?action=edit&amp;id=${ds.dsID}">Edit</a>
      <a href="DataSource.do?action=delete&amp;id=${ds.dsID}" onclick="return confirm('Delete this data source?')">Delete</a></td></tr>
  </c:forEach>
</table>
<p><a href="DataSourceEdit.do?action=new">New data source</a> | <a href="DataSourceBind.do">Bindings</a></p>
</c:otherwise>
</c:choose>
</body>
</html>
