<%@ include file="head.jspf" %>
<title>Folder procs by role</title>
</head>
<body>
<h3>Procs<c:if test="${not empty showName}"> of node <c:out value="${showName}"/></c:if> the roles may use on folder ${fvID}</h3>
<c:set var="ids"><c:forEach var="p" items="${procs}" varStatus="s">${s.index > 0 ? ',' : ''}${p.procID}</c:forEach></c:set>
<ul id="labels" style="display: none"><c:forEach var="p" items="${procs}"><li><c:out value="${p.procName}"/></li></c:forEach></ul>
<form method="post" action="FlowFVUserResourceSubmit.do" onsubmit="this.IDExpanded.value = shownIDs(this)">
  <input type="hidden" name="flag" value="${flag}"/>
  <input type="hidden" name="targetID" value="${targetID}"/>
  <input type="hidden" name="fvID" value="${fvID}"/>
  <input type="hidden" name="procIDs" value="${ids}"/>
  <input type="hidden" name="IDExpanded"/>
  <script>var treeURL = "treeFlowFVUserResource.do?flag=${flag}&fvID=${fvID}&procIDs=${ids}&orgID=0";</script>
  <%@ include file="roleTree.jspf" %>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
