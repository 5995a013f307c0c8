<%@ include file="head.jspf" %>
<title>Default folders</title>
<script>
function clearFolder(f) {
  f.invoke = "clearFolder";
  f.OrgID = "${param.OrgID}";
  e5.post("DefaultFolderSet.do", f, function (doc, text) { if (text == "1") location.reload(); else alert("The server refused."); });
}
</script>
</head>
<body>
<h3>Default folders of organization <c:out value="${param.OrgID}"/></h3>
<table class="list">
  <tr><th>Doc type</th><th>Folder</th><th></th></tr>
  <c:forEach var="f" items="${dfList}">
    <tr><td><c:out value="${f.docTypeName}"/></td><td><c:out value="${f.folderNamePath}"/></td>
      <td><a href="UserFolderTree.do?invoke=folderDlg&mode=org&UserID=${f.userID}&DocTypeID=${f.docTypeID}&FolderID=${f.folderID}">Set</a>
        <c:if test="${f.folderID > 0}"><a href="#" onclick="clearFolder({DocTypeID: ${f.docTypeID}, DocLibID: ${f.docLibID}, FolderID: ${f.folderID}}); return false;">Clear</a></c:if>
        <a href="UserFolderTree.do?invoke=folderDlg&mode=map&UserID=${f.userID}&DocTypeID=${f.docTypeID}&FolderID=0">Map the organizations onto folders of this doc type</a></td></tr>
  </c:forEach>
</table>
</body>
</html>
