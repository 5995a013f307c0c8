<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Nodes</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Nodes of flow <c:out value="${flowID}"/></h3>
<table class="list">
  <tr><th>Node</th><th>Description</th><th>Doing</th><th>Done</th><th>Waiting</th><th></th></tr>
  <c:forEach var="node" items="${flowNodes}">
    <tr>
      <td><a href="listProc.do?docTypeID=${docTypeID}&amp;flowNodeID=${node.ID}"><c:out value="${node.name}"/></a></td>
      <td><c:out value="${node.description}"/></td>
      <td><c:out value="${node.doingStatus}"/></td>
      <td><c:out value="${node.doneStatus}"/></td>
      <td><c:out value="${node.waitingStatus}"/></td>
      <td><a href="Node.do?flowID=${flowID}&amp;flowNodeID=${node.ID}">Edit</a>
        <a href="ProcOrder.do?docTypeID=${docTypeID}&amp;flowID=${flowID}&amp;flowNodeID=${node.ID}">Order</a></td>
    </tr>
  </c:forEach>
</table>
<p><a href="Node.do?flowID=${flowID}">New node</a> |
  <a href="Flow.do?flowID=${flowID}&amp;docTypeID=${docTypeID}">Edit the flow</a> |
  <a href="Designer.jsp?docTypeID=${docTypeID}&amp;flowID=${flowID}">Designer</a></p>
</body>
</html>
