<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Procs</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:set var="ids" value="docTypeID=${docTypeID}&flowNodeID=${flowNodeID}"/>
<h3><c:choose><c:when test="${flowNodeID > 0}">Procs of node <c:out value="${flowNodeID}"/></c:when>
  <c:otherwise>Procs outside the flow of doc type <c:out value="${docTypeID}"/></c:otherwise></c:choose></h3>
<table class="list">
  <tr><th>Proc</th><th>Type</th><th>Operation</th><th>Icon</th><th>Leads to</th><th></th></tr>
  <c:forEach var="p" items="${procs}">
    <tr>
      <td><a href="Proc.do?procID=${p.proc.procID}&amp;procType=${p.proc.procType}&amp;<c:out value="${ids}"/>"><c:out value="${p.proc.procName}"/></a></td>
      <td>${p.proc.procType == 1 ? 'do' : p.proc.procType == 2 ? 'go' : p.proc.procType == 3 ? 'back' : p.proc.procType == 4 ? 'jump' : 'outside the flow'}</td>
      <td><c:out value="${p.opName}"/></td>
      <td><c:if test="${not empty p.iconURL}"><img src="<c:out value="${p.iconURL}"/>" alt=""/></c:if></td>
      <td><c:out value="${p.nextFlowName}"/> <c:out value="${p.nextFlowNodeName}"/></td>
      <td><form method="post" action="ProcDelete.do">
        <input type="hidden" name="procID" value="${p.proc.procID}"/>
        <input type="hidden" name="procType" value="${p.proc.procType}"/>
        <input type="hidden" name="docTypeID" value="<c:out value="${docTypeID}"/>"/>
        <input type="hidden" name="flowNodeID" value="<c:out value="${flowNodeID}"/>"/>
        <input type="hidden" name="back" value="listProc.do?<c:out value="${ids}"/>"/>
        <input type="submit" value="Delete"/>
      </form></td>
    </tr>
  </c:forEach>
</table>
<p><a href="Proc.do?<c:out value="${ids}"/>">New proc</a> |
  <a href="ProcOrder.do?<c:out value="${ids}"/>">Order</a></p>
</body>
</html>
