<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Folders and views</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script src="dom.js"></script>
</head>
<body>
<h2>Folders and views</h2>
<div style="float:left; width:300px">
  <h4>Doc libs</h4>
  <div id="libTree"></div>
  <h4 id="libName"></h4>
  <div id="tree"></div>
</div>
<div style="margin-left:320px">
  <p id="selected">Open a doc lib, then click a folder or view.</p>
  <p id="hints"></p>
  <form name="folder" onsubmit="return false">
    <h4>Folder</h4>
    Name <input name="folderName"/> Keep days (0: inherit) <input name="keepDay" size="4"/><br/>
    Filters (groups by ",", filters of a group by "-", e.g. 3-5,7) <input name="fvFilters"/>
    Rules (e.g. 7,3) <input name="fvRules"/> List pages <input name="fvListPages"/><br/>
    <input type="button" value="Create sub-folder" onclick="fvCall('Folder', 'createFolder')"/>
    <input type="button" value="Save folder" onclick="fvCall('Folder', 'updateFolder')"/>
    <input type="button" value="Delete folder" onclick="fvCall('Folder', 'deleteFolder')"/>
  </form>
  <form name="view" onsubmit="return false">
    <h4>View</h4>
    Name <input name="viewName"/> Formula <input name="viewFormula" size="30"/><br/>
    Filters <input name="viewFVFilters"/> Rules <input name="viewFVRules"/> List pages <input name="viewFVListPages"/><br/>
    <input type="button" value="Create view in the folder" onclick="fvCall('View', 'createView')"/>
    <input type="button" value="Save view" onclick="fvCall('View', 'updateView')"/>
    <input type="button" value="Delete view" onclick="fvCall('View', 'deleteView')"/>
  </form>
  <h4>Order of the sub-folders</h4>
  <ol id="subs"></ol>
  <input type="button" value="Save the order" onclick="saveOrder()"/>
</div>
<script>
var lib = "<c:out value='${param.DocLibID}'/>", fv = 0;
e5.tree("libTree", "FolderTree.do", function (li, node) {
  if (node.getAttribute("parentID") == "0") {
    var a = document.createElement("a");
    a.href = "#"; a.textContent = " [open]";
    a.onclick = function () { openLib(node.getAttribute("docLibID")); return false; };
    li.insertBefore(a, li.childNodes[2] || null);
  }
});
if (lib) openLib(lib);

function openLib(id) {
  lib = id;
  e5.tree("tree", "showFolderTree.do?DocLibID=" + id);
  call("DocLib", { invoke: "getDocLib", docLibID: id }, function (text) {
    var l = parse(text)[0];
    document.getElementById("libName").textContent = l.docLibName;
    call("Filter", { invoke: "getFilters", docTypeID: l.docTypeID }, function (f) {
      call("Rule", { invoke: "getRules", docTypeID: l.docTypeID }, function (r) {
        document.getElementById("hints").textContent = "Filters: " + (parse(f) || []).map(function (x) {
          return x.filterID + " " + x.filterName; }).join(", ") + ". Rules: " + (parse(r) || []).map(function (x) {
          return x.ruleID + " " + x.ruleName; }).join(", ") + ".";
      });
    });
  });
}
function ids(list, key) { return (list || []).map(function (x) { return x[key]; }).join(","); }
function contextClick(id, type) { nodeClick(id, type); }
function nodeClick(id, type) {
  fv = id;
  var kind = type == 1 ? "Folder" : "View", form = document.forms[kind.toLowerCase()];
  call(kind, { invoke: "get" + kind, fvid: id }, function (text) {
    var f = parse(text)[0];
    document.getElementById("selected").textContent = kind + " " + f.FVName + " (" + id + ")";
    if (type == 1) { form.folderName.value = f.FVName; form.keepDay.value = f.keepDay; }
    else { form.viewName.value = f.FVName; form.viewFormula.value = f.viewFormula || ""; }
  });
  var prefix = type == 1 ? "fv" : "viewFV";
  call(kind, { invoke: "getFilters", fvid: id }, function (text) {
    form[prefix + "Filters"].value = (parse(text) || []).map(function (g) { return ids(g, "filterID").replace(/,/g, "-"); }).join(",");
  });
  call(kind, { invoke: "getRules", fvid: id }, function (text) { form[prefix + "Rules"].value = ids(parse(text), "ruleID"); });
  call(kind, { invoke: "getListPages", fvid: id }, function (text) { form[prefix + "ListPages"].value = ids(parse(text), "listID"); });
  var x = new XMLHttpRequest();
  x.open("GET", "ShowSubFolders.do?folderID=" + id);
  x.onload = function () {
    var h = "", nodes = x.responseXML.documentElement.getElementsByTagName("tree");
    for (var i = 0; i < nodes.length; i++)
      h += "<li data-id='" + nodes[i].getAttribute("fvID") + "'>" + esc(nodes[i].getAttribute("text"))
        + " <a href='#' onclick='up(this.parentNode); return false'>up</a></li>";
    document.getElementById("subs").innerHTML = h;
  };
  x.send();
}
function up(li) { if (li.previousSibling) li.parentNode.insertBefore(li, li.previousSibling); }
function saveOrder() {
  var order = [];
  document.querySelectorAll("#subs li").forEach(function (li) { order.push(li.getAttribute("data-id")); });
  call("Folder", { invoke: "reArrangeSubFVs", subFVs: order.join(",") }, function (text) { done(text); openLib(lib); });
}
function fvCall(kind, invoke) {
  if (!fv) { alert("Click a folder or view first."); return; }
  if (invoke.indexOf("delete") == 0 && !confirm("Delete it and everything below it?")) return;
  var form = document.forms[kind.toLowerCase()], f = { invoke: invoke };
  for (var i = 0; i < form.elements.length; i++) if (form.elements[i].name) f[form.elements[i].name] = form.elements[i].value;
  f.parentID = f.parentFolderID = f.folderID = f.fvid = fv;
  call(kind, f, function (text) { if (text == "-1") alert("Failed."); openLib(lib); });
}
</script>
</body>
</html>
