<%@ include file="head.jspf" %>
<title>Module permissions</title>
</head>
<body>
<c:set var="infos" value="${sessionScope.adminPermModule}"/>
<h4>Permissions of the applications the role may grant</h4>
<form onsubmit="var f = fields(this); f.Type = 6; apply(f); return false">
<table class="list">
  <tr><th>Application</th><th>Permission</th><th>Grant</th></tr>
  <c:forEach var="app" items="${infos.apps}" varStatus="s">
    <c:forEach var="p" items="${infos.appWebs[s.index]}">
      <c:set var="k" value="${app.appID}_${p.resourceType}"/>
      <tr><td><c:out value="${app.name} ${app.version}"/></td><td><c:out value="${p.name}"/> (<c:out value="${p.resourceType}"/>)</td>
        <td><input type="checkbox" name="<c:out value='${k}'/>" <c:forEach var="h" items="${moduleperm.haveModules}">${h == k ? 'checked' : ''}</c:forEach>/></td></tr>
    </c:forEach>
  </c:forEach>
</table>
<p><input type="submit" value="Apply"/></p>
</form>
</body>
</html>
