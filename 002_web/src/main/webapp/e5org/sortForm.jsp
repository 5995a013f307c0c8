<%@ include file="head.jspf" %>
<title>Sort</title>
<script>
function move(d) {
  var s = document.getElementById("items"), i = s.selectedIndex, j = i + d;
  if (i < 0 || j < 0 || j >= s.options.length) return;
  s.insertBefore(s.options[d < 0 ? i : j], s.options[d < 0 ? j : i]);
}
function save(form) {
  var s = document.getElementById("items"), ids = [];
  for (var i = 0; i < s.options.length; i++) ids.push(s.options[i].value);
  form.SortID.value = ids.join(",");
}
</script>
</head>
<body>
<c:set var="t" value="${sortmap.treeobj}"/>
<h3>Sort</h3>
<form action="Sort.do" method="post" onsubmit="save(this)">
  <input type="hidden" name="invoke" value="${t.opType}"/>
  <input type="hidden" name="OrgID" value="<c:out value='${t.treeNodeid}'/>"/>
  <input type="hidden" name="treeid" value="<c:out value='${t.treeid}'/>"/>
  <input type="hidden" name="SortID"/>
  <select id="items" size="12" style="min-width: 240px">
    <c:forEach var="s" items="${sortmap.list}">
      <option value="${s.id}"><c:out value="${s.name}"/> (<c:out value="${s.code}"/>)</option>
    </c:forEach>
  </select>
  <p><input type="button" value="Up" onclick="move(-1)"/> <input type="button" value="Down" onclick="move(1)"/>
    <input type="submit" value="Save"/></p>
</form>
</body>
</html>
