<%@ page contentType="text/plain; charset=UTF-8" %><%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %><%--
 PartSubmit.do's answer: "success" or "failed", and the errors, if any
--%><c:out value="${result}"/><c:forEach var="e" items="${errors}"> <c:out value="${e.key}: ${e.value}"/></c:forEach>
