<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Operation</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:set var="op" value="${operation}"/>
<h3>${op.ID > 0 ? 'Operation' : 'New operation'}</h3>
<form method="post" action="OperationSubmit.do">
  <input type="hidden" name="operationID" value="${op.ID}"/>
  <input type="hidden" name="docTypeID" value="${op.docTypeID}"/>
  <input type="hidden" name="back" value="listOp.do?docTypeID=${op.docTypeID}"/>
  <p>Name <input name="operationName" value="<c:out value="${op.name}"/>"/></p>
  <p>Description <input name="description" size="60" value="<c:out value="${op.description}"/>"/></p>
  <p>URL <input name="codeURL" size="60" value="<c:out value="${op.codeURL}"/>"/></p>
  <p>Call mode <input name="callMode" size="3" value="${op.callMode}"/>
    show type <input name="showtype" size="3" value="${op.showType}"/>
    documents at once <input name="dealCount" size="3" value="${op.dealCount}"/></p>
  <p>Window width <input name="width" size="5" value="${op.width}"/>
    height <input name="height" size="5" value="${op.height}"/>
    <label><input type="checkbox" name="resizable" value="true" ${op.resizable ? 'checked' : ''}/> resizable</label></p>
  <p><label><input type="checkbox" name="needLock" value="true" ${op.needLock ? 'checked' : ''}/> locks the document</label>
    <label><input type="checkbox" name="needRefresh" value="true" ${op.needRefresh ? 'checked' : ''}/> refreshes the list</label>
    <label><input type="checkbox" name="needLog" value="true" ${op.needLog ? 'checked' : ''}/> logs</label>
    <label><input type="checkbox" name="needPrompt" value="true" ${op.needPrompt ? 'checked' : ''}/> asks first</label></p>
  <input type="submit" value="Save"/>
  <c:if test="${op.ID > 0}"><input type="submit" name="del" value="Delete"/></c:if>
</form>
</body>
</html>
