<%@ include file="head.jspf" %>
<title>Organization</title>
</head>
<body>
<div style="display: flex">
  <iframe name="leftFrame" src="OrgTreeGenerate.do?invoke=rootNode" style="width: 40%; height: 85vh; border: 1px solid #ccc"></iframe>
  <iframe name="mainFrame" style="width: 58%; height: 85vh; border: 1px solid #ccc"></iframe>
</div>
</body>
</html>
