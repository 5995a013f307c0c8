/* The console's shared script: posting forms, and the lazy trees fed by the tree controllers. */
var e5 = {
  /* Posts the fields url-encoded and hands the reply (an XML document, or text) to done. */
  post: function (url, fields, done) {
    var body = [];
    for (var k in fields) {
      if (fields[k] != null) body.push(encodeURIComponent(k) + "=" + encodeURIComponent(fields[k]));
    }
    var x = new XMLHttpRequest();
    x.open("POST", url);
    x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    x.onload = function () { if (done) done(x.responseXML || x.responseText, x.responseText); };
    x.send(body.join("&"));
  },

  /* Posts to a controller of the page's folder ("DocType" for DocType.do) and hands on the reply's text. */
  call: function (controller, fields, done) {
    e5.post(controller + ".do", fields, function (x, text) { if (done) done(text); });
  },

  /* The JSON object or array in text, or null for anything else (a controller's "-1", say). */
  parse: function (text) {
    try { var v = JSON.parse(text); return typeof v == "object" ? v : null; } catch (e) { return null; }
  },

  esc: function (s) {
    return s == null ? "" : String(s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/"/g, "&quot;");
  },

  /* rows as a table in the element id: cols are [title, key] pairs; actions(row) gives the last cell's HTML */
  table: function (id, rows, cols, actions) {
    var h = "<table class='list'><tr>";
    cols.forEach(function (c) { h += "<th>" + c[0] + "</th>"; });
    h += "<th></th></tr>";
    (rows || []).forEach(function (r) {
      h += "<tr>";
      cols.forEach(function (c) { h += "<td>" + e5.esc(r[c[1]]) + "</td>"; });
      h += "<td>" + (actions ? actions(r) : "") + "</td></tr>";
    });
    document.getElementById(id).innerHTML = h + "</table>";
  },

  /* Adds an option per item of list to the select. */
  options: function (select, list, value, text) {
    (list || []).forEach(function (o) { select.add(new Option(text(o), value(o))); });
  },

  /*
   * Shows the tree XML at url (<tree><tree text=".." src=".." click=".."/>...</tree>) as nested
   * lists in the element container. A node with src loads its children from there when opened; a
   * node's click is script run with "this" set to the node's XML element. decorate(li, node), when
   * given, may add to each item (a checkbox, say).
   */
  tree: function (container, url, decorate) {
    if (typeof container == "string") container = document.getElementById(container);
    container.innerHTML = "";
    var x = new XMLHttpRequest();
    x.open("GET", url);
    x.onload = function () {
      var doc = x.responseXML;
      if (!doc || !doc.documentElement) return;
      var ul = document.createElement("ul");
      ul.className = "tree";
      var nodes = doc.documentElement.childNodes;
      for (var i = 0; i < nodes.length; i++) {
        if (nodes[i].nodeType == 1) ul.appendChild(e5.treeItem(nodes[i], url, decorate));
      }
      container.appendChild(ul);
    };
    x.send();
  },

  treeItem: function (node, base, decorate) {
    var li = document.createElement("li");
    var src = node.getAttribute("src");
    var toggle = document.createElement("span");
    toggle.textContent = src ? "+ " : "- ";
    li.appendChild(toggle);
    var link = document.createElement("a");
    link.href = "#";
    link.textContent = node.getAttribute("text");
    link.onclick = function () {
      var click = node.getAttribute("click");
      if (click) new Function(click).call(node);
      return false;
    };
    li.appendChild(link);
    if (decorate) decorate(li, node);
    var children = null;
    for (var c = node.firstChild; c; c = c.nextSibling) {
      if (c.nodeType == 1) {
        if (!children) { children = document.createElement("ul"); children.className = "tree"; li.appendChild(children); }
        children.appendChild(e5.treeItem(c, base, decorate));
      }
    }
    if (src) {
      toggle.style.cursor = "pointer";
      toggle.onclick = function () {
        if (li.lastChild.className == "tree-children") {
          li.removeChild(li.lastChild);
          toggle.textContent = "+ ";
          return;
        }
        var box = document.createElement("div");
        box.className = "tree-children";
        li.appendChild(box);
        toggle.textContent = "- ";
        e5.tree(box, new URL(src, new URL(base, location.href)).href, decorate);
      };
    }
    return li;
  }
};
