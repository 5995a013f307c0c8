<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Deleted categories</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Deleted categories of type <c:out value="${catType}"/></h3>
<form method="post" action="CatRestore.do">
  <input type="hidden" name="action" value="delete"/><input type="hidden" name="catType" value="<c:out value='${catType}'/>"/>
  <table class="list">
  <tr><th></th><th>ID</th><th>Path</th><th>Code</th></tr>
  <c:forEach var="cat" items="${list}">
  <tr><td><input type="checkbox" name="id" value="${cat.catID}"/></td><td>${cat.catID}</td>
    <td><c:out value="${cat.cascadeName}"/></td><td><c:out value="${cat.catCode}"/></td></tr>
  </c:forEach>
  </table>
  <input type="submit" value="Restore the checked ones"/>
</form>
<p><a href="Cat.do?catType=<c:out value='${catType}'/>&catID=0">Back to the categories</a></p>
</body>
</html>
