<%@ include file="head.jspf" %>
<title>Super administrator</title>
</head>
<body>
<p>The super administrator account is saved; the new password holds from the next login.</p>
</body>
</html>
