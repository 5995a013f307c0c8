<%@ include file="head.jspf" %>
<title>Node rights by role</title>
</head>
<body>
<h3>Rights of the roles on node <c:out value="${FlowNode.name}"/></h3>
<%-- the boxes: read, the back slot (always on a first node), do, go and the jumps, where present --%>
<ul id="labels" style="display: none">
  <li>read</li>
  <c:if test="${FlowNode.preNodeID == 0 || not empty BackName}"><li><c:out value="${empty BackName ? 'back' : BackName}"/></li></c:if>
  <c:if test="${not empty DoName}"><li><c:out value="${DoName}"/></li></c:if>
  <c:if test="${not empty GoName}"><li><c:out value="${GoName}"/></li></c:if>
  <c:forEach var="j" items="${Jumps}"><li><c:out value="${j.procName}"/></li></c:forEach>
</ul>
<form method="post" action="FlowResourceSubmit.do" onsubmit="this.IDExpanded.value = shownIDs(this)">
  <input type="hidden" name="FlowNodeID" value="${FlowNode.ID}"/>
  <input type="hidden" name="ProcCount" value="${ProcCount}"/>
  <input type="hidden" name="IDExpanded"/>
  <script>var treeURL = "treeFlowResource.do?OrgID=0&FlowNodeID=${FlowNode.ID}";</script>
  <%@ include file="roleTree.jspf" %>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
