<%@ include file="head.jspf" %>
<title>Other rights</title>
</head>
<body>
<c:set var="opt" value="${sessionScope.adminOption}"/>
<h4>System functions the role manages</h4>
<form onsubmit="var f = fields(this); f.Type = 7; apply(f); return false">
  <c:if test="${opt.online}"><p><label><input type="checkbox" name="online" ${other.online ? 'checked' : ''}/> Logged-in users</label></p></c:if>
  <c:if test="${opt.service}"><p><label><input type="checkbox" name="service" ${other.service ? 'checked' : ''}/> Services</label></p></c:if>
  <c:if test="${opt.logger}"><p><label><input type="checkbox" name="logger" ${other.logger ? 'checked' : ''}/> System log</label></p></c:if>
  <c:if test="${opt.cache}"><p><label><input type="checkbox" name="cache" ${other.cache ? 'checked' : ''}/> Cache</label></p></c:if>
  <c:if test="${opt.config}"><p><label><input type="checkbox" name="config" ${other.config ? 'checked' : ''}/> System configuration</label></p></c:if>
  <p><input type="submit" value="Apply"/></p>
</form>
</body>
</html>
