/* The doc type page: doc types, their fields, relations, doc libs, filters and rules. */
var fieldsByID = {}, itemsByID = {};

var call = e5.call, parse = e5.parse, esc = e5.esc, table = e5.table, options = e5.options;
function done(text) { if (text != "1" && text != "ok") alert(text); }

function start() {
  loadTypes();
  call("DocType", { invoke: "getApps" }, function (text) {
    var apps = [{ appID: 0, name: "(none)" }].concat(parse(text) || []);
    document.querySelectorAll("select.apps").forEach(function (s) {
      options(s, apps, function (a) { return a.appID; }, function (a) { return a.name + (a.version ? " " + a.version : ""); });
    });
  });
  call("DocType", { invoke: "getSysFields" }, function (text) {
    document.querySelectorAll("div.sysfields").forEach(function (d) {
      var h = "";
      parse(text).forEach(function (f) {
        h += "<label><input type='checkbox' name='" + d.getAttribute("data-name") + "' value='" + f.columnCode + "'"
          + (f.attribute == 1 ? " checked disabled" : "") + "/>" + esc(f.columnName) + "</label> ";
      });
      d.innerHTML = h;
    });
  });
  options(document.forms.field.dataType, ["VARCHAR", "CHAR", "INTEGER", "LONG", "FLOAT", "DOUBLE", "DATE", "TIME",
    "TIMESTAMP", "CLOB", "BLOB", "EXTFILE"], String, String);
  call("DocLib", { invoke: "getAllE5DataSources" }, function (text) {
    options(document.getElementById("dataSources"), parse(text) || [], function (d) { return d.dsID; },
      function (d) { return d.name + " (" + d.dbType + ")"; });
  });
  call("DocLib", { invoke: "getStorageListForJson" }, function (text) {
    options(document.getElementById("devices"), parse(text) || [], function (d) { return d.deviceName; },
      function (d) { return d.deviceName; });
  });
  if (current) select(current);
}

function loadTypes() {
  call("DocType", { invoke: "getDocTypes" }, function (text) {
    var h = "";
    (parse(text) || []).forEach(function (t) {
      h += "<li><a href='#' onclick='select(" + t.docTypeID + "); return false'>" + esc(t.docTypeName) + "</a></li>";
    });
    document.getElementById("types").innerHTML = h || "<li>No doc types yet.</li>";
  });
}
function createType(form) {
  call("DocType", { invoke: "createDocType", docTypeName: form.docTypeName.value, appID: form.appID.value }, function (id) {
    if (id == "-1") alert("The doc type was not created."); else { loadTypes(); select(id); }
  });
}
function createApp(form) {
  var f = {};
  ["name", "version", "absversion", "provider", "initinfo"].forEach(function (k) { f[k] = form[k].value; });
  f.invoke = "createApp";
  call("DocType", f, function (text) { alert(text == "ok" ? "Created." : text.indexOf("isExist") > 0 ? "It exists already." : "Failed."); location.reload(); });
}

function select(id) {
  current = id;
  document.getElementById("type").style.display = "";
  document.forms.field.docTypeID.value = id;
  document.getElementById("deleted").href = "DocTypeFieldRestore.do?docTypeID=" + id;
  call("DocType", { invoke: "getDocType", docTypeID: id }, function (text) {
    var t = parse(text)[0];
    document.getElementById("typeName").textContent = t.docTypeName + " (" + t.docTypeID + ")";
    document.getElementById("typeInfo").textContent = "Application " + t.appID + (t.descInfo ? ", " + t.descInfo : "");
    var related = (t.relatedTypes || "").split(","), h = "";
    call("DocType", { invoke: "getDocTypes" }, function (all) {
      (parse(all) || []).forEach(function (o) {
        if (o.docTypeID != id) h += "<label><input type='checkbox' name='types' value='" + o.docTypeID + "'"
          + (related.indexOf(String(o.docTypeID)) >= 0 ? " checked" : "") + "/>" + esc(o.docTypeName) + "</label> ";
      });
      document.getElementById("relations").innerHTML = h;
    });
  });
  loadFields();
  loadLibs();
  loadItems("Filter");
  loadItems("Rule");
  newField();
}

function loadFields() {
  call("DocType", { invoke: "getDocTypeFields", docTypeID: current }, function (text) {
    var list = parse(text) || [];
    list.forEach(function (f) { fieldsByID[f.fieldID] = f; });
    table("fields", list, [["Code", "columnCode"], ["Name", "columnName"], ["Data type", "dataType"], ["Length", "dataLength"],
      ["Edit type", "beanName"], ["Nullable", "isNull"], ["Kind (3 user)", "attribute"], ["Status", "status"]], function (f) {
        return "<a href='#' onclick='editField(" + f.fieldID + "); return false'>Edit</a> "
          + "<a href='#' onclick='deleteField(" + f.fieldID + "); return false'>Delete</a>";
      });
  });
}
function newField() {
  var f = document.forms.field;
  f.isNew.value = "1"; f.fieldID.value = "0";
  f.columnCode.disabled = f.dataType.disabled = f.dataLength.disabled = false;
  loadEditTypes(0);
}
function editField(id) {
  var f = document.forms.field, field = fieldsByID[id];
  f.isNew.value = "0"; f.fieldID.value = id;
  f.columnCode.value = field.columnCode; f.columnName.value = field.columnName; f.dataType.value = field.dataType;
  f.dataLength.value = field.dataLength; f.options.value = field.options || ""; f.URL.value = field.url || "";
  f.columnCode.disabled = f.dataType.disabled = f.dataLength.disabled = true;
  loadEditTypes(field.editType);
}
function loadEditTypes(selected) {
  var f = document.forms.field;
  call("DocTypeField", { invoke: "getDocTypeFieldInfos", dataType: f.dataType.value, fieldID: f.fieldID.value,
    editType: selected || 0, modify: f.isNew.value == "1" ? "" : "modify" }, function (text) {
    f.editType.innerHTML = "";
    (parse(text) || []).forEach(function (t) {
      var o = new Option(t.typeName, t.code);
      o.disabled = t.code == -1; o.selected = t.code == selected;
      f.editType.add(o);
    });
  });
}
function deleteField(id) {
  if (confirm("Delete the field (with its companion fields)?"))
    call("DocType", { invoke: "deleteDocTypeField", fieldID: id }, function (text) { done(text); loadFields(); });
}
function relate(form) {
  var types = [];
  form.querySelectorAll("input[name=types]:checked").forEach(function (c) { types.push("types=" + c.value); });
  var x = new XMLHttpRequest();
  x.open("POST", "DocType.do");
  x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded");
  x.onload = function () { done(x.responseText); };
  x.send(["invoke=updateDocTypeRelation", "docTypeID=" + current].concat(types).join("&"));
}

function loadLibs() {
  call("DocType", { invoke: "getDocLibsToBeUpdated", docTypeID: current }, function (old) {
    var stale = (parse(old) || []).map(function (l) { return l.docLibID; });
    call("DocLib", { invoke: "getDocLibs", docTypeID: current }, function (text) {
      table("libs", parse(text), [["ID", "docLibID"], ["Name", "docLibName"], ["Table", "docLibTable"],
        ["Data source", "dsID"], ["Keep days", "keepDay"], ["Storage", "storageDevice"], ["Description", "description"]], function (l) {
          return "<a href='FolderMain.jsp?DocLibID=" + l.docLibID + "'>Folders</a> "
            + "<a href='#' onclick='updateLib(" + l.docLibID + "); return false'>Rename</a> "
            + "<a href='#' onclick='libCall(\"deleteDoLib\", " + l.docLibID + "); return false'>Delete</a> "
            + (stale.indexOf(l.docLibID) >= 0 ? "<a href='#' onclick='libCall(\"alterDocLib\", " + l.docLibID
              + "); return false'>Add the new fields' columns</a>" : "");
        });
    });
  });
}
function genDDL() {
  var f = document.forms.lib;
  call("DocLib", { invoke: "genDocLibCreationDDL", docTypeID: current, dsID: f.dsID.value }, function (text) {
    if (text == "-1") alert("No DDL: the doc type has no fields or the data source is not reachable.");
    else f.DDL.value = text;
  });
}
function createLib(f) {
  call("DocLib", { invoke: "createDocLib", DDL: f.DDL.value, docTypeID: current, dsID: f.dsID.value, docLibName: f.docLibName.value,
    description: f.description.value, keepDay: f.keepDay.value, docLibTable: f.docLibTable.value,
    attachDevName: f.attachDevName.value, shareRecordTable: f.shareRecordTable.checked ? "on" : "" }, function (text) {
    done(text); loadLibs();
  });
}
function updateLib(id) {
  call("DocLib", { invoke: "getDocLib", docLibID: id }, function (text) {
    var l = parse(text)[0], name = prompt("Name", l.docLibName);
    if (name == null) return;
    var desc = prompt("Description", l.description || "");
    call("DocLib", { invoke: "updateDocLib", docLibID: id, docLibName: name, docLibDesc: desc,
      attachDevName: l.storageDevice }, function (t) { done(t); loadLibs(); });
  });
}
function libCall(invoke, id) {
  if (invoke == "deleteDoLib" && !confirm("Delete the doc lib and its folders (its table stays)?")) return;
  call("DocLib", { invoke: invoke, docLibID: id }, function (text) { done(text); loadLibs(); });
}

/* filters and rules: kind is "Filter" or "Rule" */
function loadItems(kind) {
  var key = kind.toLowerCase() + "ID", name = kind.toLowerCase() + "Name";
  call(kind, { invoke: "get" + kind + "s", docTypeID: current }, function (text) {
    var list = parse(text) || [];
    list.forEach(function (i) { itemsByID[kind + i[key]] = i; });
    var cols = kind == "Filter" ? [["ID", key], ["Name", name], ["Formula", "formula"], ["Description", "description"]]
      : [["ID", key], ["Name", name], ["Class", "ruleClassName"], ["Method", "ruleMethod"], ["Arguments", "ruleArguments"]];
    table(kind.toLowerCase() + "s", list, cols, function (i) {
      var a = "(\"" + kind + "\", " + i[key] + "); return false'>";
      return "<a href='#' onclick='showUsers" + a + "Used by</a> <a href='#' onclick='editItem" + a
        + "Edit</a> <a href='#' onclick='deleteItem" + a + "Delete</a>";
    });
  });
}
function editItem(kind, id) {
  var form = document.forms[kind.toLowerCase()], item = itemsByID[kind + id];
  for (var i = 0; i < form.elements.length; i++) {
    var e = form.elements[i];
    if (e.name && item[e.name] !== undefined) e.value = item[e.name] == null ? "" : item[e.name];
  }
}
function saveItem(kind, form) {
  var key = kind.toLowerCase() + "ID", f = { docTypeID: current };
  for (var i = 0; i < form.elements.length; i++) if (form.elements[i].name) f[form.elements[i].name] = form.elements[i].value;
  f.invoke = (f[key] > 0 ? "update" : "create") + kind;
  call(kind, f, function (text) { done(text); form.reset(); form[key].value = 0; loadItems(kind); });
}
function deleteItem(kind, id) {
  var f = { invoke: "delete" + kind };
  f[kind.toLowerCase() + "ID"] = id;
  if (confirm("Delete it? The folders and views using it lose it.")) call(kind, f, function (text) { done(text); loadItems(kind); });
}
function showUsers(kind, id) {
  var f = { invoke: "get" + kind };
  f[kind.toLowerCase() + "ID"] = id;
  call(kind, f, function (text) {
    var fvs = (parse(text) || [{}])[0].fvs || [];
    document.getElementById("users").textContent = kind + " " + id + " is used by: "
      + (fvs.map(function (v) { return v.FVName + " (" + v.FVID + ")"; }).join(", ") || "no folder or view");
  });
}
