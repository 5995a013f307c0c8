<%@ page contentType="text/html; charset=UTF-8" %>
<%@ taglib prefix="c" uri="http://java.sun.com/jsp/jstl/core" %>
<%@ taglib prefix="fmt" uri="http://java.sun.com/jsp/jstl/fmt" %>
<!DOCTYPE html>
<html>
<head>
<title>Notes</title>
<link rel="stylesheet" href="${pageContext.request.contextPath}/script/e5.css"/>
<script src="${pageContext.request.contextPath}/script/e5.js"></script>
<script>
function reload() { location.href = "ShowAllNotes.do?condtion=${type}"; }
function publish(f) {
  e5.post("NotePub.do", {topic: f.topic.value, content: f.content.value, noteType: f.noteType.value,
    receivers: f.receivers.value}, reload);
  return false;
}
function deleteChecked() {
  var ids = [], boxes = document.getElementsByName("noteID");
  for (var i = 0; i < boxes.length; i++) if (boxes[i].checked) ids.push(boxes[i].value);
  if (ids.length) e5.post("NoteDe.do", {DeIDstr: ids.join(",")}, reload);
}
function clearBefore(f) {
  e5.post("NoteClear.do", {EndTime: f.EndTime.value}, reload);
  return false;
}
</script>
</head>
<body>
<h2>Notes</h2>
<c:forEach var="e" items="${errors}"><p class="error"><c:out value="${e.key}: ${e.value}"/></p></c:forEach>
<p>Show: <a href="ShowAllNotes.do?condtion=0">all</a> | <a href="ShowAllNotes.do?condtion=1">today</a> |
  <a href="ShowAllNotes.do?condtion=2">this week</a> | <a href="ShowAllNotes.do?condtion=3">this month</a></p>
<table class="list">
  <tr><th></th><th>Topic</th><th>Type</th><th>Sender</th><th>Receivers</th><th>Sent</th></tr>
  <c:forEach var="n" items="${notelist}">
    <tr><td><input type="checkbox" name="noteID" value="${n.noteID}"/></td>
      <td><a href="NoteRead.do?noteID=${n.noteID}"><c:out value="${n.topic}"/></a></td><td>${n.noteType}</td>
      <td><c:out value="${n.sender}"/></td><td><c:out value="${n.receivers}"/></td>
      <td><fmt:formatDate value="${n.sendTime}" pattern="yyyy-MM-dd HH:mm:ss"/></td></tr>
  </c:forEach>
</table>
<button onclick="deleteChecked()">Delete checked</button>
<form onsubmit="return clearBefore(this)">Delete the notes sent before <input name="EndTime" placeholder="yyyy-MM-dd"/>
  <button type="submit">Clear</button></form>
<h3>Publish a note</h3>
<form onsubmit="return publish(this)">
  Topic <input name="topic"/> Type <input name="noteType" value="0" size="3"/>
  Receivers <input name="receivers" placeholder="everyone"/><br/>
  <textarea name="content" rows="5" cols="60"></textarea><br/>
  <button type="submit">Publish</button>
</form>
</body>
</html>
