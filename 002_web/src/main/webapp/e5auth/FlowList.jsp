<%@ include file="head.jspf" %>
<title>Flows</title>
</head>
<body>
<c:set var="infos" value="${sessionScope.FlowInfos}"/>
<c:choose>
<c:when test="${empty infos}"><p>There are no flows to grant.</p></c:when>
<c:otherwise>
  <h4>${infos.docType ? 'Doc types whose flows' : 'Flows'} the role manages, and on which it may grant permissions</h4>
  <form onsubmit="var f = fields(this); f.Type = 3; apply(f); return false">
  <table class="list">
    <tr><th>Doc type</th><c:if test="${!infos.docType}"><th>Flow</th></c:if><th>Manage</th><th>Grant permissions</th></tr>
    <c:forEach var="t" items="${infos.types}" varStatus="s">
      <c:choose>
      <c:when test="${infos.docType}">
        <c:set var="m" value="${t.docTypeID}_1"/><c:set var="p" value="${t.docTypeID}_2"/>
        <tr><td><c:out value="${t.docTypeName}"/></td>
          <td><input type="checkbox" name="${m}" <c:forEach var="h" items="${flow.manageFlows}">${h == m ? 'checked' : ''}</c:forEach>/></td>
          <td><input type="checkbox" name="${p}" <c:forEach var="h" items="${flow.permFlows}">${h == p ? 'checked' : ''}</c:forEach>/></td></tr>
      </c:when>
      <c:otherwise>
        <c:forEach var="fl" items="${infos.flows[s.index]}">
          <c:set var="m" value="${fl.ID}_1"/><c:set var="p" value="${fl.ID}_2"/>
          <tr><td><c:out value="${t.docTypeName}"/></td><td><c:out value="${fl.name}"/></td>
            <td><input type="checkbox" name="${m}" <c:forEach var="h" items="${flow.manageFlows}">${h == m ? 'checked' : ''}</c:forEach>/></td>
            <td><input type="checkbox" name="${p}" <c:forEach var="h" items="${flow.permFlows}">${h == p ? 'checked' : ''}</c:forEach>/></td></tr>
        </c:forEach>
      </c:otherwise>
      </c:choose>
    </c:forEach>
  </table>
  <p><input type="submit" value="Apply"/></p>
  </form>
</c:otherwise>
</c:choose>
</body>
</html>
