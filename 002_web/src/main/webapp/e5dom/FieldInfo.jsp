<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Field definitions</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script>
function edit(row) {
  var f = document.forms.info, c = row.cells;
  f.fieldID.value = row.getAttribute("data-id");
  f.columnCode.value = c[0].textContent; f.columnName.value = c[1].textContent;
  f.dataType.value = c[2].textContent; f.dataLength.value = c[3].textContent;
  f.editType.value = c[4].textContent; f.options.value = c[5].textContent;
  f.action.value = "save";
}
</script>
</head>
<body>
<h2>Field definitions</h2>
<form method="get" action="DocTypeFieldInfo.do">Doc type
  <select name="docTypeID" onchange="this.form.submit()">
    <c:forEach var="t" items="${docTypes}"><option value="${t.docTypeID}"<c:if test="${t.docTypeID == docTypeID}"> selected</c:if>><c:out value="${t.docTypeName}"/></option></c:forEach>
  </select>
</form>
<table class="list">
  <tr><th>Code</th><th>Name</th><th>Data type</th><th>Length</th><th>Edit type</th><th>Options</th><th></th></tr>
  <c:forEach var="f" items="${infos}">
  <tr data-id="${f.fieldID}"><td><c:out value="${f.columnCode}"/></td><td><c:out value="${f.columnName}"/></td>
    <td><c:out value="${f.dataType}"/></td><td>${f.dataLength}</td><td>${f.editType}</td><td><c:out value="${f.options}"/></td>
    <td><c:if test="${f.attribute == 3}"><a href="#" onclick="edit(this.parentNode.parentNode); return false">Edit</a>
      <a href="DocTypeFieldInfo.do?action=delete&amp;docTypeID=${docTypeID}&amp;fieldID=${f.fieldID}">Delete</a></c:if></td></tr>
  </c:forEach>
</table>
<h3>Add or change a user field</h3>
<form name="info" method="post" action="DocTypeFieldInfo.do">
  <input type="hidden" name="action" value="add"/>
  <input type="hidden" name="docTypeID" value="${docTypeID}"/>
  <input type="hidden" name="fieldID" value="0"/>
  <p>Code <input name="columnCode"/> Name <input name="columnName"/></p>
  <p>Data type <select name="dataType"><option>VARCHAR</option><option>CHAR</option><option>INTEGER</option><option>LONG</option>
    <option>FLOAT</option><option>DOUBLE</option><option>DATE</option><option>TIME</option><option>TIMESTAMP</option>
    <option>CLOB</option><option>BLOB</option><option>EXTFILE</option></select>
    Length <input name="dataLength" size="5" value="0"/> Edit type (code) <input name="editType" size="3" value="0"/></p>
  <p>Options <input name="options" size="40"/> Nullable <input type="checkbox" name="isNull" value="1" checked/></p>
  <p><input type="submit" value="Save"/> <input type="reset" value="New" onclick="this.form.action.value='add'"/></p>
</form>
<p><a href="DocTypeMain.jsp">Doc types</a></p>
</body>
</html>
