<%@ include file="head.jspf" %>
<title>Categories</title>
<script>
var type = 0;
function nodeClick(id) {}
function load(t) {
  if (t) { type = t; changed = {}; }
  e5.tree("tree", "./treeCat.do?CatTypeID=" + type + "&CatID=0", function (li, node) {
    box(li, node, "manage", node.getAttribute("catID"));
    box(li, node, "perm", node.getAttribute("catID"));
  });
  document.getElementById("buttons").style.display = "";
}
function submit() {
  apply({Type: 4, CatTypeID: type, ManageIDs: ids("manage", true), ManageNIDs: ids("manage", false),
      PermIDs: ids("perm", true), PermNIDs: ids("perm", false)}, load);
}
</script>
</head>
<body>
<h4>Categories the role manages (first box), and on which it may grant permissions (second box)</h4>
<p>Category type:
<c:forEach var="t" items="${sessionScope.CatInfos.types}">
  <a href="#" onclick="load(${t.catType}); return false"><c:out value="${t.name}"/></a>
</c:forEach>
</p>
<div id="tree"></div>
<p id="buttons" style="display: none"><input type="button" value="Apply" onclick="submit()"/>
  <input type="button" value="Clear the type" onclick="apply({Type: 4, CatTypeID: type, Clear: 'Clear'}, load)"/></p>
</body>
</html>
