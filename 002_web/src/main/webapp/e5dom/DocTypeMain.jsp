<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<!DOCTYPE html>
<html>
<head>
<title>Doc types</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script src="dom.js"></script>
</head>
<body>
<h2>Doc types</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key} ${e.value}"/></p></c:forEach>
<div style="float:left; width:240px">
  <ul id="types"></ul>
  <h4>New doc type (all system fields)</h4>
  <form onsubmit="createType(this); return false">
    <input name="docTypeName" placeholder="name"/> <select name="appID" class="apps"></select> <input type="submit" value="Create"/>
  </form>
  <h4>New simple doc type</h4>
  <form method="post" action="DocType.do">
    <input type="hidden" name="invoke" value="createDocTypeSimple"/>
    <input name="newDocTypeNameSimple" placeholder="name"/> <select name="appIDSimple" class="apps"></select>
    <div class="sysfields" data-name="sysSimpleFields"></div><input type="submit" value="Create"/>
  </form>
  <h4>New custom doc type</h4>
  <form method="post" action="DocType.do">
    <input type="hidden" name="invoke" value="createDocTypeCustom"/>
    <input name="newDocTypeNameCustom" placeholder="name"/> <select name="appIDCustom" class="apps"></select>
    <div class="sysfields" data-name="sysFields"></div><input type="submit" value="Create"/>
  </form>
  <h4>New application</h4>
  <form onsubmit="createApp(this); return false">
    <input name="name" placeholder="name"/> <input name="version" placeholder="version" size="5"/>
    <input name="absversion" placeholder="number" size="5"/> <input name="provider" placeholder="provider"/>
    <input name="initinfo" placeholder="initial data"/> <input type="submit" value="Create"/>
  </form>
</div>

<div id="type" style="margin-left:260px; display:none">
  <h3 id="typeName"></h3>
  <p id="typeInfo"></p>
  <h4>Fields</h4>
  <div id="fields"></div>
  <p><a id="deleted" href="#">Deleted fields</a></p>
  <form name="field" method="post" action="DocTypeField.do">
    <input type="hidden" name="invoke" value="createField"/>
    <input type="hidden" name="isNew" value="1"/><input type="hidden" name="fieldID" value="0"/>
    <input type="hidden" name="docTypeID"/>
    <p>Code <input name="columnCode" size="12"/> Name <input name="columnName" size="12"/>
      Data type <select name="dataType" onchange="loadEditTypes()"></select>
      Length <input name="dataLength" size="4"/> Scale <input name="scale" size="2"/>
      Default <input name="defaultValue" size="8"/></p>
    <p>Edit type <select name="editType"></select> Options (a,b,..) <input name="options" size="20"/>
      Categories <input name="cats" size="6"/> URL <input name="URL" size="16"/>
      Nullable <input type="checkbox" name="nullable" checked/> Read-only <input type="checkbox" name="readonly"/>
      <input type="submit" value="Save field"/> <input type="button" value="New field" onclick="newField()"/></p>
  </form>
  <h4>Related doc types</h4>
  <form onsubmit="relate(this); return false"><span id="relations"></span> <input type="submit" value="Save"/></form>

  <h4>Doc libs</h4>
  <div id="libs"></div>
  <form name="lib" onsubmit="createLib(this); return false">
    <p>Data source <select name="dsID" id="dataSources"></select>
      <input type="button" value="Generate the DDL" onclick="genDDL()"/></p>
    <p><textarea name="DDL" rows="8" cols="90"></textarea></p>
    <p>Name <input name="docLibName"/> Description <input name="description"/> Keep days <input name="keepDay" size="4"/>
      Table <input name="docLibTable" size="12" placeholder="from the DDL"/>
      Storage <select name="attachDevName" id="devices"><option value=""></option></select>
      Shared flow table <input type="checkbox" name="shareRecordTable"/> <input type="submit" value="Create doc lib"/></p>
  </form>

  <h4>Filters</h4>
  <div id="filters"></div>
  <form name="filter" onsubmit="saveItem('Filter', this); return false">
    <input type="hidden" name="filterID" value="0"/>
    Name <input name="filterName"/> Description <input name="description"/> Formula <input name="formula" size="30"/>
    <input type="submit" value="Save filter"/> <input type="reset" value="New"/>
  </form>
  <h4>Rules</h4>
  <div id="rules"></div>
  <form name="rule" onsubmit="saveItem('Rule', this); return false">
    <input type="hidden" name="ruleID" value="0"/>
    Name <input name="ruleName"/> Description <input name="description"/> Class <input name="ruleClassName"/>
    Method <input name="ruleMethod" size="10"/> Arguments <input name="ruleArguments" size="10"/>
    <input type="submit" value="Save rule"/> <input type="reset" value="New"/>
  </form>
  <p id="users"></p>
</div>
<script>
var current = "<c:out value='${empty docTypeID ? param.docTypeID : docTypeID}'/>";
start();
</script>
</body>
</html>
