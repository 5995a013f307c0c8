<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Proc</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>${proc.procID > 0 ? 'Proc' : 'New proc'}</h3>
<form method="post" action="ProcSubmit.do">
  <input type="hidden" name="procID" value="${proc.procID}"/>
  <input type="hidden" name="docTypeID" value="${docTypeID}"/>
  <input type="hidden" name="flowNodeID" value="${flowNodeID}"/>
  <input type="hidden" name="back" value="listProc.do?docTypeID=${docTypeID}&amp;flowNodeID=${flowNodeID}"/>
  <p>Type
  <c:choose>
    <c:when test="${proc.procID > 0 || proc.procType == 5}">
      <input type="hidden" name="procType" value="${proc.procType}"/>
      ${proc.procType == 1 ? 'do' : proc.procType == 2 ? 'go' : proc.procType == 3 ? 'back' : proc.procType == 4 ? 'jump' : 'outside the flow'}
    </c:when>
    <c:otherwise>
      <select name="procType">
        <option value="1">do</option>
        <c:if test="${!isLast}"><option value="2">go</option></c:if>
        <c:if test="${!isFirst}"><option value="3">back</option></c:if>
        <option value="4">jump</option>
      </select>
    </c:otherwise>
  </c:choose></p>
  <p>Name <input name="procName" value="<c:out value="${proc.procName}"/>"/></p>
  <p>Description <input name="description" size="60" value="<c:out value="${proc.description}"/>"/></p>
  <p>Operation <select name="operationID"><option value="0"></option>
    <c:forEach var="op" items="${operations}">
      <option value="${op.ID}" ${op.ID == proc.opID ? 'selected' : ''}><c:out value="${op.name}"/></option>
    </c:forEach></select></p>
  <p>Icon <select name="iconID"><option value="0"></option>
    <c:forEach var="icon" items="${icons}">
      <option value="${icon.ID}" ${icon.ID == proc.iconID ? 'selected' : ''}><c:out value="${icon.fileName}"/></option>
    </c:forEach></select></p>
  <c:if test="${flowNodeID > 0}">
    <%-- a jump's target: the node, and its flow in nextFlowID --%>
    <p>A jump leads to <select name="nextFlowNodeID" onchange="this.form.nextFlowID.value = this.options[this.selectedIndex].getAttribute('data-flow')">
      <option value="0" data-flow="0"></option>
      <c:forEach var="flow" items="${flows}" varStatus="s">
        <optgroup label="<c:out value="${flow.name}"/>">
          <c:forEach var="node" items="${nodes[s.index]}">
            <option value="${node.ID}" data-flow="${flow.ID}" ${node.ID == proc.nextFlowNodeID ? 'selected' : ''}><c:out value="${node.name}"/></option>
          </c:forEach>
        </optgroup>
      </c:forEach></select>
      <input type="hidden" name="nextFlowID" value="${proc.nextFlowID}"/></p>
  </c:if>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
