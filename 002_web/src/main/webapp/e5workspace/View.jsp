<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fn" uri="http://java.sun.com/jsp/jstl/functions" %>
<%-- A document shown through a detail view: content is the view's HTML with the values in place
     (in a preview, preview=1, the fields' names); pathCSS and pathJS are comma lists. --%>
<!DOCTYPE html>
<html>
<head>
<meta charset="UTF-8"/>
<title>${preview == '1' ? 'Preview of the detail view' : 'Document'}</title>
<c:forEach var="css" items="${fn:split(pathCSS, ',')}"><c:if test="${not empty fn:trim(css)}"><link rel="stylesheet" type="text/css" href="<c:out value='${fn:trim(css)}'/>"/>
</c:if></c:forEach>
<c:forEach var="js" items="${fn:split(pathJS, ',')}"><c:if test="${not empty fn:trim(js)}"><script src="<c:out value='${fn:trim(js)}'/>"></script>
</c:if></c:forEach>
</head>
<body>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key} ${e.value}"/></p></c:forEach>
<c:if test="${preview == '1'}"><p><i>Preview: each field shows its name.</i></p></c:if>
${content}
</body>
</html>
