<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8" import="com.landania.edw.codestring.CodeStringManager"%>
<%-- shown after PublicCommand.refreshCache reloaded the code tables --%>
<html>
<head><meta charset="UTF-8"><title>刷新缓存</title></head>
<body>
<p id="message">缓存已刷新,共 <%= CodeStringManager.getInstance().allCodeString().size() %> 个代码表。</p>
</body>
</html>
