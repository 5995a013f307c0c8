<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Flow designer</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
</head>
<body>
<%-- The flow as XML: NODEs in order, each with its procs as JUMPs. A new node or proc has ID 0;
     a new proc's type follows its target FLOWNODE (the next node: go, the previous: back, none:
     do, else jump). Another flow's node is named by FLOWID and FLOWNODEID. --%>
<h3>Flow designer, doc type <c:out value="${param.docTypeID}"/></h3>
<p>Flow <select id="flows" onchange="load(this.value)"><option value="0">new flow</option></select>
  <a href="listFlow.do?docTypeID=<c:out value="${param.docTypeID}"/>">Flow list</a></p>
<textarea id="xml" rows="18" cols="110"></textarea>
<p><button type="button" onclick="save()">Save the flow</button> <span id="reply"></span></p>
<p>Operations: <span id="ops"></span><br/>Icons: <span id="icons"></span></p>
<h3>Order and groups of a node's procs</h3>
<p>Node <select id="node"></select>
  <button type="button" onclick="call('getProcOrderData', {flownodeid: node(), doctypeid: docTypeID}, list)">Procs</button>
  <button type="button" onclick="call('getSortProcOrders', ids(), list)">Order</button>
  <button type="button" onclick="call('resetProcOrder', ids(), show)">Restore the order</button>
  <button type="button" onclick="call('getProcGroup', {flownodeid: node(), doctypeid: docTypeID}, groups)">Groups</button></p>
<p>Order (proc IDs, -1 a separator) <input id="order" size="40"/>
  <button type="button" onclick="var p = ids(); p.ProcID = v('order'); call('setProcsSort', p, show)">Save the order</button></p>
<p>Groups (1,2;3) <input id="groups" size="40"/>
  <button type="button" onclick="saveGroups()">Save the groups</button></p>
<pre id="out"></pre>
<script>
var docTypeID = "<c:out value="${param.docTypeID}"/>", info = null;
function v(id) { return document.getElementById(id).value; }
function esc(s) { return String(s == null ? "" : s).replace(/&/g, "&amp;").replace(/</g, "&lt;").replace(/"/g, "&quot;"); }
function json(url, fields, done) {
  e5.post(url, fields, function (doc, text) { done(/^[\[{]/.test(text) ? JSON.parse(text) : null, text); });
}
function call(method, fields, done) { fields.method = method; json("FlowIconGroup.do", fields, done); }
function node() { return v("node"); }
function ids() { return { docTypeID: docTypeID, flowID: v("flows"), flowNodeID: node() }; }
function show(r, text) { document.getElementById("out").textContent = text || "(no reply)"; }
function list(r, text) {
  show(r, (r || []).map(function (p) { return p.procID + " " + p.procName; }).join("\n"));
  if (r) document.getElementById("order").value = r.map(function (p) { return p.procID; }).join(",");
}
function groups(r, text) {
  show(r, text);
  document.getElementById("groups").value = (r || []).map(function (g) {
    return g.procs.map(function (p) { return p.procID; }).join(",");
  }).join(";");
}
function saveGroups() {
  var x = "<root><doctypeid>" + docTypeID + "</doctypeid><flownodeid>" + node() + "</flownodeid><groups>";
  v("groups").split(";").forEach(function (g) {
    if (g) x += "<group>" + g.split(",").map(function (p) { return "<procid>" + p + "</procid>"; }).join("") + "</group>";
  });
  call("resetIconGroup", { groupxml: x + "</groups></root>" }, show);
}
function load(flowID) {
  if (flowID == "0") {
    info = null;
    document.getElementById("xml").value = '<DOCTYPE ID="' + docTypeID + '">\n<FLOW ID="0" NAME="" DESCRIPTION="">\n'
      + '  <NODE ID="0" NAME="" DESCRIPTION="" DOINGNAME="" DONENAME="" WAITINGNAME="">\n'
      + '    <JUMP ID="0" NAME="" ICONID="0" OPERATIONID="0" FLOWNODE=""/>\n  </NODE>\n</FLOW>\n</DOCTYPE>';
    document.getElementById("node").innerHTML = "";
    return;
  }
  json("FlowNode.do", { method: "getFlowInfo", flowid: flowID }, function (r) {
    info = r;
    var names = {}, x, select = document.getElementById("node");
    select.innerHTML = "";
    r.nodes.forEach(function (n) {
      names[n.visualFlowNode.ID] = n.visualFlowNode.name;
      select.add(new Option(n.visualFlowNode.name, n.visualFlowNode.ID));
    });
    x = '<DOCTYPE ID="' + docTypeID + '">\n<FLOW ID="' + r.visualFlow.ID + '" NAME="' + esc(r.visualFlow.name)
      + '" DESCRIPTION="' + esc(r.visualFlow.description) + '">\n';
    r.nodes.forEach(function (n) {
      var f = n.visualFlowNode;
      x += '  <NODE ID="' + f.ID + '" NAME="' + esc(f.name) + '" DESCRIPTION="' + esc(f.description) + '" DOINGNAME="'
        + esc(f.doingStatus) + '" DONENAME="' + esc(f.doneStatus) + '" WAITINGNAME="' + esc(f.waitingStatus) + '">\n';
      (n.actions || []).forEach(function (a) {
        var p = a.procFlow, own = p.nextFlowID == r.visualFlow.ID;
        x += '    <JUMP ID="' + p.procID + '" NAME="' + esc(p.procName) + '" ICONID="' + p.iconID + '" OPERATIONID="'
          + p.opID + '" FLOWID="' + p.nextFlowID + '" FLOWNODEID="' + p.nextFlowNodeID + '" FLOWNODE="'
          + esc(own ? names[p.nextFlowNodeID] : "") + '"/>\n';
      });
      x += '  </NODE>\n';
    });
    document.getElementById("xml").value = x + '</FLOW>\n</DOCTYPE>';
  });
}
function save() {
  e5.post("FlowDesignSubmit.do", { flowxml: v("xml") }, function (doc, text) {
    document.getElementById("reply").textContent = text == "OK" ? "Saved." : "Not saved.";
    if (text == "OK") flows(v("flows"));
  });
}
function flows(selected) {
  json("FlowNode.do", { method: "getFlows", docTypeID: docTypeID }, function (r) {
    var select = document.getElementById("flows");
    select.length = 1;
    (r || []).forEach(function (f) { select.add(new Option(f.name, f.ID)); });
    if (selected == "0" && r) selected = String(r[r.length - 1].ID);
    select.value = selected;
    load(select.value);
  });
}
json("FlowNode.do", { method: "getFlowNodeActions", docTypeID: docTypeID }, function (r) {
  document.getElementById("ops").textContent = (r || []).map(function (o) { return o.ID + " " + o.name; }).join(", ");
});
call("getProcIcons", {}, function (r) {
  document.getElementById("icons").textContent = (r || []).map(function (i) { return i.ID + " " + i.fileName; }).join(", ");
});
flows("<c:out value="${empty param.flowID ? '0' : param.flowID}"/>");
</script>
</body>
</html>
