<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Proc groups</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Proc groups of <c:choose><c:when test="${flowNodeID > 0}">node ${flowNodeID}</c:when>
  <c:otherwise>the procs outside the flow of doc type ${docTypeID}</c:otherwise></c:choose></h3>
<table class="list">
  <tr><th>ID</th><th>Proc</th></tr>
  <c:forEach var="p" items="${procs}">
    <tr><td>${p.procID}</td><td><c:if test="${not empty p.iconURL}"><img src="<c:out value="${p.iconURL}"/>" alt=""/></c:if>
      <c:out value="${p.procName}"/></td></tr>
  </c:forEach>
</table>
<%-- the groups as proc IDs: ',' between the procs of a group, ';' between groups --%>
<form method="post" action="ProcGroupSubmit.do">
  <input type="hidden" name="docTypeID" value="${docTypeID}"/>
  <input type="hidden" name="flowNodeID" value="${flowNodeID}"/>
  <input type="hidden" name="back" value="ProcGroup.do?docTypeID=${docTypeID}&amp;flowID=${flowID}&amp;flowNodeID=${flowNodeID}"/>
  <p>Groups (e.g. 1,2;3,4) <input name="ProcID" size="60" value="<c:forEach var="g" items="${groups}" varStatus="s"><c:if test="${!s.first}">;</c:if><c:forEach var="p" items="${g.procs}" varStatus="t"><c:if test="${!t.first}">,</c:if>${p.procID}</c:forEach></c:forEach>"/></p>
  <input type="submit" value="Save the groups"/>
</form>
</body>
</html>
