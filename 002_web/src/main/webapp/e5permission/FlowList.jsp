<%@ include file="head.jspf" %>
<title>Flow-node rights</title>
</head>
<body>
<h3>Flow-node rights: pick a flow, or a doc type's procs outside the flow</h3>
<ul>
<c:forEach var="dt" items="${flowList}">
  <li><c:out value="${dt.docTypeName}"/>: <a href="UnflowMain.do?DocTypeID=${dt.docTypeID}">procs outside the flow</a>
    <ul><c:forEach var="f" items="${dt.flows}"><li><a href="FlowMain.do?FlowID=${f.ID}"><c:out value="${f.name}"/></a></li></c:forEach></ul>
  </li>
</c:forEach>
</ul>
</body>
</html>
