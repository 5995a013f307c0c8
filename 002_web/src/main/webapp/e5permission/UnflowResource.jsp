<%@ include file="head.jspf" %>
<title>Procs outside the flow by role</title>
</head>
<body>
<c:forEach var="e" items="${errors}"><p class="error"><fmt:message key="${e.key}"/>: <c:out value="${e.value}"/></p></c:forEach>
<c:if test="${ProcCount >= 0}">
<h3>Procs outside the flow the roles may use</h3>
<ul id="labels" style="display: none"><c:forEach var="p" items="${procs}"><li><c:out value="${p.procName}"/></li></c:forEach></ul>
<form method="post" action="UnflowResourceSubmit.do" onsubmit="this.IDExpanded.value = shownIDs(this)">
  <input type="hidden" name="DocTypeID" value="<c:out value="${param.DocTypeID}"/>"/>
  <input type="hidden" name="ProcCount" value="${ProcCount}"/>
  <input type="hidden" name="IDExpanded"/>
  <script>var treeURL = "treeUnflowResource.do?OrgID=0&DocTypeID=<c:out value="${param.DocTypeID}"/>";</script>
  <%@ include file="roleTree.jspf" %>
  <input type="submit" value="Save"/>
</form>
</c:if>
</body>
</html>
