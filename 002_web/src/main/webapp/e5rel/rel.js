/* The relation table page: relation tables of a doc type, their columns, and their bindings to doc libs. */
var current = 0, tableFields = [], libFields = [];

var call = e5.call, parse = e5.parse, esc = e5.esc, table = e5.table, options = e5.options;
function done(text) { if (text != "1") alert(text == "0" ? "The doc lib is bound for that category type already." : "Failed: " + text); }
function fill(select, list, value, text) {
  select.innerHTML = "";
  options(select, list, value, text);
}

function start() {
  call("../e5dom/DocType", { invoke: "getDocTypes" }, function (text) {
    var types = parse(text) || [];
    fill(document.getElementById("types"), types, function (t) { return t.docTypeID; }, function (t) { return t.docTypeName; });
    if (types.length) selectType(types[0].docTypeID);
  });
  call("../e5dom/DocLib", { invoke: "getAllE5DataSources" }, function (text) {
    fill(document.getElementById("dataSources"), parse(text) || [], function (d) { return d.dsID; },
      function (d) { return d.name + " (" + d.dbType + ")"; });
  });
  call("RelTableDocLib", { invoke: "getCatTypes" }, function (text) {
    fill(document.forms.bind.catTypeId, parse(text) || [], function (t) { return t.catType; }, function (t) { return t.name; });
  });
  fill(document.forms.field.E5TypeName, ["VARCHAR", "CHAR", "INTEGER", "LONG", "FLOAT", "DOUBLE", "DATE", "TIME",
    "TIMESTAMP", "CLOB", "BLOB"], String, String);
  loadBindings();
}

function selectType(id) {
  current = id;
  call("../e5dom/DocType", { invoke: "getDocTypeFields", docTypeID: id }, function (text) {
    libFields = parse(text) || [];
    var h = "";
    libFields.forEach(function (f) {
      h += "<label><input type='checkbox' name='fieldIds' value='" + f.fieldID + "'/>" + esc(f.columnCode) + "</label> ";
    });
    document.getElementById("fields").innerHTML = h;
    document.querySelectorAll("select.libFields").forEach(function (s) {
      fill(s, libFields, function (f) { return f.columnCode; }, function (f) { return f.columnCode; });
    });
  });
  call("../e5dom/DocLib", { invoke: "getDocLibs", docTypeID: id }, function (text) {
    fill(document.forms.bind.docLibId, parse(text) || [], function (l) { return l.docLibID; }, function (l) { return l.docLibName; });
  });
  loadTables();
}

function loadTables() {
  call("RelTable", { invoke: "getRelTables", docTypeId: current }, function (text) {
    var list = parse(text) || [];
    table("tables", list, [["ID", "id"], ["Name", "name"], ["Table", "tableName"], ["Data source", "dsID"]], function (t) {
      return "<a href='#' onclick='showTable(" + t.id + "); return false'>Columns</a> "
        + "<a href='#' onclick='renameTable(" + t.id + "); return false'>Rename</a> "
        + "<a href='#' onclick='deleteTable(" + t.id + "); return false'>Delete</a>";
    });
    fill(document.forms.bind.relTableId, list, function (t) { return t.id; }, function (t) { return t.name + " (" + t.tableName + ")"; });
    loadPairFields();
  });
}

function checkedFields() {
  var ids = [];
  document.querySelectorAll("input[name=fieldIds]:checked").forEach(function (c) { ids.push(c.value); });
  return ids.join(",");
}
function genDDL() {
  var f = document.forms.create;
  call("RelTable", { invoke: "genCreateDDL", dsID: f.dsID.value, name: f.relName.value, refDocTypeID: current,
    tableName: f.tableName.value, fieldIds: checkedFields() }, function (text) {
    var ddl = parse(text);
    if (ddl && ddl.length) f.ddl.value = ddl[0]; else alert("No DDL: choose fields and a table name that is free.");
  });
}
function createTable(f) {
  call("RelTable", { invoke: "createRelTable", dsID: f.dsID.value, name: f.relName.value,
    refDocTypeID: current, tableName: f.tableName.value, fieldIds: checkedFields() }, function (text) {
    if (/^[0-9]+$/.test(text)) { f.ddl.value = ""; loadTables(); showTable(text); } else alert(text);
  });
}
function renameTable(id) {
  var name = prompt("New name");
  if (name) call("RelTable", { invoke: "updateRelTable", tableId: id, newName: name }, function (text) { done(text); loadTables(); });
}
function deleteTable(id) {
  if (confirm("Drop the table and its bindings?")) call("RelTable", { invoke: "deleteRelTable", tableId: id }, function (text) {
    done(text); loadTables(); loadBindings(); document.getElementById("table").style.display = "none";
  });
}
function showTable(id) {
  call("RelTable", { invoke: "getRelTable", tableId: id }, function (text) {
    var t = (parse(text) || [])[0];
    if (!t) return;
    document.getElementById("table").style.display = "";
    document.getElementById("tableName").textContent = t.tableName + " (" + t.name + ")";
    document.forms.field.setAttribute("data-id", id);
    call("RelTableDocLib", { invoke: "getRelTableFields", tableId: id }, function (cols) {
      table("columns", parse(cols) || [], [["Name", "name"], ["Type", "type"], ["Length", "length"], ["Nullable", "nullable"]]);
    });
  });
}
function addField(f) {
  var id = f.getAttribute("data-id");
  call("RelTable", { invoke: "addField", tableId: id, fieldName: f.fieldName.value, E5TypeName: f.E5TypeName.value,
    length: f.fieldLength.value, nullable: f.nullable.checked ? "1" : "0" }, function (text) { done(text); showTable(id); loadPairFields(); });
}
function findBySuffix() {
  call("RelTable", { invoke: "getRelTableBySuffix", tableSuffix: document.getElementById("suffix").value }, function (text) {
    var t = (parse(text) || [])[0];
    document.getElementById("found").innerHTML = t ? "<a href='#' onclick='showTable(" + t.id + "); return false'>"
      + esc(t.name) + " (doc type " + t.refDocTypeID + ")</a>" : "none";
  });
}

function loadPairFields() {
  var id = document.forms.bind.relTableId.value;
  tableFields = [];
  document.getElementById("pairs").innerHTML = "";
  if (id) call("RelTableDocLib", { invoke: "getRelTableFields", tableId: id }, function (text) { tableFields = parse(text) || []; });
}
function addPair() {
  var p = document.createElement("p");
  p.className = "pair";
  p.innerHTML = "Table field <select></select> goes with lib field <select class='libFields'></select>";
  var s = p.querySelectorAll("select");
  fill(s[0], tableFields, function (f) { return f.name; }, function (f) { return f.name; });
  fill(s[1], libFields, function (f) { return f.columnCode; }, function (f) { return f.columnCode; });
  document.getElementById("pairs").appendChild(p);
}
function bindTable(f) {
  var pairs = [];
  document.querySelectorAll("p.pair").forEach(function (p) {
    var s = p.querySelectorAll("select");
    pairs.push(s[0].value + ":" + s[1].value);
  });
  call("RelTableDocLib", { invoke: "createRelation", relTableId: f.relTableId.value, docLibId: f.docLibId.value,
    catTypeId: f.catTypeId.value, categoryField: f.categoryField.value, ignoreFlag: f.ignoreFlag.checked ? "1" : "0",
    newFlag: f.newFlag.checked ? "1" : "0", relFields: pairs.join(",") }, function (text) { done(text); loadBindings(); });
}
function loadBindings() {
  call("RelTableDocLib", { invoke: "getRelTableDocLibs" }, function (text) {
    table("bindings", parse(text) || [], [["Relation table", "relTableID"], ["Doc lib", "docLibID"],
      ["Category type", "catTypeID"], ["Category field", "categoryField"], ["Ignore", "ignoreFlag"]], function (b) {
      var key = b.docLibID + "," + b.catTypeID;
      return "<a href='#' onclick='readBinding(" + key + "); return false'>Read</a> "
        + "<a href='#' onclick='removeBinding(" + key + "); return false'>Remove</a>";
    });
  });
}
function readBinding(lib, type) {
  call("RelTableDocLib", { invoke: "getRelTableDocLib", docLibId: lib, catTypeId: type }, function (text) {
    var b = (parse(text) || [])[0];
    document.getElementById("binding").textContent = b ? "Doc lib " + lib + ", category type " + type
      + ": relation table " + b.relTableID + ", field pairs " + b.relatedFields : "Not bound.";
  });
}
function removeBinding(lib, type) {
  call("RelTableDocLib", { invoke: "removeRelTableDocLib", docLibId: lib, catTypeId: type }, function (text) {
    done(text); loadBindings(); document.getElementById("binding").textContent = "";
  });
}
