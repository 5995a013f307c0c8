<%@ include file="head.jspf" %>
<title>Organizations</title>
<script>
function nodeClick(id) {}
function load() {
  e5.tree("tree", "./treeOrg.do?CurID=0", function (li, node) { box(li, node, "manage", node.getAttribute("orgID")); });
}
</script>
</head>
<body onload="load()">
<h4>Organizations the role manages</h4>
<div id="tree"></div>
<p><input type="button" value="Apply" onclick="apply({Type: 1, ManageIDs: ids('manage', true), ManageNIDs: ids('manage', false)}, load)"/>
  <input type="button" value="Clear all" onclick="apply({Type: 1, Clear: 'Clear'}, load)"/></p>
</body>
</html>
