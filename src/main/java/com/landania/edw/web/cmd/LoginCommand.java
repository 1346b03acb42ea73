package com.landania.edw.web.cmd;

import com.landania.edw.app.UserProfile;
import com.landania.edw.ex.CmdException;
import com.landania.edw.util.HttpRequestUtil;
import com.landania.edw.util.StringUtils;

import java.util.Date;

/**
 * 登录: stands in for the sign-in service. There is no user store in this code, so no password is
 * checked: the submitted form (userId, userName, userOrg, userGroup, ...) becomes the session's
 * UserProfile.
 */
public class LoginCommand extends AbstractCommand {

	public Object execute() throws Exception {
		UserProfile user = (UserProfile) HttpRequestUtil.frm2pojo(request, UserProfile.class);
		if (!StringUtils.hasText(user.getUserId())) {
			throw new CmdException("用户名不能为空,请输入用户名。");
		}
		user.setFromIpAddr(request.getRemoteAddr());
		user.setOnlineTime(new Date());
		session.setAttribute(USER_SESSION_KEY, user);
		request.setAttribute(CMD_OP_MSG, "欢迎," + user.getUserId());
		return V_SHOW_MSG;
	}
}
