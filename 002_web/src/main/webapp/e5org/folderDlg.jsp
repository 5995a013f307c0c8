<%@ include file="head.jspf" %>
<title>Pick a folder</title>
<script>
/* the folder tree below calls pick: mode user sets a user's default folder (userID = the user),
   org an org's default folder, map maps the org tree under the folder (userID = the org) */
var mode = "${empty param.mode ? 'user' : param.mode}";
var id = "${userfolder.userID}", docType = "${userfolder.docTypeID}";
function done(text, back) {
  if (text == "1") location = back; else alert("The server refused.");
}
function pick(folderID, libID) {
  var f = {invoke: "setFolder", DocTypeID: docType, DocLibID: libID, FolderID: folderID};
  if (mode == "user") {
    f.UserID = id;
    e5.post("UserFolder.do", f, function (doc, text) { done(text, "UserMgr.do?invoke=UserFormList&UserID=" + id); });
  } else if (mode == "org") {
    f.OrgID = id;
    e5.post("DefaultFolderSet.do", f, function (doc, text) { done(text, "DefaultFolder.do?OrgID=" + id); });
  } else {
    location = "OrgFolder.do?OrgID=" + id + "&fvID=" + folderID
        + (document.getElementById("include").checked ? "&OrgInclude=on" : "");
  }
}
</script>
</head>
<body>
<h3>Pick the folder</h3>
<c:if test="${param.mode == 'map'}">
  <p>Creates a folder for each organization, named after it, under the folder picked (folders of
    the same name are reused). <label><input type="checkbox" id="include"/> Map the organization itself too,
    not only its sub-organizations</label></p>
</c:if>
<iframe src="UserFolderTree.do?invoke=folderRootNode&DocTypeID=${userfolder.docTypeID}&FolderID=${userfolder.folderID}&UserID=${userfolder.userID}"
  style="width: 100%; height: 60vh; border: 1px solid #ccc"></iframe>
</body>
</html>
