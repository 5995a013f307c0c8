<%@ include file="head.jspf" %>
<title>Folder procs</title>
</head>
<body>
<%-- doc types > doc libs > folders; a folder opens its procs for the role on the right --%>
<div class="menu">
  <p>Show <select id="page"><option value="">the folder's procs</option><option value="code">procs by code</option></select>
    <span>Code <input id="code" size="6"/> (blank: the folder)</span></p>
  <div id="tree"></div>
</div>
<div class="content"><iframe name="work" id="work"></iframe></div>
<script>
var role = "<c:out value="${sessionScope.permissionRoleID}"/>";
function openFolder(node) {
  var fv = node.getAttribute("fvID"), type = node.getAttribute("docTypeID");
  var page = document.getElementById("page").value;
  document.getElementById("work").src = page == "code"
      ? "MultiCodeProc.do?RoleID=" + role + "&FVID=" + fv + "&DocTypeID=" + type + "&Code=" + encodeURIComponent(document.getElementById("code").value)
      : "FVProcPermission.do?RoleID=" + role + "&FVID=" + fv + "&DocTypeID=" + type;
}
e5.tree("tree", "FVProcTree.do", function (li, node) {
  if (node.getAttribute("fvID") != "0") li.childNodes[1].onclick = function () { openFolder(node); return false; };
});
</script>
</body>
</html>
