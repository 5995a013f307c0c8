<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- The list pages by doc type (ListPageInit.do, model listpageMap): preview, edit, clone, delete. --%>
<!DOCTYPE html>
<html>
<head>
<title>List pages</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<h2>List pages</h2>
<p><a href="ListPageEdit.jsp">New list page</a> | <a href="FVListPage.do">List pages of a folder or view</a></p>
<p id="message" class="error"></p>
<c:forEach var="data" items="${listpageMap}">
  <h4><c:out value="${data.docTypeName}"/></h4>
  <c:choose>
    <c:when test="${empty data.list}"><p>No list page.</p></c:when>
    <c:otherwise>
      <table class="list"><tr><th>ID</th><th>Name</th><th></th></tr>
      <c:forEach var="item" items="${data.list}">
        <tr${item.listid == ListID ? ' style="background:#eef"' : ''}><td>${item.listid}</td><td><c:out value="${item.listname}"/></td>
          <td><a href="ListPageBrowser.do?ListID=${item.listid}">Preview</a>
            <a href="ListPageEdit.jsp?id=${item.listid}">Edit</a>
            <a href="#" onclick="return copy(${item.listid}, ${data.docTypeID}, this)" data-name="<c:out value='${item.listname}'/>">Clone</a>
            <a href="ListPageInit.do?action=del&ListID=${item.listid}" onclick="return confirm('Delete this list page?')">Delete</a></td></tr>
      </c:forEach>
      </table>
    </c:otherwise>
  </c:choose>
</c:forEach>
<script>
function copy(id, docTypeID, link) {
  var name = prompt("Name of the copy", link.getAttribute("data-name") + " copy");
  if (!name) return false;
  e5.post("ListSubmit.do", { method: "existListPage", id: 0, doctypeid: docTypeID, name: name }, function (x, text) {
    if (text == "true") { document.getElementById("message").textContent = "The doc type has a list page named " + name + "."; return; }
    e5.post("ListPageBrowser.do", { action: "cloneForm", listid: id, listname: name }, function (x, text) {
      var r = JSON.parse(text);
      if (!r[0].listID) { document.getElementById("message").textContent = r[0]; return; }
      location.href = "ListPageInit.do?ListID=" + r[0].listID;
    });
  });
  return false;
}
</script>
</body>
</html>
