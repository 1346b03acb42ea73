<%@ page contentType="text/html; charset=UTF-8" pageEncoding="UTF-8"%>
<%-- the start page: the login form of LoginCommand --%>
<html>
<head><meta charset="UTF-8"><title>edw</title></head>
<body>
<form action="login.do" method="post">
	用户名 <input name="userId"> 机构 <input name="userOrg"> <input type="submit" value="登录">
</form>
</body>
</html>
