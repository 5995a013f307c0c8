<%@ include file="head.jspf" %>
<title>Folder rights by role</title>
</head>
<body>
<h3>Rights of the roles on folder <c:out value="${FVName}"/></h3>
<%-- only the roles shown are saved (IDExpanded) --%>
<form method="post" action="FolderResourceSubmit.do" onsubmit="this.IDExpanded.value = shownIDs(this)">
  <input type="hidden" name="FVID" value="<c:out value="${param.FVID}"/>"/>
  <input type="hidden" name="IDExpanded"/>
  <div id="tree"></div>
  <input type="submit" value="Save"/>
</form>
<script>
function nodeClick(id) {}
e5.tree("tree", "treeFolderResource.do?OrgID=0&FVID=<c:out value="${param.FVID}"/>", function (li, node) {
  if (node.getAttribute("roleID")) boxes(li, node, node.getAttribute("roleID"), ["read", "transfer", "deal"]);
});
</script>
</body>
</html>
