<%@ include file="head.jspf" %>
<title>Flow bundle</title>
</head>
<body>
<h3>All flows and procs outside the flow of role <c:out value="${sessionScope.permissionRoleID}"/></h3>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p></c:forEach>
<form method="post" action="FlowBundleSubmit.do">
  <input type="hidden" name="RoleID" value="<c:out value="${sessionScope.permissionRoleID}"/>"/>
  <c:forEach var="dt" items="${flowList}">
    <h4><c:out value="${dt.docTypeName}"/></h4>
    <input type="hidden" name="DocTypeID" value="${dt.docTypeID}"/>
    <c:forEach var="f" items="${dt.flows}">
      <input type="hidden" name="FlowID_${dt.docTypeID}" value="${f.flowID}"/>
      <p>Flow <c:out value="${f.flowName}"/></p>
      <table class="list">
        <tr><th>Node</th><th>Read</th><th>Back</th><th>Do</th><th>Go</th><th>Jumps</th></tr>
        <c:set var="nodeField" value="NodeID_${f.flowID}"/>
        <c:forEach var="n" items="${f.procList}"><%@ include file="nodeRow.jspf" %></c:forEach>
      </table>
    </c:forEach>
    <c:if test="${dt.unflowCount > 0}">
      <p>Procs outside the flow:
      <input type="hidden" name="UnflowCount_${dt.docTypeID}" value="${dt.unflowCount}"/>
      <c:forEach var="p" items="${dt.unflowArr}" varStatus="s">
        <label><input type="checkbox" name="Unflow_${dt.docTypeID}_${s.index}" <c:if test="${p.procID == 1}">checked</c:if>/><c:out value="${p.procName}"/></label>
      </c:forEach></p>
    </c:if>
  </c:forEach>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
