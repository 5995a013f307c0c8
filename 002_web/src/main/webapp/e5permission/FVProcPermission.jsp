<%@ include file="head.jspf" %>
<title>Folder procs</title>
<script>
function row(box) {
  var boxes = box.parentNode.parentNode.querySelectorAll("input[type=checkbox]");
  for (var i = 0; i < boxes.length; i++) boxes[i].checked = box.checked;
}
</script>
</head>
<body>
<h3>Procs of role <c:out value="${roleID}"/> on folder <c:out value="${fvName}"/></h3>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p></c:forEach>
<form method="post" action="FVProcPermissionSubmit.do">
  <input type="hidden" name="RoleID" value="<c:out value="${roleID}"/>"/>
  <input type="hidden" name="FVID" value="<c:out value="${fvID}"/>"/>
  <label><input type="checkbox" name="FVCanRead" <c:if test="${fvCanRead}">checked</c:if>/>read</label>
  <label><input type="checkbox" name="FVCanTransfer" <c:if test="${fvCanTransfer}">checked</c:if>/>transfer</label>
  (deal follows from the procs granted)
  <c:forEach var="f" items="${docType.flows}">
    <input type="hidden" name="FlowID" value="${f.flowID}"/>
    <p>Flow <c:out value="${f.flowName}"/></p>
    <table class="list">
      <tr><th>Node</th><th>Back</th><th>Do</th><th>Go</th><c:if test="${f.maxJumpCountPerNode > 0}"><th colspan="${f.maxJumpCountPerNode}">Jumps</th></c:if></tr>
      <c:set var="nodeField" value="NodeID_${f.flowID}"/>
      <c:forEach var="n" items="${f.procList}"><%@ include file="procRow.jspf" %></c:forEach>
    </table>
  </c:forEach>
  <p>Procs outside the flow:
  <input type="hidden" name="UnflowCount" value="${docType.unflowCount}"/>
  <%-- opID is 1 here when the role may use the proc --%>
  <c:forEach var="p" items="${docType.unflowArr}" varStatus="s">
    <input type="hidden" name="UnflowProc_${s.index}" value="${p.procID}"/>
    <label><input type="checkbox" name="Unflow_${s.index}" <c:if test="${p.opID == 1}">checked</c:if>/><c:out value="${p.procName}"/></label>
  </c:forEach></p>
  <p><label><input type="checkbox" name="Inherit" value="1"/>also on every folder below</label></p>
  <input type="submit" value="Save"/>
</form>
<form method="post" action="FVProcPermissionSubmit.do">
  <input type="hidden" name="Copy" value="1"/>
  <input type="hidden" name="RoleID" value="<c:out value="${roleID}"/>"/>
  <input type="hidden" name="SrcFVID" value="<c:out value="${fvID}"/>"/>
  Copy these rights to folder <input name="DestFVID" size="6"/> <input type="submit" value="Copy"/>
</form>
<form method="post" action="FVProcPermissionSubmit.do">
  <input type="hidden" name="Copy" value="2"/>
  <input type="hidden" name="FVID" value="<c:out value="${fvID}"/>"/>
  <input type="hidden" name="SrcRoleID" value="<c:out value="${roleID}"/>"/>
  Copy these rights to role <input name="DestRoleID" size="6"/> <input type="submit" value="Copy"/>
</form>
</body>
</html>
