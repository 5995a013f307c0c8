<%@ page contentType="text/html; charset=UTF-8" %>
<%-- The list page designer: posts the list XML to ListSubmit.do; with ?id= it edits that page. --%>
<!DOCTYPE html>
<html>
<head>
<title>List page</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script src="listpage.js"></script>
</head>
<body onload="start()">
<h2 id="title">New list page</h2>
<p><a href="ListPageInit.do">All list pages</a></p>
<p id="message" class="error"></p>
<form name="list" onsubmit="save(); return false">
  <input type="hidden" name="id" value="0"/>
  <p>Doc type <select name="doctypeid" onchange="loadFields()"></select> Name <input name="name"/>
    Shown as <select name="rendertype"></select></p>
  <p>Fields (a column each; the width in pixels):</p>
  <div id="fields"></div>
  <p>Sorted by <select name="sortField"></select> <select name="sortWay"><option>asc</option><option>desc</option></select>
    Icon <select name="icon"><option value="">(none)</option></select>
    Numbered <input type="checkbox" name="autoSeq" checked/> Check boxes <input type="checkbox" name="autoCheck" checked/>
    Rows a page <input name="rows" size="3" value="20"/></p>
  <p>XSL <input name="pathxsl" size="24"/> Scripts <input name="pathjs" size="24"/> Style sheets <input name="pathcss" size="24"/>
    Old page (XSL only) <input type="checkbox" name="change"/></p>
  <p><input type="submit" value="Save"/></p>
</form>
</body>
</html>
