<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Data source bindings</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script>
function unbind(name) {
  if (confirm("Delete the binding " + name + "?"))
    e5.post("DataSourceBind.do", { action: "delete", id: name }, function (x, text) {
      if (text == "ok") location.reload(); else alert(text);
    });
}
</script>
</head>
<body>
<h2>Data source bindings</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key} ${e.value}"/></p></c:forEach>
<table class="list">
  <tr><th>Name</th><th>Data source</th><th></th></tr>
  <c:forEach var="b" items="${list}">
  <tr><td><c:out value="${b.dsName}"/></td>
    <td>${b.dsID}<c:forEach var="ds" items="${dsList}"><c:if test="${ds.dsID == b.dsID}"> <c:out value="${ds.name}"/></c:if></c:forEach></td>
    <td><a href="DataSourceBindEdit.do?action=edit&amp;id=<c:out value='${b.dsName}'/>">Edit</a>
      <a href="#" onclick="unbind(this.getAttribute('data-name')); return false" data-name="<c:out value='${b.dsName}'/>">Delete</a></td></tr>
  </c:forEach>
</table>
<p><a href="DataSourceBindEdit.do?action=new">New binding</a> | <a href="DataSource.do">Data sources</a></p>
</body>
</html>
