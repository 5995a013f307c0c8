<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Deleted fields</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h2>Deleted fields of doc type <c:out value="${param.docTypeID}"/></h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key} ${e.value}"/></p></c:forEach>
<c:if test="${restore == 'ok'}"><p>The field is restored.</p></c:if>
<c:if test="${delete == 'ok'}"><p>The field and its columns are removed for good.</p></c:if>
<c:if test="${delete == 'no'}"><p class="error">Field <c:out value="${fieldID}"/> cannot be removed: only deleted user fields can.</p></c:if>
<c:choose>
<c:when test="${list == null}">
  <p><a href="DocTypeFieldRestore.do?docTypeID=<c:out value='${param.docTypeID}'/>">Back to the deleted fields</a></p>
</c:when>
<c:otherwise>
<table class="list">
  <tr><th>Code</th><th>Name</th><th>Data type</th><th>Edit type</th><th></th></tr>
  <c:forEach var="f" items="${list}">
  <tr><td><c:out value="${f.columnCode}"/></td><td><c:out value="${f.columnName}"/></td>
    <td><c:out value="${f.dataType}"/></td><td><c:out value="${f.beanName}"/></td>
    <td><a href="DocTypeFieldRestore.do?action=delete&amp;dealflag=0&amp;fieldID=${f.fieldID}&amp;docTypeID=${f.docTypeID}">Restore</a>
      <a href="DocTypeFieldRestore.do?action=delete&amp;dealflag=1&amp;fieldID=${f.fieldID}&amp;docTypeID=${f.docTypeID}"
        onclick="return confirm('Remove the field and its columns for good?')">Remove</a></td></tr>
  </c:forEach>
</table>
</c:otherwise>
</c:choose>
<p><a href="DocTypeMain.jsp">Doc types</a></p>
</body>
</html>
