<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>System log</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<fmt:setBundle basename="i18n.e5sys"/>
<h2>System log</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key}: ${e.value}"/></p></c:forEach>
<form action="SysLogQuery.do" method="post">
  Type <select name="logType">
    <c:forEach var="t" items="0:All,1:Information,2:Error,3:Record,4:Operation">
      <c:set var="v" value="${t.substring(0, 1)}"/>
      <option value="${v}" ${formBean.logType == v ? 'selected' : ''}><c:out value="${t.substring(2)}"/></option>
    </c:forEach>
  </select>
  Span <select name="expressQuery">
    <c:forEach var="t" items="0:From / to,1:Today,2:This week,3:This month,4:All">
      <c:set var="v" value="${t.substring(0, 1)}"/>
      <option value="${v}" ${formBean.expressQuery == v ? 'selected' : ''}><c:out value="${t.substring(2)}"/></option>
    </c:forEach>
  </select>
  From <input name="beginTime" value="<c:out value='${formBean.beginTime}'/>" placeholder="yyyy-MM-dd HH:mm:ss.SSS"/>
  to <input name="endTime" value="<c:out value='${formBean.endTime}'/>" placeholder="yyyy-MM-dd HH:mm:ss.SSS"/><br/>
  Operator <input name="operator" value="<c:out value='${formBean.operator}'/>"/>
  Operation <input name="operation" value="<c:out value='${formBean.operation}'/>"/>
  Host <input name="userHost" value="<c:out value='${formBean.userHost}'/>"/>
  Application <input name="appDescription" value="<c:out value='${formBean.appDescription}'/>"/><br/>
  Text <select name="msgOperator">
    <c:forEach var="t" items="1:equals,2:differs from,3:contains,4:does not contain">
      <c:set var="v" value="${t.substring(0, 1)}"/>
      <option value="${v}" ${formBean.msgOperator == v ? 'selected' : ''}><c:out value="${t.substring(2)}"/></option>
    </c:forEach>
  </select>
  <input name="msgValue" value="<c:out value='${formBean.msgValue}'/>"/>
  Rows per page <input name="pageSize" size="4" value="${formBean.pageSize}"/>
  <input type="hidden" name="pageNo" value="1"/>
  <button type="submit">Query</button>
  <c:if test="${formBean.pageNo > 1}"><button type="submit" onclick="this.form.pageNo.value=${formBean.pageNo - 1}">Previous</button></c:if>
  <c:if test="${formBean.pageNo < formBean.totalPageCnt}"><button type="submit" onclick="this.form.pageNo.value=${formBean.pageNo + 1}">Next</button></c:if>
</form>
<p>${formBean.totalCnt} records, page ${formBean.pageNo} of ${formBean.totalPageCnt}</p>
<table class="list">
  <tr><th>Time</th><th>Type</th><th>Operator</th><th>Host</th><th>Operation</th><th>Description</th><th>Application</th></tr>
  <c:forEach var="r" items="${result}">
    <tr><td><c:out value="${r.finishTime}"/></td><td><fmt:message key="syslog.type.${r.logType}"/></td><td><c:out value="${r.operator}"/></td>
      <td><c:out value="${r.userHost}"/></td><td><c:out value="${r.operation}"/></td><td><c:out value="${r.description}"/></td>
      <td><c:out value="${r.appDescription}"/></td></tr>
  </c:forEach>
</table>
<h3>Purge</h3>
<form action="SysLogQuery.do" method="post" onsubmit="return confirm('Delete the records of this span?')">
  <input type="hidden" name="action" value="delete"/>
  <input type="hidden" name="expressQuery" value="4"/>
  From <input name="beginTime" placeholder="yyyy-MM-dd HH:mm:ss.SSS"/> to <input name="endTime" placeholder="yyyy-MM-dd HH:mm:ss.SSS"/>
  <button type="submit">Delete</button>
</form>
</body>
</html>
