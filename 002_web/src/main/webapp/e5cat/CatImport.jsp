<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Import categories</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Import categories under category <c:out value="${catID}"/> of type <c:out value="${catType}"/></h3>
<c:if test="${not empty errors}"><p class="error"><c:out value="${errors}"/></p></c:if>
<p>An .xml file such as
<code>&lt;categories&gt;&lt;category name="Europe" code="EU"&gt;&lt;category name="France" code="FR"/&gt;&lt;/category&gt;&lt;/categories&gt;</code>;
the categories nest as in the file.</p>
<form method="post" action="CatImport.do?functionName=catImport" enctype="multipart/form-data">
  <input type="hidden" name="catID" value="<c:out value='${catID}'/>"/>
  <input type="hidden" name="catType" value="<c:out value='${catType}'/>"/>
  <input type="file" name="file"/> <input type="submit" value="Import"/>
</form>
<p><a href="Cat.do?catType=<c:out value='${catType}'/>&catID=<c:out value='${catID}'/>">Back to the categories</a></p>
</body>
</html>
