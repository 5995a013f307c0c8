<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Extension type</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<fmt:setBundle basename="i18n.e5cat"/>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/> <c:out value="${e.value}"/></p></c:forEach>
<h3>${item.type > 0 ? 'Extension type' : 'New extension type'}</h3>
<form id="f" onsubmit="return save(false)">
  <input type="hidden" name="type" value="${item.type}"/>
  <p>Category type <input name="catType" size="4" value="${empty param.catType ? item.catType : param.catType}"/>
    Name <input name="typeName" value="<c:out value='${item.typeName}'/>"/>
    Order <input name="order" size="4" value="${item.order}"/></p>
  <input type="submit" value="Save"/>
</form>
<p><a href="CatExt.do">Extension types</a></p>
<script>
function save(sure) {
  var f = document.getElementById("f");
  var e = f.elements, fields = {action: "save", type: e["type"].value, catType: e["catType"].value,
      typeName: e["typeName"].value, order: e["order"].value};
  if (sure) fields.sure = "1";
  e5.post("CatExtEdit.do", fields, function (doc, text) {
    if (text == "have") {
      if (confirm("The category type already has an extension of this name. Give it this order?")) save(true);
    } else if (text.replace(/\s/g, "") == "") {
      location.href = "CatExt.do";
    } else {
      document.open(); document.write(text); document.close();
    }
  });
  return false;
}
</script>
</body>
</html>
