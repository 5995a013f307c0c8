<%@ include file="head.jspf" %>
<title>Category rights</title>
</head>
<body>
<h3>Categories of type <c:out value="${CatTypeName}"/> that role <c:out value="${sessionScope.permissionRoleID}"/> may use</h3>
<p>Granting a category grants the categories below it.</p>
<%-- the categories shown (IDExpanded) are saved, checked (IDChecked) or not --%>
<form method="post" action="CatSubmit.do" onsubmit="this.IDExpanded.value = shownIDs(this); this.IDChecked.value = checkedIDs(this)">
  <input type="hidden" name="RoleID" value="<c:out value="${sessionScope.permissionRoleID}"/>"/>
  <input type="hidden" name="CatTypeID" value="${CatTypeID}"/>
  <input type="hidden" name="IDExpanded"/>
  <input type="hidden" name="IDChecked"/>
  <div id="tree"></div>
  <input type="submit" value="Save"/>
</form>
<script>
function nodeClick(id) {}
e5.tree("tree", "treeCat.do?CatTypeID=${CatTypeID}&CatID=0", function (li, node) {
  boxes(li, node, node.getAttribute("catID"), ["show"]);
});
</script>
</body>
</html>
