<%@ include file="head.jspf" %>
<title>Folder rights</title>
</head>
<body>
<h3>Folder rights of role <c:out value="${sessionScope.permissionRoleID}"/></h3>
<p>${fn:length(fvList)} folders and views in reach.
  <a href="#" onclick="return load('treeFolderAll.do')">Open the whole tree</a></p>
<%-- only the folders shown are saved (IDExpanded) --%>
<form method="post" action="FolderSubmit.do" onsubmit="this.IDExpanded.value = shownIDs(this)">
  <input type="hidden" name="RoleID" value="<c:out value="${sessionScope.permissionRoleID}"/>"/>
  <input type="hidden" name="IDExpanded"/>
  <div id="tree"></div>
  <input type="submit" value="Save"/>
</form>
<script>
function nodeClick(id) {}
function load(url) {
  e5.tree("tree", url + "?DocLibID=${docLibID}&FVID=0", function (li, node) {
    boxes(li, node, node.getAttribute("fvID"), ["read", "transfer", "deal"]);
  });
  return false;
}
load("treeFolder.do");
</script>
</body>
</html>
