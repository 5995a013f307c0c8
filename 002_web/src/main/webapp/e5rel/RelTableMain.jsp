<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Relation tables</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script src="rel.js"></script>
</head>
<body>
<h2>Relation tables</h2>
<p>Doc type <select id="types" onchange="selectType(this.value)"></select>
  Find by table suffix DOM_REL_<input id="suffix" size="12"/> <input type="button" value="Find" onclick="findBySuffix()"/>
  <span id="found"></span></p>

<h4>Relation tables of the doc type</h4>
<div id="tables"></div>

<h4>New relation table</h4>
<form name="create" onsubmit="createTable(this); return false">
  <p>Data source <select name="dsID" id="dataSources"></select> Name <input name="relName"/>
    Table DOM_REL_<input name="tableName" size="12"/></p>
  <p>Fields <span id="fields"></span></p>
  <p><input type="button" value="Generate the DDL" onclick="genDDL()"/></p>
  <p><textarea name="ddl" rows="6" cols="90" readonly></textarea></p>
  <p><input type="submit" value="Create relation table"/></p>
</form>

<div id="table" style="display:none">
  <h4>Columns of <span id="tableName"></span></h4>
  <div id="columns"></div>
  <form name="field" onsubmit="addField(this); return false">
    Name <input name="fieldName" size="12"/> Data type <select name="E5TypeName"></select>
    Length <input name="fieldLength" size="4"/> Nullable <input type="checkbox" name="nullable" checked/>
    <input type="submit" value="Add field"/>
  </form>
</div>

<h4>Bindings to doc libs</h4>
<div id="bindings"></div>
<p id="binding"></p>
<form name="bind" onsubmit="bindTable(this); return false">
  <p>Relation table <select name="relTableId" onchange="loadPairFields()"></select>
    Doc lib <select name="docLibId"></select> Category type <select name="catTypeId"></select>
    Category field <select name="categoryField" class="libFields"></select></p>
  <p>Ignore <input type="checkbox" name="ignoreFlag"/> New binding (refused when the doc lib is bound already)
    <input type="checkbox" name="newFlag" checked/></p>
  <div id="pairs"></div>
  <p><input type="button" value="Add field pair" onclick="addPair()"/> <input type="submit" value="Bind"/></p>
</form>
<script>start();</script>
</body>
</html>
