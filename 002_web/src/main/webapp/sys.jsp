<%@ page contentType="text/html; charset=UTF-8" %>
<!DOCTYPE html>
<html>
<head>
<title>Administration console</title>
<link rel="stylesheet" href="<%=request.getContextPath()%>/script/e5.css"/>
<script src="<%=request.getContextPath()%>/script/e5.js"></script>
<script>
if (top != self) top.location = self.location;
var root = "<%=request.getContextPath()%>/";
var messages = {
  invaliduser: "Enter a user code.", nouser: "Unknown user or wrong password.",
  invalidpassword: "Wrong password.", frozen: "This account is frozen.",
  norole: "The user holds no role now.", noadminrole: "The user holds no administrator role.",
  logined: "The user is logged in with this role on another machine.", haserror: "The server failed; see its log."
};
var user = {};
function text(doc, tag) {
  var e = doc.getElementsByTagName(tag)[0];
  return e ? e.textContent : "";
}
function fail(code) {
  document.getElementById("message").textContent = messages[code] || code;
}
function authenticate() {
  user.code = document.getElementById("UserCode").value;
  user.password = document.getElementById("UserPassword").value;
  e5.post(root + "e5sys/Authentication.do", {UserCode: user.code, UserPassword: user.password}, function (doc) {
    var ok = text(doc, "success");
    if (!ok) return fail(text(doc, "error"));
    user.name = text(doc, "username");
    user.id = text(doc, "userid");
    if (ok == "super") return login({Super: "1"});
    var roles = doc.getElementsByTagName("role"), list = document.getElementById("roles");
    list.innerHTML = "";
    for (var i = 0; i < roles.length; i++) {
      var o = document.createElement("option");
      o.value = text(roles[i], "id");
      o.textContent = text(roles[i], "name");
      list.appendChild(o);
    }
    document.getElementById("rolePanel").style.display = "";
  });
  return false;
}
function login(extra) {
  var params = {UserCode: user.code, UserName: user.name, UserID: user.id, UserPassword: user.password};
  for (var k in extra) params[k] = extra[k];
  e5.post(root + "e5sys/Login.do", params, function (doc) {
    if (text(doc, "success")) return location.href = root + "e5sys/SysMenu.do";
    var error = text(doc, "error");
    if (error == "self" && confirm("You are logged in with this role already. Log in again?")) {
      e5.post(root + "e5sys/ReLogin.do", {UserCode: user.code}, function () { login(extra); });
    } else if (error != "self") {
      fail(error);
    }
  });
}
function loginRole() {
  login({RoleID: document.getElementById("roles").value});
  return false;
}
</script>
</head>
<body>
<h1>Administration console</h1>
<form onsubmit="return authenticate()">
  <p><label>User code <input id="UserCode" name="UserCode" autofocus/></label></p>
  <p><label>Password <input id="UserPassword" name="UserPassword" type="password"/></label></p>
  <p><button type="submit">Log in</button></p>
</form>
<form id="rolePanel" style="display:none" onsubmit="return loginRole()">
  <p><label>Role <select id="roles"></select></label> <button type="submit">Enter</button></p>
</form>
<p id="message" class="error"></p>
</body>
</html>
