<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Category</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<fmt:setBundle basename="i18n.e5cat"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3><c:choose><c:when test="${item.catID > 0}">Category <c:out value="${item.cascadeName}"/></c:when><c:otherwise>New category</c:otherwise></c:choose>
  (type <c:out value="${typeForm.name}"/>)</h3>
<form method="post" action="CatEdit.do">
  <input type="hidden" name="action" value="save"/>
  <input type="hidden" name="catID" value="${item.catID}"/>
  <input type="hidden" name="catType" value="${item.catType}"/>
  <input type="hidden" name="parentID" value="${item.parentID}"/>
  <input type="hidden" name="published" value="${item.published}"/><input type="hidden" name="pubLevel" value="${item.pubLevel}"/>
  <input type="hidden" name="linkTable" value="<c:out value='${item.linkTable}'/>"/>
  <input type="hidden" name="linkType" value="${item.linkType}"/><input type="hidden" name="linkID" value="${item.linkID}"/>
  <table>
  <tr><td>Name</td><td><input name="catName" value="<c:out value='${item.catName}'/>"/></td></tr>
  <tr><td>Code</td><td><input name="catCode" value="<c:out value='${item.catCode}'/>"/></td></tr>
  <tr><td>Order</td><td><input name="displayOrder" value="${item.displayOrder}"/></td></tr>
  <c:if test="${typeForm.psRefCat}">
  <tr><td>Refers to</td><td>type <input id="refType" name="refType" size="4" value="${item.refType}"/>
    category <input id="refID" name="refID" size="6" value="${item.refID}"/>
    <button type="button" onclick="check()">Check</button> <span id="checked"></span>
    <div id="refTree"></div></td></tr>
  </c:if>
  <c:forEach var="ext" items="${catExts}">
  <tr><td><c:out value="${ext.extTypeName}"/></td><td><input name="ext_${ext.extType}" value="<c:out value='${ext.extName}'/>"/></td></tr>
  </c:forEach>
  </table>
  <input type="submit" value="Save"/>
</form>
<c:if test="${item.catID > 0 && typeForm.psPublishState}">
<h4>Publishing</h4>
<form method="post" action="CatPubEdit.do">
  <input type="hidden" name="action" value="save"/><input type="hidden" name="catID" value="${item.catID}"/>
  <input type="hidden" name="catType" value="${item.catType}"/><input type="hidden" name="catName" value="<c:out value='${item.catName}'/>"/>
  <label><input type="checkbox" name="published" value="true" ${item.published ? 'checked' : ''}/> Published</label>
  <label><input type="checkbox" name="publishedSubExtends" value="true"/> also below</label><br/>
  Level <input name="pubLevel" size="4" value="${item.pubLevel}"/>
  <label><input type="checkbox" name="pubLevelSubExtends" value="true"/> also below</label><br/>
  Link table <input name="linkTable" value="<c:out value='${item.linkTable}'/>"/>
  <label><input type="checkbox" name="linkTableSubExtends" value="true"/> also below</label><br/>
  <input type="submit" value="Save publishing"/>
</form>
</c:if>
<c:if test="${item.catID > 0 && typeForm.psLinkTable}">
<h4>Link</h4>
<form method="post" action="CatLinkEdit.do">
  <input type="hidden" name="action" value="save"/><input type="hidden" name="catID" value="${item.catID}"/>
  <input type="hidden" name="catType" value="${item.catType}"/><input type="hidden" name="catName" value="<c:out value='${item.catName}'/>"/>
  Link type <input name="linkType" size="4" value="${item.linkType}"/>
  link ID <input name="linkID" size="6" value="${item.linkID}"/>
  <label><input type="checkbox" name="linkTypeExtends" value="true"/> also below</label><br/>
  <input type="submit" value="Save link"/>
</form>
</c:if>
<script>
function catClick(node) {
  document.getElementById("refType").value = node.getAttribute("catType");
  document.getElementById("refID").value = node.getAttribute("catID");
}
function check() {
  e5.post("CatCheck.do", {catType: document.getElementById("refType").value, catID: document.getElementById("refID").value},
    function (doc, text) { document.getElementById("checked").textContent = text == "true" ? "found" : "no such category"; });
}
if (document.getElementById("refTree")) e5.tree("refTree", "CatTypeTreeView.do?treeType=select");
</script>
</body>
</html>
