<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Data source binding</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<h2>Data source binding</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key} ${e.value}"/></p></c:forEach>
<form method="post" action="DataSourceBindEdit.do">
  <input type="hidden" name="action" value="save"/>
  <p>Name <input name="dsName" value="<c:out value='${item.dsName}${empty item ? param.id : ""}'/>"/></p>
  <p>Data source <select name="dsID" id="dsID" data-value="${item.dsID}"></select></p>
  <p><input type="submit" value="Save"/> <a href="DataSourceBind.do">Cancel</a></p>
</form>
<script>
e5.post("../e5dom/DocLib.do", { invoke: "getAllE5DataSources" }, function (x, text) {
  var select = document.getElementById("dsID");
  JSON.parse(text).forEach(function (ds) {
    var o = new Option(ds.dsID + " " + ds.name, ds.dsID);
    o.selected = ds.dsID == select.getAttribute("data-value");
    select.add(o);
  });
});
</script>
</body>
</html>
