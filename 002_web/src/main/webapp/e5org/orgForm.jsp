<%@ include file="head.jspf" %>
<title>Organization</title>
</head>
<body>
<c:set var="org" value="${orgmap.orginfo}"/>
<c:set var="edit" value="${org.operate == 'update'}"/>
<c:if test="${org.fresh == 'true'}">
  <p>Created <c:out value="${org.name}"/> (ID ${org.orgID}, <c:out value="${org.typeName}"/>).</p>
  <script>reloadTree();</script>
</c:if>
<h3>${edit ? 'Edit organization' : 'New organization'}</h3>
<form action="OrgMgr.do" method="post">
  <input type="hidden" name="invoke" value="${edit ? 'updateOrg' : 'addOrg'}"/>
  <input type="hidden" name="treeid" value="<c:out value='${org.treeid}'/>"/>
  <input type="hidden" name="OrgID" value="${org.orgID}"/>
  <input type="hidden" name="ParentOrgID" value="${org.parentID}"/>
  <p>Name <input name="OrgName" value="<c:out value='${edit ? org.name : ""}'/>"/></p>
  <p>Code <input name="code" value="<c:out value='${edit ? org.code : ""}'/>"/></p>
  <p>Type <select name="OrgTypeID">
    <c:forEach var="t" items="${orgmap.typelist}">
      <option value="${t.typeID}" ${edit && t.typeID == org.type ? 'selected' : ''}><c:out value="${t.typeName}"/></option>
    </c:forEach>
  </select></p>
  <input type="submit" value="Save"/>
</form>
</body>
</html>
