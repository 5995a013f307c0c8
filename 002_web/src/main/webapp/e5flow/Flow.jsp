<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Flow</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>${flow.ID > 0 ? 'Flow' : 'New flow'}</h3>
<form method="post" action="FlowSubmit.do">
  <input type="hidden" name="flowID" value="${flow.ID}"/>
  <input type="hidden" name="docTypeID" value="<c:out value="${docTypeID}"/>"/>
  <input type="hidden" name="back" value="listFlow.do?docTypeID=<c:out value="${docTypeID}"/>"/>
  <c:if test="${second != null}"><input type="hidden" name="second" value="1"/></c:if>
  <p>Name <input name="flowName" value="<c:out value="${flow.name}"/>"/></p>
  <p>Description <input name="description" size="60" value="<c:out value="${flow.description}"/>"/></p>
  <input type="submit" value="Save"/>
  <c:if test="${flow.ID > 0}">
    <input type="submit" name="default" value="Make default"/>
    <input type="submit" name="del" value="Delete" onclick="return confirm('Delete the flow with its nodes and procs?')"/>
  </c:if>
</form>
</body>
</html>
