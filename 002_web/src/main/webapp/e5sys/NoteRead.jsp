<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Note</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key}: ${e.value}"/></p></c:forEach>
<c:choose>
  <c:when test="${note == null}"><p>No such note.</p></c:when>
  <c:otherwise>
    <h2><c:out value="${note.topic}"/></h2>
    <p>From <c:out value="${note.sender}"/>, <fmt:formatDate value="${note.sendTime}" pattern="yyyy-MM-dd HH:mm:ss"/>,
      type ${note.noteType}<c:if test="${not empty note.receivers}">, to <c:out value="${note.receivers}"/></c:if></p>
    <pre><c:out value="${note.content}"/></pre>
  </c:otherwise>
</c:choose>
<p><a href="ShowAllNotes.do">All notes</a></p>
</body>
</html>
