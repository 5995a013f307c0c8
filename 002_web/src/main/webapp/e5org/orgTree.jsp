<%@ include file="head.jspf" %>
<title>Organization tree</title>
<script>
var admin = "${rootmenu}" == "rootmenu";
var sel = null, moving = null;
var moveUrl = {1: "OrgMgr.do?invoke=moveOrg", 2: "RoleMgr.do?invoke=moveRole", 3: "UserMgr.do?invoke=moveUser"};
var delUrl = {1: "OrgMgr.do?invoke=delOrg&OrgID=", 2: "RoleMgr.do?invoke=delRole&RoleID=", 3: "UserMgr.do?invoke=delUser&UserID="};

function main(url) { parent.mainFrame.location = url; }
function reloadRoot() {
  e5.tree("tree", "OrgTreeGenerate.do?invoke=orgNode&orgID=0", function (li, node) {
    li.querySelector("a").addEventListener("mousedown", function () { sel = node; });
  });
  actions(0, 0);
}
function showOrg(id) { actions(1, id); main("OrgMgr.do?invoke=updateOrgForm&OrgID=" + id); }
function showRole(id) { actions(2, id); main("RoleMgr.do?invoke=roleFormList&RoleID=" + id); }
function showUser(id) { actions(3, id); main("UserMgr.do?invoke=UserFormList&UserID=" + id); }
function popmenu() {}

/* answers "1" reload the tree */
function call(url) {
  e5.post(url, {}, function (doc, text) {
    if (text == "1") reloadRoot(); else alert("The server refused: " + text);
  });
}
function moveHere(orgID) {
  call(moveUrl[moving.type] + "&SrcID=" + moving.id + "&TgtOrgID=" + orgID);
  moving = null;
}
function remove(type, id, what) {
  if (confirm("Delete " + what + "?")) call(delUrl[type] + id);
}
function newRoleBeside(id) {
  var name = prompt("Name of the new role");
  if (name) e5.post("RoleMgr.do?invoke=addRoleByRole", {RoleID: id, RoleName: name}, reloadRoot);
}

/* the actions of the node picked (type 1 org, 2 role, 3 user; 0 the root) */
function actions(type, id) {
  var name = sel && type ? sel.getAttribute("text") : "Organizations";
  var orgID = sel ? sel.getAttribute("orgID") : 0;
  var list = [];
  function add(label, f) { list.push([label, f]); }
  if (type == 0 && admin) {
    add("New top-level organization", function () { main("OrgMgr.do?invoke=openOrgForm&OrgID=0&treeid=0"); });
    add("Sort top-level organizations", function () { main("Sort.do?invoke=sortOrgForm&OrgID=0"); });
    add("Import at the top level", function () { main("OrgExchange.do?invoke=importNodeForm&orgID=0&treeid=0"); });
    add("Export everything", function () { location = "OrgExchange.do?invoke=exportNode&orgID=0"; });
    add("Search", function () { main("Query.do?invoke=openQueryForm"); });
  }
  if (type == 1) {
    add("Edit", function () { main("OrgMgr.do?invoke=updateOrgForm&OrgID=" + id); });
    add("New sub-organization", function () { main("OrgMgr.do?invoke=openOrgForm&OrgID=" + id + "&treeid=" + id); });
    add("New role", function () { main("RoleMgr.do?invoke=addRoleForm&AddType=org&OrgID=" + id + "&treeid=" + id); });
    add("New user", function () { main("UserMgr.do?invoke=UserForm&OpType=add&OrgID=" + id + "&treeid=" + id); });
    add("Sort sub-organizations", function () { main("Sort.do?invoke=sortOrgForm&OrgID=" + id); });
    add("Sort roles", function () { main("Sort.do?invoke=sortRoleForm&OrgID=" + id); });
    add("Sort users", function () { main("Sort.do?invoke=sortUserForm&OrgID=" + id); });
    add("Grant a role to all its users", function () { main("OrgTreeGenerate.do?invoke=orgRoleRootNode&GrantOrgID=" + id); });
    add("Default folders, map onto folders", function () { main("DefaultFolder.do?OrgID=" + id); });
    add("Export", function () { location = "OrgExchange.do?invoke=exportNode&orgID=" + id; });
    add("Import under it", function () { main("OrgExchange.do?invoke=importNodeForm&orgID=" + id + "&treeid=" + id); });
  }
  if (type == 2) {
    add("Users of the role", function () { main("RoleMgr.do?invoke=roleFormList&RoleID=" + id); });
    add("Edit", function () { main("RoleMgr.do?invoke=updateRoleForm&RoleID=" + id); });
    add("New role beside it", function () { newRoleBeside(id); });
    add("New user with this role", function () { main("UserMgr.do?invoke=UserForm&OpType=add&RoleID=" + id + "&OrgID=" + orgID); });
    add("Grant the role to a user", function () { main("OrgTreeGenerate.do?invoke=orgUserRootNode&RoleID=" + id); });
    add("Class authorization", function () { main("../e5auth/AuthInit.do?RoleID=" + id + "&RoleName=" + encodeURIComponent(name)); });
  }
  if (type == 3) {
    add("View", function () { main("UserMgr.do?invoke=UserFormList&UserID=" + id); });
    add("Edit", function () { main("UserMgr.do?invoke=UserForm&OpType=update&UserID=" + id); });
    add("New user as a copy", function () { main("UserMgr.do?invoke=UserForm&OpType=add&UserID=" + id); });
    add("Grant a role", function () { main("OrgTreeGenerate.do?invoke=orgRoleRootNode&UserID=" + id); });
  }
  if (type > 0) {
    add("Move...", function () { moving = {type: type, id: id, name: name}; actions(type, id); });
    add("Delete", function () { remove(type, id, name); });
  }
  if (moving && (type == 1 || (type == 0 && moving.type == 1)) && !(moving.type == type && moving.id == id)) {
    add("Move " + moving.name + " here", function () { moveHere(id); });
  }
  var box = document.getElementById("actions");
  box.innerHTML = "";
  var h = document.createElement("b");
  h.textContent = name + (type ? " (ID " + id + ")" : "");
  box.appendChild(h);
  for (var i = 0; i < list.length; i++) {
    var a = document.createElement("a");
    a.href = "#";
    a.textContent = list[i][0];
    a.onclick = (function (f) { return function () { f(); return false; }; })(list[i][1]);
    box.appendChild(document.createElement("br"));
    box.appendChild(a);
  }
}
</script>
</head>
<body onload="reloadRoot()">
<a href="#" onclick="sel = null; actions(0, 0); return false;">Organizations</a>
<div id="tree"></div>
<hr/>
<div id="actions"></div>
</body>
</html>
