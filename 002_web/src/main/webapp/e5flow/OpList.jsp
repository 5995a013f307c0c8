<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Operations</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Operations of doc type <c:out value="${docTypeID}"/></h3>
<table class="list">
  <tr><th>Operation</th><th>URL</th><th>Description</th></tr>
  <c:forEach var="op" items="${operations}">
    <tr><td><a href="Operation.do?operationID=${op.ID}"><c:out value="${op.name}"/></a></td>
      <td><c:out value="${op.codeURL}"/></td><td><c:out value="${op.description}"/></td></tr>
  </c:forEach>
</table>
<p><a href="Operation.do?docTypeID=<c:out value="${docTypeID}"/>">New operation</a></p>
</body>
</html>
