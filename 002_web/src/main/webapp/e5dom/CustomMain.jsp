<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%-- Custom forms (kind=form, the default), query forms (kind=query) and detail views (kind=view):
     a list by doc type, and an editor that posts the designer's XML. --%>
<c:set var="kind" value="${empty param.kind ? 'form' : param.kind}"/>
<!DOCTYPE html>
<html>
<head>
<title>${kind == 'view' ? 'Detail views' : kind == 'query' ? 'Query forms' : 'Custom forms'}</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script>var kind = "<c:out value='${kind}'/>";</script>
<script src="custom.js"></script>
</head>
<body onload="start()">
<h2>${kind == 'view' ? 'Detail views' : kind == 'query' ? 'Query forms' : 'Custom forms'}</h2>
<p><a href="CustomMain.jsp?kind=form">Custom forms</a> | <a href="CustomMain.jsp?kind=query">Query forms</a>
  | <a href="CustomMain.jsp?kind=view">Detail views</a></p>
<div id="list"></div>
<p id="message" class="error"></p>

<h3 id="editorTitle">New</h3>
<form name="editor" onsubmit="save(); return false">
  <input type="hidden" name="id" value="0"/>
  <p>Doc type <select name="docTypeID" onchange="loadFields()"></select>
    Name <input name="name"/> Code <input name="code" size="12"/></p>
  <p>Style sheets (a,b) <input name="pathCSS" size="30"/> Scripts (a,b) <input name="pathJS" size="30"/></p>
  <p>Fields: <span id="fields"></span></p>
  <p>Width <input name="width" size="4" value="600"/> Height <input name="height" size="4" value="300"/>
    <input type="button" value="Lay out the checked fields" onclick="layout()"/></p>
  <p>The HTML of the table body; @CODE@ stands for a field:<br/>
    <textarea name="html" rows="10" cols="100"></textarea></p>
  <p><input type="submit" value="Save"/> <input type="button" value="New" onclick="edit(null)"/></p>
</form>

<div id="operation" style="display:none">
  <h3>Register the form as an operation</h3>
  <form name="op" onsubmit="register(); return false">
    <input type="hidden" name="formID"/>
    Operation name <input name="operationname"/> Form code <input name="formcode" size="10"/>
    Documents at once (0 = any) <input name="dealCount" size="3" value="1"/>
    Window <input name="width" size="4" value="800"/> x <input name="height" size="4" value="600"/>
    <input type="submit" value="Register"/>
  </form>
</div>
</body>
</html>
