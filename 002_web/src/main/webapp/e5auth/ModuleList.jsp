<%@ include file="head.jspf" %>
<title>Modules</title>
</head>
<body>
<c:set var="infos" value="${sessionScope.adminModule}"/>
<h4>Pages of the applications the role manages</h4>
<form onsubmit="var f = fields(this); f.Type = 5; apply(f); return false">
<table class="list">
  <tr><th>Application</th><th>Page</th><th>Manage</th></tr>
  <c:forEach var="app" items="${infos.apps}" varStatus="s">
    <c:forEach var="w" items="${infos.appWebs[s.index]}">
      <c:set var="k" value="${app.appID}_${w.webName}"/>
      <tr><td><c:out value="${app.name} ${app.version}"/></td><td><c:out value="${w.webName}"/></td>
        <td><input type="checkbox" name="<c:out value='${k}'/>" <c:forEach var="h" items="${module.haveModules}">${h == k ? 'checked' : ''}</c:forEach>/></td></tr>
    </c:forEach>
  </c:forEach>
</table>
<p><input type="submit" value="Apply"/></p>
</form>
</body>
</html>
