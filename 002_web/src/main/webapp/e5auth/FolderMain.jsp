<%@ include file="head.jspf" %>
<title>Folders</title>
<script>
function nodeClick(id) {}
function load() {
  e5.tree("tree", "./treeFolderView.do?DocLibID=${DocLibID}&fvID=0", function (li, node) {
    box(li, node, "manage", node.getAttribute("fvID"));
    box(li, node, "perm", node.getAttribute("fvID"));
  });
}
function submit() {
  apply({Type: 2, DocClass: "DocLib", ManageIDs: ids("manage", true), ManageNIDs: ids("manage", false),
      PermIDs: ids("perm", true), PermNIDs: ids("perm", false)}, load);
}
</script>
</head>
<body onload="load()">
<h4>Folders the role manages (first box), and on which it may grant permissions (second box)</h4>
<div id="tree"></div>
<p><input type="button" value="Apply" onclick="submit()"/>
  <input type="button" value="Clear all" onclick="apply({Type: 2, DocClass: 'DocLib', Clear: 'Clear'}, load)"/>
  <a href="PartInit.do?Type=2">Doc libs</a></p>
</body>
</html>
