<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Icons</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Icons</h3>
<table class="list">
  <tr><th></th><th>File</th><th>Description, format, size</th><th></th></tr>
  <c:forEach var="icon" items="${icons}">
    <tr>
      <td><img src="<c:out value="${icon.url}"/>" alt=""/></td>
      <td><c:out value="${icon.fileName}"/></td>
      <td><form method="post" action="IconSubmit.do">
        <input type="hidden" name="iconID" value="${icon.ID}"/>
        <input type="hidden" name="back" value="IconList.do"/>
        <input name="description" value="<c:out value="${icon.description}"/>"/>
        <input name="format" size="6" value="<c:out value="${icon.format}"/>"/>
        <input name="size" size="6" value="<c:out value="${icon.size}"/>"/>
        <input type="submit" value="Save"/>
      </form></td>
      <td><form method="post" action="IconSubmit.do">
        <input type="hidden" name="iconID" value="${icon.ID}"/>
        <input type="hidden" name="back" value="IconList.do"/>
        <input type="submit" name="del" value="Delete"/>
      </form></td>
    </tr>
  </c:forEach>
</table>
<h3>Upload</h3>
<%-- .gif, .jpg or .png files; they land in the webapp's Icons folder --%>
<form method="post" action="IconSubmit.do?back=IconList.do" enctype="multipart/form-data">
  <p>Files <input type="file" name="file" multiple accept=".gif,.jpg,.png"/></p>
  <p>Description <input name="description"/> format <input name="format" size="6"/> size <input name="size" size="6"/></p>
  <input type="submit" value="Upload"/>
</form>
</body>
</html>
