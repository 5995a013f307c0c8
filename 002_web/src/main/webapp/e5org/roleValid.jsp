<%@ include file="head.jspf" %>
<title>Role validity</title>
<script>
/* grantRole and grantRoleByOrg answer 1 or 0; appendUser answers a page */
function save(form) {
  if (form.invoke.value == "appendUser") return true;
  e5.post("RoleMgrUser.do", fields(form), function (doc, text) {
    document.getElementById("result").textContent = text == "1" ? "Saved." : "Could not save.";
    reloadTree();
  });
  return false;
}
</script>
</head>
<body>
<c:set var="m" value="${userrolelist}"/>
<h3>Validity of the role grant</h3>
<form action="RoleMgrUser.do" method="post" onsubmit="return save(this)">
  <c:choose>
    <c:when test="${m.opType == 'grantOrg'}">
      <input type="hidden" name="invoke" value="grantRoleByOrg"/>
      <input type="hidden" name="orgID" value="<c:out value='${param.orgID}'/>"/>
      <p>To all users of organization <c:out value="${param.orgID}"/>;
        <label><input type="checkbox" name="recursion" value="true"/> and of all its sub-organizations</label></p>
    </c:when>
    <c:when test="${m.opType == 'append'}">
      <input type="hidden" name="invoke" value="appendUser"/>
      <input type="hidden" name="operate" value="append"/>
    </c:when>
    <c:otherwise><input type="hidden" name="invoke" value="grantRole"/></c:otherwise>
  </c:choose>
  <input type="hidden" name="UserID" value="<c:out value='${param.UserID}'/>"/>
  <input type="hidden" name="RoleID" value="<c:out value='${param.RoleID}'/>"/>
  <input type="hidden" name="treeid" value="<c:out value='${m.treeid}'/>"/>
  <p>From <input name="StartDate" value="<c:out value='${m.userrole.startDate}'/>"/>
    to <input name="EndDate" value="<c:out value='${m.userrole.endDate}'/>"/> (year-month-day)</p>
  <p>Hours from <input name="StartTime" size="5" value="${m.interval.startTime}"/>
    to <input name="EndTime" size="5" value="${m.interval.endTime}"/> (hour:minute; 0:0 to 0:0 is the whole day)</p>
  <p><label><input type="radio" name="TimeType" value="0" ${m.userrole.timeType == 0 ? 'checked' : ''}/> every day</label>
    <label><input type="radio" name="TimeType" value="1" ${m.userrole.timeType == 1 ? 'checked' : ''}/> on these week days:</label>
    <c:forEach var="d" items="${m.weeklist}">
      <label><input type="checkbox" name="week${d.dayValue}" value="1" ${d.checkStatus == '1' ? 'checked' : ''}/><c:out value="${d.dayName}"/></label>
    </c:forEach></p>
  <p><label><input type="radio" name="TimeType" value="2" ${m.userrole.timeType == 2 ? 'checked' : ''}/> on these days of the month:</label>
    <c:forEach var="d" items="${m.monthlist}">
      <label><input type="checkbox" name="month${d.dayValue}" value="1" ${d.checkStatus == '1' ? 'checked' : ''}/>${d.dayName}</label>
    </c:forEach></p>
  <input type="submit" value="Save"/> <span id="result"></span>
</form>
</body>
</html>
