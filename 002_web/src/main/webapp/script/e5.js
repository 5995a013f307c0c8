/* The console's shared script: posting forms, and the lazy trees fed by the tree controllers. */
var e5 = {
  /* Posts the fields url-encoded and hands the reply (an XML document, or text) to done. */
  post: function (url, fields, done) {
    var body = [];
    for (var k in fields) {
      if (fields[k] != null) body.push(encodeURIComponent(k) + "=" + encodeURIComponent(fields[k]));
    }
    var x = new XMLHttpRequest();
    x.open("POST", url);
    x.setRequestHeader("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
    x.onload = function () { if (done) done(x.responseXML || x.responseText, x.responseText); };
    x.send(body.join("&"));
  }
};
