<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Flows</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Flows of doc type <c:out value="${docTypeID}"/></h3>
<c:set var="back" value="listFlow.do?docTypeID=${docTypeID}"/>
<table class="list">
  <tr><th>Flow</th><th>Description</th><th>Default</th><th></th></tr>
  <c:forEach var="flow" items="${flows}">
    <tr>
      <td><a href="listNodes.do?flowID=${flow.ID}"><c:out value="${flow.name}"/></a></td>
      <td><c:out value="${flow.description}"/></td>
      <td>
        <c:choose>
          <c:when test="${flow.ID == defaultFlowID}">default</c:when>
          <c:otherwise>
            <form method="post" action="FlowSubmit.do">
              <input type="hidden" name="flowID" value="${flow.ID}"/>
              <input type="hidden" name="docTypeID" value="${docTypeID}"/>
              <input type="hidden" name="default" value="1"/>
              <input type="hidden" name="back" value="${back}"/>
              <input type="submit" value="Make default"/>
            </form>
          </c:otherwise>
        </c:choose>
      </td>
      <td><a href="Flow.do?flowID=${flow.ID}&amp;docTypeID=${docTypeID}">Edit</a>
        <a href="Designer.jsp?docTypeID=${docTypeID}&amp;flowID=${flow.ID}">Designer</a></td>
    </tr>
  </c:forEach>
</table>
<p><a href="Flow.do?docTypeID=${docTypeID}">New flow</a> |
  <a href="Designer.jsp?docTypeID=${docTypeID}">New flow in the designer</a> |
  <a href="listProc.do?docTypeID=${docTypeID}">Procs outside the flow</a></p>
</body>
</html>
