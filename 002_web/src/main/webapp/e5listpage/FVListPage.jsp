<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The list pages of a folder or view (FVListPage.do): listPages are those of the doc type
     DocTypeID; the ones the folder or view FVID has are read from the document model. --%>
<!DOCTYPE html>
<html>
<head>
<title>List pages of a folder or view</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<h2>List pages of a folder or view</h2>
<form method="get" action="FVListPage.do">
  Folder or view ID <input name="FVID" size="5" value="<c:out value='${FVID}'/>"/>
  Doc type ID <input name="DocTypeID" size="5" value="<c:out value='${DocTypeID}'/>"/>
  <select name="type"><option value="folder">folder</option><option value="view" ${type == 'view' ? 'selected' : ''}>view</option></select>
  <input type="submit" value="Show"/>
</form>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key} ${e.value}"/></p></c:forEach>
<c:if test="${not empty FVID}">
<form method="post" action="FVListPage.do" onsubmit="collect(this)">
  <input type="hidden" name="save" value="1"/><input type="hidden" name="value"/>
  <input type="hidden" name="FVID" value="<c:out value='${FVID}'/>"/>
  <input type="hidden" name="DocTypeID" value="<c:out value='${DocTypeID}'/>"/>
  <input type="hidden" name="type" value="<c:out value='${type}'/>"/>
  <c:forEach var="page" items="${listPages}">
    <label><input type="checkbox" class="page" value="${page.listID}"/> <c:out value="${page.listName}"/> (${page.listID})</label><br/>
  </c:forEach>
  <c:if test="${empty listPages}"><p>The doc type has no list page.</p></c:if>
  <input type="submit" value="Save"/>
</form>
<script>
function collect(form) {
  var ids = [];
  document.querySelectorAll("input.page:checked").forEach(function (c) { ids.push(c.value); });
  form.value.value = ids.join(",");
}
e5.post("../e5dom/${type == 'view' ? 'View' : 'Folder'}.do", { invoke: "getListPages", fvid: "<c:out value='${FVID}'/>" }, function (x, text) {
  var has = {};
  try { JSON.parse(text).forEach(function (p) { has[p.listID] = true; }); } catch (e) {}
  document.querySelectorAll("input.page").forEach(function (c) { c.checked = !!has[c.value]; });
});
</script>
</c:if>
</body>
</html>
