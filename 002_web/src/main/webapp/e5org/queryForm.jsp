<%@ include file="head.jspf" %>
<title>Search</title>
</head>
<body>
<h3>Search by name</h3>
<form action="Query.do" method="post">
  <input name="queryName"/>
  <select name="invoke">
    <option value="queryAll">everything</option><option value="queryUser">users</option>
    <option value="queryOrg">organizations</option><option value="queryRole">roles</option>
  </select>
  <label><input type="radio" name="queryModal" value="fuzzy" checked/> name contains</label>
  <label><input type="radio" name="queryModal" value="precision"/> exact name</label>
  <input type="submit" value="Search"/>
</form>
</body>
</html>
