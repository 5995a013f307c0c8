<%@ include file="head.jspf" %>
<title>Permissions by resource</title>
</head>
<body>
<%-- a folder, a flow node or a doc type's procs outside the flow; its rights by role on the right --%>
<div class="menu">
  <p>Folder: <span id="folderName">none picked</span><br/>
    <label><input type="checkbox" id="onFolder"/>nodes and procs outside the flow: their procs on this folder</label></p>
  <h4>Folders</h4><div id="folders"></div>
  <h4>Flows</h4><div id="flows"></div>
</div>
<div class="content"><iframe name="work" id="work"></iframe></div>
<script>
var folder = 0;
function show(url) { document.getElementById("work").src = url; }
function onFolder() { return folder && document.getElementById("onFolder").checked; }
function docClick(node) {}
function noDocClick(node) {}
function flowClick(node) {}
function changeProc(node) {
  var id = node.getAttribute("flowNodeID");
  show(onFolder() ? "FlowFVUserResource.do?flag=0&FVID=" + folder + "&FlowNodeID=" + id : "FlowResource.do?FlowNodeID=" + id);
}
function unflowClick(node) {
  var id = node.getAttribute("docTypeID");
  show(onFolder() ? "FlowFVUserResource.do?flag=1&FVID=" + folder + "&DocTypeID=" + id : "UnflowResource.do?DocTypeID=" + id);
}
e5.tree("folders", "FVProcTree.do", function (li, node) {
  if (node.getAttribute("fvID") == "0") return;
  li.childNodes[1].onclick = function () {
    folder = node.getAttribute("fvID");
    document.getElementById("folderName").textContent = node.getAttribute("text");
    show("FolderResource.do?FVID=" + folder);
    return false;
  };
});
e5.tree("flows", "../e5flow/DocTypeList.do?subType=order", function (li, node) {
  if (node.getAttribute("click") == "unflowClick(this)") li.childNodes[1].textContent = "Procs outside the flow";
});
</script>
</body>
</html>
