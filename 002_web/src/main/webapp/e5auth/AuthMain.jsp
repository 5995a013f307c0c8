<%@ include file="head.jspf" %>
<title>Class authorization</title>
<script>
function save() {
  e5.post("PartSubmit.do", {Type: 8}, function (doc, text) {
    alert(text.trim() == "success" ? "Saved." : "Not saved: " + text.trim());
  });
}
</script>
</head>
<body>
<c:set var="opt" value="${sessionScope.adminOption}"/>
<h3>Class authorization of role <c:out value="${param.RoleName}"/> (ID ${sessionScope.currentAuth.currentRoleID})</h3>
<p>
  <c:if test="${opt.organ}"><a href="PartInit.do?Type=1" target="part">Organizations</a> |</c:if>
  <c:if test="${opt.document}"><a href="PartInit.do?Type=2" target="part">${opt.docClass == 'DocLib' ? 'Doc libs and folders' : 'Doc types'}</a> |</c:if>
  <c:if test="${opt.workflow}"><a href="PartInit.do?Type=3" target="part">Flows</a> |</c:if>
  <c:if test="${opt.category}"><a href="PartInit.do?Type=4" target="part">Categories</a> |</c:if>
  <c:if test="${opt.module}"><a href="PartInit.do?Type=5" target="part">Modules</a> |</c:if>
  <c:if test="${opt.modulePerm}"><a href="PartInit.do?Type=6" target="part">Module permissions</a> |</c:if>
  <c:if test="${opt.online || opt.service || opt.logger || opt.cache || opt.config}"><a href="PartInit.do?Type=7" target="part">Other</a> |</c:if>
  <input type="button" value="Save the role" onclick="save()"/>
</p>
<iframe name="part" style="width: 100%; height: 75vh; border: 1px solid #ccc"></iframe>
</body>
</html>
