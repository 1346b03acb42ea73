/*
 * Contract for request commands: init hands the command the request, response and servlet config,
 * and execute then handles the request. VIEW_ERROR names a common error page.
 */
package com.landania.edw.web.cmd;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 处理请求(Command Pattern)
 *
 */
public interface ICommand
{

	public static final String VIEW_ERROR = "/common/505.jsp";

	/**
	 * 将ICommand本身及HttpServlet的参数注入
	 * @param request
	 * @param response
	 * @param servletConfig
	 */
	public void init(HttpServletRequest request , HttpServletResponse response , ServletConfig servletConfig) throws Exception;

	/**
	 * 执行请求处理
	 */
	public Object execute() throws Exception;
	
}
