<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Application systems</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script>
function deleteTemplate(path) {
  if (!confirm("Delete the template " + path + "?")) return;
  e5.post("ApplicationSystem.do", { invoke: "deletetemplate", Template: path }, function (x, text) {
    if (text == "1") location.href = "ApplicationSystem.do"; else alert("The template was not deleted");
  });
}
</script>
</head>
<body>
<h2>Application systems</h2>
<table class="list">
  <tr><th>ID</th><th>Name</th><th>Version</th><th>Absolute version</th><th>Provider</th><th></th></tr>
  <c:forEach var="a" items="${appmap.applist}">
    <tr><td>${a.appID}</td><td><c:out value="${a.name}"/></td><td><c:out value="${a.version}"/></td>
      <td><c:out value="${a.absVersion}"/></td><td><c:out value="${a.provider}"/></td>
      <td><a href="ApplicationSystem.do?invoke=export&amp;AppID=${a.appID}">Export</a>
        <a href="ApplicationSystem.do?invoke=download&amp;AppID=${a.appID}"
          onclick="return confirm('Uninstall this application with its doc types and pages?')">Uninstall</a></td></tr>
  </c:forEach>
</table>

<h3>Templates</h3>
<p><a href="ApplicationSystem.do?invoke=uploadtemplateform">Upload a template and install it</a></p>
<table class="list">
  <tr><th>File</th><th>Changed</th><th>Bytes</th><th></th></tr>
  <c:forEach var="f" items="${appmap.filelist}">
    <tr><td><c:out value="${f.fileName}"/></td><td>${f.fileTime}</td><td>${f.fileLength}</td>
      <td><form method="post" action="ApplicationSystem.do">
        <input type="hidden" name="invoke" value="upload"/>
        <input type="hidden" name="Template" value="<c:out value='${f.fileName}'/>"/>
        <select name="AppID"><option value="0">as a new application</option>
          <c:forEach var="a" items="${appmap.applist}">
            <option value="${a.appID}">over <c:out value="${a.name} ${a.version}"/></option>
          </c:forEach>
        </select> <input type="submit" value="Install"/>
        <a href="javascript:void(0)" onclick="deleteTemplate(this.parentNode.Template.value)">Delete</a>
      </form></td></tr>
  </c:forEach>
</table>

<h3>Database</h3>
<c:choose>
  <c:when test="${not empty appmap.latestVersion}">
    <form method="post" action="ApplicationSystem.do"><input type="hidden" name="invoke" value="upgrade"/>
      An upgrade to version <c:out value="${appmap.latestVersion}"/> is ready.
      <input type="submit" value="Upgrade the database"/></form>
  </c:when>
  <c:otherwise><p>The database is up to date.</p></c:otherwise>
</c:choose>
</body>
</html>
