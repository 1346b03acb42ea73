<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.landania.edw.ex.FoolReadableException"%>
<%-- 操作失败: the readable message of the exception that MainServlet or the login filter put in the request --%>
<%
	FoolReadableException fre = (FoolReadableException) request.getAttribute("_CommandExecuteException_");
	String msg = fre == null ? "" : fre.getReadableMessage();
%>
<html>
<head><meta charset="UTF-8"><title>操作失败</title></head>
<body>
<h3>操作失败</h3>
<p id="message"><%= msg.replace("&", "&amp;").replace("<", "&lt;") %></p>
</body>
</html>
