<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Proc suits</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<h3>Proc suits of <c:choose><c:when test="${flowNodeID > 0}">node ${flowNodeID}</c:when>
  <c:otherwise>the procs outside the flow of doc type ${docTypeID}</c:otherwise></c:choose></h3>
<table class="list">
  <tr><th>ID</th><th>Proc</th></tr>
  <c:forEach var="p" items="${procs}">
    <tr><td>${p.procID}</td><td><c:if test="${not empty p.iconURL}"><img src="<c:out value="${p.iconURL}"/>" alt=""/></c:if>
      <c:out value="${p.procName}"/></td></tr>
  </c:forEach>
</table>
<%-- each suit as name,flag,proc IDs; ';' between suits. A suit's first proc has suit ID 0. --%>
<form method="post" action="ProcSuitSubmit.do">
  <input type="hidden" name="docTypeID" value="${docTypeID}"/>
  <input type="hidden" name="flowNodeID" value="${flowNodeID}"/>
  <input type="hidden" name="back" value="ProcSuit.do?docTypeID=${docTypeID}&amp;flowID=${flowID}&amp;flowNodeID=${flowNodeID}"/>
  <p>Suits (e.g. Sign,1,7,8;Print,0,9) <input name="ProcID" size="60" value="<c:forEach var="s" items="${suits}" varStatus="st"><c:choose><c:when test="${s.suitID == 0}"><c:if test="${!st.first}">;</c:if><c:out value="${s.suitName}"/>,${s.flag},${s.procID}</c:when><c:otherwise>,${s.procID}</c:otherwise></c:choose></c:forEach>"/></p>
  <input type="submit" value="Save the suits"/>
</form>
</body>
</html>
