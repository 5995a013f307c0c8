<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Preview of a list page (ListPageBrowser.do): item, docTypeName, builderName, Old. The columns
     come from ListSubmit.do?method=getlistpageinfo. --%>
<!DOCTYPE html>
<html>
<head>
<title>List page preview</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<c:choose>
<c:when test="${empty item}"><p class="error">No such list page.</p></c:when>
<c:otherwise>
<h3><c:out value="${item.listName}"/> <small>(<c:out value="${docTypeName}"/>, <c:out value="${builderName}"/>)</small></h3>
<c:choose>
  <c:when test="${Old == '1'}"><p>An old list page, shown through its XSL <c:out value="${item.pathXSL}"/>.</p></c:when>
  <c:otherwise><div id="preview"></div></c:otherwise>
</c:choose>
<script>
function esc(s) { return s == null ? "" : String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;"); }
if (document.getElementById("preview")) {
  e5.post("ListSubmit.do", { method: "getlistpageinfo", id: "${item.listID}", showtypeid: "<c:out value='${item.listBuilderName}'/>" },
    function (x, text) {
      var info = JSON.parse(text), h = "<table class='list'><tr>";
      if (info.showIndex == "1") h += "<th>#</th>";
      if (info.showChebox == "1") h += "<th><input type='checkbox'/></th>";
      if (info.gridInfo) {
        h = "<table class='list'>" + info.gridInfo + "</table>";
      } else {
        info.columns.forEach(function (c) { h += "<th style='width:" + esc(c.width) + "px'>" + esc(c.head) + "</th>"; });
        h += "</tr>";
        for (var r = 1; r <= 3; r++) {
          h += "<tr>" + (info.showIndex == "1" ? "<td>" + r + "</td>" : "") + (info.showChebox == "1" ? "<td><input type='checkbox'/></td>" : "");
          info.columns.forEach(function (c) { h += "<td>" + esc(c.name) + "</td>"; });
          h += "</tr>";
        }
        h += "</table>";
      }
      document.getElementById("preview").innerHTML = h + "<p>" + info.rows + " rows a page; sorted by "
        + esc(info.sortField) + " " + esc(info.sortWay) + "</p>";
    });
}
</script>
</c:otherwise>
</c:choose>
</body>
</html>
