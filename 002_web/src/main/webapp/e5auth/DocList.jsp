<%@ include file="head.jspf" %>
<title>Documents</title>
</head>
<body>
<c:set var="infos" value="${sessionScope.DocInfos}"/>
<c:choose>
<c:when test="${empty infos}"><p>There are no doc types to grant.</p></c:when>
<c:when test="${infos.docType}">
  <h4>Doc types the role manages, and on which it may grant permissions</h4>
  <form onsubmit="var f = fields(this); f.Type = 2; f.DocClass = 'DocType'; apply(f); return false">
  <table class="list">
    <tr><th>Doc type</th><th>Manage</th><th>Grant permissions</th></tr>
    <c:forEach var="t" items="${infos.types}">
      <c:set var="m" value="${t.docTypeID}_1"/><c:set var="p" value="${t.docTypeID}_2"/>
      <tr><td><c:out value="${t.docTypeName}"/></td>
        <td><input type="checkbox" name="${m}" <c:forEach var="h" items="${doc.manageTypes}">${h == m ? 'checked' : ''}</c:forEach>/></td>
        <td><input type="checkbox" name="${p}" <c:forEach var="h" items="${doc.permTypes}">${h == p ? 'checked' : ''}</c:forEach>/></td></tr>
    </c:forEach>
  </table>
  <p><input type="submit" value="Apply"/></p>
  </form>
</c:when>
<c:otherwise>
  <h4>Doc libs: pick one to grant its folders</h4>
  <ul>
    <c:forEach var="lib" items="${infos.doclibs}">
      <li><a href="treeFolderView.do?Type=Main&DocLibID=${lib.docLibID}"><c:out value="${lib.docLibName}"/></a></li>
    </c:forEach>
    <li><a href="treeFolderView.do?Type=Main&DocLibID=-1">All doc libs</a></li>
  </ul>
</c:otherwise>
</c:choose>
</body>
</html>
