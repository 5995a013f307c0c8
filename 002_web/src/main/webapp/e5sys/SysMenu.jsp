<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Administration console</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<p>Logged in: <c:out value="${user.userName}"/> (<c:out value="${user.userCode}"/>)
  <a href="${pageContext.request.contextPath}/e5sys/Logout.do">Log out</a></p>
<div class="menu">
<c:forEach var="menu" items="${menus}">
  <h3><c:out value="${menu.name}"/></h3>
  <c:forEach var="item" items="${menu.items}">
    <c:choose>
      <c:when test="${item.separator}"><hr/></c:when>
      <c:when test="${item.onlyAdmin && !user.admin}"></c:when>
      <c:when test="${item.disabled}"><a class="disabled"><c:out value="${item.name}"/></a><br/></c:when>
      <c:otherwise><a href="${pageContext.request.contextPath}/${item.url}" target="main"><c:out value="${item.name}"/></a><br/></c:otherwise>
    </c:choose>
  </c:forEach>
</c:forEach>
<c:forEach var="app" items="${appPages}">
  <h3><c:out value="${app.appName}"/></h3>
  <c:forEach var="page" items="${app.pages}">
    <a href="${pageContext.request.contextPath}/${page.webURL}" target="main"><c:out value="${page.webName}"/></a><br/>
  </c:forEach>
</c:forEach>
</div>
<div class="content"><iframe name="main"></iframe></div>
</body>
</html>
