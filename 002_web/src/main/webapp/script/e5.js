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
