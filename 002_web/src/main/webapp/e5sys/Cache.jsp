<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Cache</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script>
/* Asks every server to refresh; each answers the row index it was given, with ", ERROR!" on failure. */
function refresh(all) {
  var checks = [], boxes = document.getElementsByName("cache");
  for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) checks.push(boxes[i].value);
  if (!all && !checks.length) return;
  var rows = document.getElementsByName("server");
  for (var r = 0; r < rows.length; r++) {
    var cell = document.getElementById("state" + r);
    cell.textContent = "...";
    e5.post(rows[r].value + "e5sys/CacheSubmit.do", {Checks: all ? "All" : checks.join(","), Index: r},
      function (doc, text) {
        var cell = document.getElementById("state" + parseInt(text, 10));
        if (cell) cell.textContent = text.indexOf("ERROR") < 0 ? "refreshed" : "failed";
      });
  }
}
</script>
</head>
<body>
<h2>Cache</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key}: ${e.value}"/></p></c:forEach>
<p>${groupCount} groups</p>
<c:set var="n" value="0"/>
<c:forEach var="g" items="${groups}">
  <h3><c:out value="${g.name}"/></h3>
  <c:forEach var="cache" items="${g.caches}">
    <label><input type="checkbox" name="cache" value="${n}"/> <c:out value="${cache.name}"/> (<c:out value="${cache.className}"/>)</label><br/>
    <c:set var="n" value="${n + 1}"/>
  </c:forEach>
</c:forEach>
<p>${serverCount} servers</p>
<table class="list">
  <tr><th>Server</th><th>Address</th><th>State</th></tr>
  <c:forEach var="s" items="${servers}" varStatus="i">
    <tr><td><c:out value="${s.name}"/><input type="hidden" name="server" value="<c:out value='${s.url}'/>"/></td>
      <td><c:out value="${s.url}"/></td><td id="state${i.index}"></td></tr>
  </c:forEach>
</table>
<button onclick="refresh(false)">Refresh checked</button> <button onclick="refresh(true)">Refresh all</button>
</body>
</html>
