<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The document module entry (DataMain.do): the doc type of the code "type" with its doc lib,
     root folder, rule, list page and query form (domInfo); noOp and extParams as given. --%>
<c:set var="root" value="${pageContext.request.contextPath}"/>
<!DOCTYPE html>
<html>
<head>
<title>Documents<c:if test="${not empty domInfo.name}">: <c:out value="${domInfo.name}"/></c:if></title>
<link rel="stylesheet" href="${root}/script/e5.css"/>
</head>
<body>
<form method="get" action="${root}/e5dom/DataMain.do">
  Doc type code <input name="type" size="8" value="<c:out value='${param.type}'/>"/>
  Rule <input name="rule" size="24" value="<c:out value='${param.rule}'/>" placeholder="e.g. SYS_DOCUMENTID=@DOCID@"/>
  Doc IDs <input name="DocIDs" size="8" value="<c:out value='${param.DocIDs}'/>"/>
  List page name <input name="list" size="10" value="<c:out value='${param.list}'/>"/>
  or ID <input name="listID" size="4" value="<c:out value='${param.listID}'/>"/>
  Without operations <input type="checkbox" name="noOp" value="1" ${param.noOp == '1' ? 'checked' : ''}/>
  <input type="submit" value="Open"/>
</form>
<c:if test="${not empty param.type}"><c:forEach var="e" items="${errors}"><p class="error">No doc type of the code
  "<c:out value='${param.type}'/>" <c:out value="(${e.value})"/></p></c:forEach></c:if>
<c:if test="${not empty domInfo}">
<h2><c:out value="${domInfo.name}"/></h2>
<table class="list">
  <tr><th>Doc type</th><td>${domInfo.docTypeID}</td></tr>
  <tr><th>Doc lib</th><td>${domInfo.docLibID == 0 ? 'none' : domInfo.docLibID}</td></tr>
  <tr><th>Folder</th><td>${domInfo.folderID == 0 ? 'none' : domInfo.folderID}</td></tr>
  <tr><th>Rule</th><td><c:out value="${domInfo.rule}"/></td></tr>
  <tr><th>List page</th><td>${domInfo.listID == 0 ? 'none' : domInfo.listID}</td></tr>
  <tr><th>Query form</th><td>${domInfo.queryID == 0 ? 'none' : domInfo.queryID}
    <c:forEach var="s" items="${domInfo.queryScripts}"> <c:out value="${s}"/></c:forEach></td></tr>
  <tr><th>Operations</th><td>${noOp == '1' ? 'hidden' : 'shown'}</td></tr>
  <tr><th>Extra parameters</th><td><c:out value="${extParams}"/></td></tr>
</table>
<c:if test="${domInfo.queryID != 0}">
  <h3>Query</h3>
  <iframe src="${root}/e5dom/QueryForm.do?action=preView&formID=${domInfo.queryID}" style="width:100%; height:30vh; border:1px solid #ccc"></iframe>
</c:if>
<c:if test="${domInfo.listID != 0}">
  <h3>List</h3>
  <iframe src="${root}/e5listpage/ListPageBrowser.do?ListID=${domInfo.listID}" style="width:100%; height:40vh; border:1px solid #ccc"></iframe>
</c:if>
</c:if>
</body>
</html>
