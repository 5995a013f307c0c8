/* The list page designer (ListPageEdit.jsp). */
var listID = (location.search.match(/[?&]id=(\d+)/) || [0, 0])[1];

function esc(s) { return s == null ? "" : String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/>/g, "&gt;").replace(/"/g, "&quot;"); }
function say(text) { document.getElementById("message").textContent = text || ""; }
function f() { return document.forms.list; }
function get(url, fields, done) { e5.post(url, fields, function (doc, text) { done(doc, text); }); }
function elements(doc, name) { return doc && doc.getElementsByTagName ? Array.prototype.slice.call(doc.getElementsByTagName(name)) : []; }

function start() {
  get("DocType.do", {}, function (doc) {
    elements(doc, "docType").forEach(function (t) { f().doctypeid.add(new Option(t.getAttribute("name"), t.getAttribute("id"))); });
    get("DocCustomBuilder.do", {}, function (doc) {
      elements(doc, "docType").forEach(function (b) { f().rendertype.add(new Option(b.getAttribute("name"), b.getAttribute("id"))); });
      get("IconView.do", {}, function (doc, text) {
        var icons = [];
        try { icons = JSON.parse(text); } catch (e) {}
        icons.forEach(function (i) { f().icon.add(new Option(i.fileName + (i.description ? " " + i.description : ""), i.ID)); });
        if (listID > 0) read(); else loadFields();
      });
    });
  });
}

/* The fields of the doc type as rows: checked when listed, with the column's head and width. */
function loadFields(columns, sortField) {
  get("DocType.do", { docType: f().doctypeid.value }, function (doc) {
    var h = "<table class='list'><tr><th></th><th>Field</th><th>Head</th><th>Width</th></tr>";
    elements(doc, "field").forEach(function (d) {
      var code = d.getAttribute("code"), c = columns && columns[code];
      h += "<tr><td><input type='checkbox' class='field' value='" + esc(code) + "'" + (c ? " checked" : "") + " onchange='sorts()'/></td>"
        + "<td>" + esc(d.getAttribute("name")) + " (" + esc(code) + ")</td>"
        + "<td><input class='head' size='12' value='" + esc(c ? c.head : d.getAttribute("name")) + "'/></td>"
        + "<td><input class='width' size='4' value='" + esc(c ? c.width : 100) + "'/></td></tr>";
    });
    document.getElementById("fields").innerHTML = h + "</table>";
    sorts(sortField);
  });
}
function checked() {
  return Array.prototype.slice.call(document.querySelectorAll("input.field:checked")).map(function (c) {
    var row = c.parentNode.parentNode;
    return { code: c.value, head: row.querySelector("input.head").value, width: row.querySelector("input.width").value };
  });
}
function sorts(selected) {
  var s = f().sortField, keep = selected || s.value;
  s.innerHTML = "";
  checked().forEach(function (c) { s.add(new Option(c.head, c.code)); });
  if (keep) s.value = keep;
}

function listXML() {
  var e = f(), cols = checked(), fields = "", xsl = "", slice = "";
  var grid = e.rendertype.value == "grid";
  cols.forEach(function (c) {
    fields += "<field><name>" + esc(c.code) + "</name><title>" + esc(c.head) + "</title></field>";
    xsl += "<field><type>1</type><title>" + esc(c.head) + "</title><name>" + esc(c.code) + "</name><tooltip>" + esc(c.head) + "</tooltip></field>";
    if (grid) {
      slice += "<td name=\"" + esc(c.code) + "\" t-classname=\"\" t-width=\"" + esc(c.width) + "\" t-template=\"\" t-wrap=\"0\">" + esc(c.head) + "</td>";
    } else {
      slice += "<col><class></class><head>" + esc(c.head) + "</head><name>" + esc(c.code) + "</name><width>" + esc(c.width)
        + "</width><sort>1</sort><template></template><wrap>0</wrap></col>";
    }
  });
  if (grid) slice = "<![CDATA[<tr>" + slice + "</tr>]]>";
  return "<listpage><id>" + e.id.value + "</id><name>" + esc(e.name.value) + "</name><doctypeid>" + e.doctypeid.value
    + "</doctypeid><pathxsl>" + esc(e.pathxsl.value) + "</pathxsl><rendertype>" + esc(e.rendertype.value) + "</rendertype>"
    + "<root><fields>" + fields + "</fields><sort><fields>" + esc(e.sortField.value) + "</fields><types>" + e.sortWay.value
    + "</types></sort><xsl>" + xsl + "</xsl></root>"
    + "<custom><para><icon>" + esc(e.icon.value) + "</icon><auto_seq>" + (e.autoSeq.checked ? 1 : 0) + "</auto_seq><auto_check>"
    + (e.autoCheck.checked ? 1 : 0) + "</auto_check><rows>" + esc(e.rows.value) + "</rows></para><slice>" + slice + "</slice></custom></listpage>";
}

function save() {
  var e = f();
  if (!e.name.value) { say("A list page needs a name."); return; }
  if (!checked().length) { say("Check the fields to list."); return; }
  get("ListSubmit.do", { method: "existListPage", id: e.id.value, doctypeid: e.doctypeid.value, name: e.name.value }, function (d, text) {
    if (text == "true") { say("The doc type has a list page named " + e.name.value + "."); return; }
    var fields = { listxml: listXML(), pathjs: e.pathjs.value, pathcss: e.pathcss.value };
    if (e.change.checked) fields.change = "on";
    get("ListSubmit.do", fields, function (d, text) {
      if (text == "OK") location.href = "ListPageInit.do"; else say("Not saved: " + text);
    });
  });
}

/* Reads the page back: its properties, then its fields and columns. */
function read() {
  get("ListSubmit.do", { method: "getlistpage", id: listID }, function (d, text) {
    var p = JSON.parse(text), e = f();
    document.getElementById("title").textContent = "List page " + p.listID;
    e.id.value = p.listID;
    e.name.value = p.listName;
    e.doctypeid.value = p.docTypeID;
    e.rendertype.value = p.listBuilderName;
    e.pathxsl.value = p.pathXSL || "";
    e.pathjs.value = p.pathJS || "";
    e.pathcss.value = p.pathCSS || "";
    e.icon.value = p.icon;
    e.change.checked = p.old;
    get("ListSubmit.do", { method: "getlistpageinfo", id: listID, showtypeid: p.listBuilderName }, function (d, text) {
      var columns = {};
      try {
        var info = JSON.parse(text);
        var titles = {};
        info.fields.forEach(function (fl) { titles[fl.code] = fl.name; columns[fl.code] = { head: fl.name, width: 100 }; });
        info.columns.forEach(function (c) { columns[c.name] = { head: c.head || titles[c.name], width: c.width }; });
        e.sortWay.value = info.sortWay;
        e.autoSeq.checked = info.showIndex == "1";
        e.autoCheck.checked = info.showChebox == "1";
        e.rows.value = info.rows;
        loadFields(columns, info.sortField);
      } catch (x) { loadFields(); }
    });
  });
}
