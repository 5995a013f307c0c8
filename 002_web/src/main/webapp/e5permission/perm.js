/* The permission pages' trees: a checkbox per right on the items the tree gives an ID. */

/* Adds to li a box "<name>-<id>" for each name, checked when the node has that attribute "1". */
function boxes(li, node, id, names, labels) {
  for (var i = 0; i < names.length; i++) {
    var box = document.createElement("input");
    box.type = "checkbox";
    box.name = names[i] + "-" + id;
    box.checked = node.getAttribute(box.name) == "1";
    box.setAttribute("data-id", id);
    var label = document.createElement("label");
    label.appendChild(box);
    label.appendChild(document.createTextNode(labels ? labels[i] : names[i]));
    li.appendChild(document.createTextNode(" "));
    li.appendChild(label);
  }
}

/* The IDs of the items with boxes now shown in the form, as a comma list (IDExpanded). */
function shownIDs(form) {
  var ids = [];
  var inputs = form.querySelectorAll("input[data-id]");
  for (var i = 0; i < inputs.length; i++) {
    var id = inputs[i].getAttribute("data-id");
    if (ids.indexOf(id) < 0) ids.push(id);
  }
  return ids.join(",");
}

/* The IDs of the items whose first box is checked (IDChecked). */
function checkedIDs(form) {
  var ids = [];
  var inputs = form.querySelectorAll("input[data-id]:checked");
  for (var i = 0; i < inputs.length; i++) ids.push(inputs[i].getAttribute("data-id"));
  return ids.join(",");
}
