<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.landania.edw.web.cmd.AbstractCommand,com.landania.edw.util.ObjectUtils"%>
<%-- 操作结果: the message the command put in the request --%>
<html>
<head><meta charset="UTF-8"><title>操作结果</title></head>
<body>
<p id="message"><%= ObjectUtils.toString(request.getAttribute(AbstractCommand.CMD_OP_MSG)).replace("&", "&amp;").replace("<", "&lt;") %></p>
<script type="text/javascript"><%= ObjectUtils.toString(request.getAttribute(AbstractCommand.JAVA_SCRIPT)) %></script>
</body>
</html>
