<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script>
var appID = "<c:out value='${empty param.appID ? 0 : param.appID}'/>";
/* called by the form's reply in the frame below */
function refreshPage() { location.href = "SysConfig.do?invoke=sysConfigList&appID=" + appID; }
function hiddenFrame() { document.getElementById("form").style.display = "none"; }
function edit(id) {
  document.getElementById("form").style.display = "";
  frames["sysConfigForm"].location.href = "SysConfig.do?invoke=configItemForm&appID=" + appID + "&sysConfigID=" + id;
}
function del(id) {
  if (confirm("Delete this item?"))
    e5.post("SysConfig.do", {invoke: "delConfigItem", sysConfigID: id}, function (doc, text) {
      if (text == "1") refreshPage(); else alert("The item was not deleted.");
    });
}
</script>
</head>
<body>
<p>Application <c:out value="${empty param.appID ? 0 : param.appID}"/> <button onclick="edit(0)">New item</button></p>
<table class="list">
  <tr><th>Project</th><th>Item</th><th>Value</th><th>Type</th><th>Options</th><th>Note</th><th></th></tr>
  <c:forEach var="project" items="${sysconfiglist}">
    <c:forEach var="s" items="${project.value}">
      <tr><td><c:out value="${project.key}"/></td><td><c:out value="${s.item}"/></td><td><c:out value="${s.value}"/></td>
        <td>${s.itemType}</td><td><c:out value="${s.itemOptions}"/></td><td><c:out value="${s.note}"/></td>
        <td><a href="javascript:edit(${s.sysConfigID})">Edit</a> <a href="javascript:del(${s.sysConfigID})">Delete</a></td></tr>
    </c:forEach>
  </c:forEach>
</table>
<div id="form" style="display:none"><iframe name="sysConfigForm" style="width:100%;height:20em;border:1px solid #ccc"></iframe></div>
</body>
</html>
