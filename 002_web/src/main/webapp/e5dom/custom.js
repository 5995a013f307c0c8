/* The custom form, query form and detail view page (CustomMain.jsp): "kind" is form, query or view. */
var controller = kind == "view" ? "DetailView" : kind == "query" ? "QueryForm" : "Form";
var root = kind == "view" ? "viewdetail" : "formcustom";
var items = {}, types = [];

function call(fields, done) {
  e5.post(controller + ".do", fields, function (x, text) { if (done) done(text); });
}
function parse(text) { try { return JSON.parse(text); } catch (e) { return null; } }
function esc(s) { return s == null ? "" : String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;"); }
function cdata(s) { return "<![CDATA[" + String(s).replace(/]]>/g, "]]]]><![CDATA[>") + "]]>"; }
function say(text) { document.getElementById("message").textContent = text || ""; }
function f() { return document.forms.editor; }

function start() {
  e5.post("DocType.do", { invoke: "getDocTypes" }, function (x, text) {
    types = parse(text);
    if (!Array.isArray(types)) types = [];
    types.forEach(function (t) { f().docTypeID.add(new Option(t.docTypeName + " (code " + t.code + ")", t.docTypeID)); });
    loadFields();
  });
  list();
}

/* The list of the forms (views) by doc type, with what can be done to each. */
function list() {
  call({ action: kind == "view" ? "getviewsforjson" : "listFormJson" }, function (text) {
    var groups = parse(text) || [], h = "";
    items = {};
    groups.forEach(function (g) {
      h += "<h4>" + esc(g.docTypeName) + "</h4><table class='list'><tr><th>ID</th><th>Name</th><th>Code</th><th></th></tr>";
      g.forms.forEach(function (i) {
        items[i.id] = i;
        h += "<tr><td>" + i.id + "</td><td>" + esc(i.name) + "</td><td>" + esc(i.code) + "</td><td>"
          + "<a href='#' onclick='read(" + i.id + ");return false'>Edit</a> "
          + "<a href='" + controller + ".do?action=preView&formID=" + i.id + "' target='_blank'>Preview</a> "
          + "<a href='#' onclick='copy(" + i.id + ");return false'>Clone</a> "
          + "<a href='#' onclick='del(" + i.id + ");return false'>Delete</a>"
          + (kind == "form" ? " <a href='Form.do?action=exportToJsp&formID=" + i.id + "'>Export JSP</a>"
            + " <a href='#' onclick='showRegister(" + i.id + ");return false'>Register as operation</a>" : "")
          + "</td></tr>";
      });
      h += "</table>";
    });
    document.getElementById("list").innerHTML = h || "<p>None yet.</p>";
  });
}

function loadFields(checked) {
  var type = f().docTypeID.value;
  if (!type) return;
  e5.post("DocType.do", { invoke: "getDocTypeFields", docTypeID: type }, function (x, text) {
    var h = "";
    (parse(text) || []).forEach(function (d) {
      h += "<label><input type='checkbox' name='field' value='" + esc(d.columnCode) + "' data-title='" + esc(d.columnName) + "'"
        + (checked && checked.indexOf(d.columnCode) >= 0 ? " checked" : "") + "/>" + esc(d.columnName) + "</label> ";
    });
    document.getElementById("fields").innerHTML = h;
  });
}
function checkedFields() {
  return Array.prototype.slice.call(document.querySelectorAll("#fields input:checked"));
}

/* A table body with a row per checked field: its name, then its placeholder. */
function layout() {
  var h = "<TBODY customwidth=\"" + f().width.value + "\" customheight=\"" + f().height.value + "\">\n";
  checkedFields().forEach(function (c) {
    h += "<TR><TD>" + esc(c.getAttribute("data-title")) + "</TD><TD>@" + c.value + "@</TD></TR>\n";
  });
  f().html.value = h + "</TBODY>";
}

function xml(id, name, code) {
  var e = f(), fields = "";
  checkedFields().forEach(function (c) { fields += "<field code=\"" + esc(c.value) + "\"/>"; });
  return "<" + root + "><formid>" + id + "</formid><doctypeid>" + e.docTypeID.value + "</doctypeid>"
    + "<formcode>" + esc(code) + "</formcode><formname>" + esc(name) + "</formname>"
    + "<csspath>" + esc(e.pathCSS.value) + "</csspath><jspath>" + esc(e.pathJS.value) + "</jspath>"
    + "<root>" + fields + "</root><custom>" + cdata(e.html.value) + "</custom></" + root + ">";
}

/* Saves the editor: the name and code are checked first. */
function save(asNew) {
  var e = f(), id = asNew ? 0 : e.id.value, name = e.name.value, code = e.code.value;
  if (!name || !code) { say("A name and a code are needed."); return; }
  checkFree(id, name, code, function () {
    var fields = { action: kind == "view" ? "update" : "updateForm", formxml: xml(id, name, code) };
    if (kind == "view" && id > 0) fields.flag = "update";
    call(fields, function (text) {
      var saved = parse(text);
      if (!saved || !saved.length) { say("Not saved: " + text); return; }
      say("Saved as " + saved[0].id + ".");
      e.id.value = saved[0].id;
      document.getElementById("editorTitle").textContent = "Edit " + saved[0].id;
      list();
    });
  });
}
function checkFree(id, name, code, then) {
  var type = f().docTypeID.value;
  if (kind == "view") {
    call({ action: "existView", docTypeID: type, formCode: code, formID: id }, function (text) {
      if (text == "OK") say("The code " + code + " is taken."); else then();
    });
  } else {
    call({ action: "existform", doctiypeid: type, formid: id, formname: name, formcode: code }, function (text) {
      if (text) say(text); else then();
    });
  }
}

function read(id) {
  call(kind == "view" ? { action: "getview", formID: id } : { action: "getForm", formID: id }, function (text) {
    edit(parse(text));
  });
}
function edit(item) {
  var e = f();
  say("");
  e.id.value = item ? item.id : 0;
  e.name.value = item ? item.name : "";
  e.code.value = item ? item.code : "";
  e.pathCSS.value = item && item.pathCSS || "";
  e.pathJS.value = item && item.pathJS || "";
  var slice = item ? (kind == "view" ? item.slice : item.formSlice) : "";
  var rootXML = item ? (kind == "view" ? item.fields : item.formFields) : "";
  e.html.value = slice ? new DOMParser().parseFromString(slice, "text/xml").documentElement.textContent : "";
  var codes = [];
  if (rootXML) {
    var nodes = new DOMParser().parseFromString(rootXML, "text/xml").getElementsByTagName("field");
    for (var i = 0; i < nodes.length; i++) codes.push(nodes[i].getAttribute("code"));
  }
  if (item) e.docTypeID.value = item.docTypeID;
  loadFields(codes);
  document.getElementById("editorTitle").textContent = item ? "Edit " + item.id : "New";
}

function copy(id) {
  var item = items[id];
  var name = prompt("Name of the copy", item.name + " copy");
  if (!name) return;
  var code = prompt("Code of the copy", item.code + "_copy");
  if (!code) return;
  if (kind == "view") {
    /* a detail view is copied by saving it anew */
    call({ action: "getview", formID: id }, function (text) {
      edit(parse(text));
      setTimeout(function () { f().name.value = name; f().code.value = code; save(true); }, 300);
    });
    return;
  }
  call({ action: "cloneForm", formID: id, formname: name, formcode: code, doctiypeid: item.docTypeID }, function (text) {
    var r = parse(text);
    if (r && r.length && r[0].id) { say("Cloned as " + r[0].id + "."); list(); } else say(r && r.length ? r[0] : text);
  });
}

function del(id) {
  if (!confirm("Delete " + items[id].name + "?")) return;
  call(kind == "view" ? { action: "delete", formID: id, docTypeID: items[id].docTypeID } : { action: "delForm", formID: id },
    function () { say("Deleted."); list(); });
}

function showRegister(id) {
  document.getElementById("operation").style.display = "";
  document.forms.op.formID.value = id;
  document.forms.op.formcode.value = items[id].code;
  document.forms.op.operationname.value = items[id].name;
}
function register() {
  var o = document.forms.op;
  call({ action: "registOperate", formID: o.formID.value, formcode: o.formcode.value, operationname: o.operationname.value,
    dealCount: o.dealCount.value, width: o.width.value, height: o.height.value }, function (text) {
    var r = parse(text);
    if (r && r.length && r[0].id) { say("Registered as an operation of the doc type."); list(); } else say(r && r.length ? r[0] : text);
  });
}
