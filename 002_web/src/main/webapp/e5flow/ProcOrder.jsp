<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Proc order</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
</head>
<body>
<c:set var="ids" value="docTypeID=${docTypeID}&flowID=${flowID}&flowNodeID=${flowNodeID}"/>
<h3>Proc order of <c:choose><c:when test="${flowNodeID > 0}">node ${flowNodeID}</c:when>
  <c:otherwise>the procs outside the flow of doc type ${docTypeID}</c:otherwise></c:choose></h3>
<%-- the rows post their ProcID in the order shown; -1 makes a new separator --%>
<form method="post" action="ProcOrder.do">
  <input type="hidden" name="docTypeID" value="${docTypeID}"/>
  <input type="hidden" name="flowID" value="${flowID}"/>
  <input type="hidden" name="flowNodeID" value="${flowNodeID}"/>
  <input type="hidden" name="restore" value="false"/>
  <table class="list" id="order">
    <c:forEach var="p" items="${procs}">
      <tr><td><input type="hidden" name="ProcID" value="${p.procID}"/>
        <c:if test="${not empty p.iconURL}"><img src="<c:out value="${p.iconURL}"/>" alt=""/></c:if>
        <c:out value="${p.procID < 0 ? 'separator' : p.procName}"/></td>
        <td><button type="button" onclick="move(this, -1)">Up</button><button type="button" onclick="move(this, 1)">Down</button>
          <button type="button" onclick="drop(this)">Remove</button></td></tr>
    </c:forEach>
  </table>
  <c:if test="${empty procs}"><p>No order is stored: restore the default order to start one.</p></c:if>
  <button type="button" onclick="separator()">Add a separator</button>
  <input type="submit" value="Save the order"/>
</form>
<form method="post" action="ProcOrder.do?<c:out value="${ids}"/>&amp;restore=true">
  <input type="submit" value="Restore the default order"/>
</form>
<p><a href="ProcGroup.do?<c:out value="${ids}"/>">Groups</a> | <a href="ProcSuit.do?<c:out value="${ids}"/>">Suits</a></p>
<script>
function row(button) { return button.parentNode.parentNode; }
function move(button, step) {
  var r = row(button), other = step < 0 ? r.previousElementSibling : r.nextElementSibling;
  if (other) r.parentNode.insertBefore(r, step < 0 ? other : other.nextSibling);
}
function drop(button) { var r = row(button); r.parentNode.removeChild(r); }
function separator() {
  var r = document.getElementById("order").insertRow(-1);
  r.innerHTML = '<td><input type="hidden" name="ProcID" value="-1"/><img src="./images/ProcSeparator.gif" alt=""/> separator</td>'
    + '<td><button type="button" onclick="move(this, -1)">Up</button><button type="button" onclick="move(this, 1)">Down</button>'
    + '<button type="button" onclick="drop(this)">Remove</button></td>';
}
</script>
</body>
</html>
