<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Node</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>${flowNode.ID > 0 ? 'Node' : 'New node'}</h3>
<form method="post" action="NodeSubmit.do">
  <input type="hidden" name="flowNodeID" value="${flowNode.ID}"/>
  <input type="hidden" name="flowID" value="${flowID}"/>
  <input type="hidden" name="back" value="listNodes.do?flowID=${flowID}"/>
  <c:if test="${second != null}"><input type="hidden" name="second" value="1"/></c:if>
  <p>Name <input name="flowNodeName" value="<c:out value="${flowNode.name}"/>"/></p>
  <p>Description <input name="description" size="60" value="<c:out value="${flowNode.description}"/>"/></p>
  <p>Status while doing <input name="doingStatus" value="<c:out value="${flowNode.doingStatus}"/>"/>
    done <input name="doneStatus" value="<c:out value="${flowNode.doneStatus}"/>"/>
    waiting <input name="waitingStatus" value="<c:out value="${flowNode.waitingStatus}"/>"/></p>
  <c:if test="${flowNode.ID <= 0}">
    <p>Place <select name="loc">
      <option value="0">at the end</option>
      <c:forEach var="node" items="${flowNodes}">
        <option value="${node.ID}">before <c:out value="${node.name}"/></option>
      </c:forEach>
    </select></p>
  </c:if>
  <input type="submit" value="Save"/>
  <c:if test="${flowNode.ID > 0}">
    <input type="submit" name="del" value="Delete" onclick="return confirm('Delete the node with its procs?')"/>
  </c:if>
</form>
</body>
</html>
