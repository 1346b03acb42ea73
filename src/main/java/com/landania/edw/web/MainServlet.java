/*
 * Front controller that maps each request's servlet path to a command from CommandFactory,
 * initialises the command with the request, response and servlet config, then executes it.
 * Requests carrying the header is_request_from_ext=Y get a JSON body that wraps either the result
 * or the error message. Other requests are forwarded to the page path the command returns as a
 * String. Any failure outside the JSON branch is logged with its stack trace, stored as a request
 * attribute and forwarded to the common error page.
 */
package com.landania.edw.web;

import com.landania.edw.ex.FoolReadableException;
import com.landania.edw.web.cmd.CommandFactory;
import com.landania.edw.web.cmd.ICommand;
import com.sdicons.json.mapper.JSONMapper;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.RequestDispatcher;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * Servlet主入口<br>
 * 
 *
 */

public class MainServlet extends HttpServlet {
	private final String ENCODE = "UTF-8";
	private Logger log = Logger.getLogger(MainServlet.class);

	public MainServlet() {
	}

	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {

		log.info("MainServlet init.");
	}

	/**
	 * Process the HTTP Get request
	 */
	public void doGet(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws ServletException, IOException {
		perform(pRequest, pResponse);
	}

	/**
	 * Process the HTTP Post request
	 */
	public void doPost(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws ServletException, IOException {
		perform(pRequest, pResponse);
	}

	/**
	 * request分发执行方法，访问所有的cmd接口 request的servletPath对应ICommand getCommand(String)接口
	 * 
	 * 
	 * @param pRequest
	 * @param pResponse
	 */
	@SuppressWarnings("deprecation")
	public void perform(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws ServletException, IOException {
		pRequest.setCharacterEncoding(ENCODE);
		pResponse.setCharacterEncoding(ENCODE);
		Object o = "";
		try {
			String m = pRequest.getServletPath();
			// A missing query string becomes empty, so the logged path gets a '?' part only when
			// parameters exist.
			String q = htmlFmt(pRequest.getQueryString());
			if (!"".equals(q))
				m += "?" + q;
			log.info(pRequest.getRemoteHost() + " request " + m);

			ICommand cmd = CommandFactory.getInstance().getCommand(pRequest.getServletPath());
			cmd.init(pRequest, pResponse, getServletConfig());

			log.debug("Command inte done");
			// Ext requests end here with a JSON reply, and an exception from execute is caught
			// inside this branch, so it never reaches the error-page forward.
			if ("Y".equals(pRequest.getHeader("is_request_from_ext"))) {
				pResponse.setContentType("text/json");
				String json = "";
				try {
					o = cmd.execute();
					json = "{success:true,data:" + JSONMapper.toJSON(o).render(true) + "}";
				} catch (Exception ex) {
					ex.printStackTrace();
					log.error("执行操作失败,错误：" + ex.getMessage());
					json=ex.getMessage() == null ? ex.toString() : ex.getMessage();
					// Single quotes get a backslash because the message sits inside a
					// single-quoted string; for example, can't becomes can\'t.
					json=json.replaceAll("'", "\\\\'");
					json = "{success:false,data:'" +json + "'}";
				}
				log.debug(json);
				pResponse.getOutputStream().write(json.getBytes(ENCODE));
				return;
			}
			o = cmd.execute();
			// 返回字符串时按页面路径转发
			if (o != null && o instanceof String)
				dispatch(pRequest, pResponse, ((String) o));

		} catch (Exception e) {
			log.error(e.getMessage());
			FoolReadableException fre = new FoolReadableException(e);
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			log.error("err：" + fre.getReadableMessage());
			log.error("MainServlet dispatch command error, err：" + sw.toString());
			// The wrapped exception is stored under this attribute name before the forward to the
			// error page.
			pRequest.setAttribute("_CommandExecuteException_", fre);
			dispatch(pRequest, pResponse, "/common/505.jsp");

		}
	}

	/**
	 * 用于做命令的分发，当OK时跳转到响应页面<br>
	 * ICommand的最开始接收到的dispatch是此方法的参数来源
	 * 
	 * @param pRequest
	 * @param pResponse
	 * @param pPage
	 * @throws ServletException
	 * @throws IOException
	 */
	private void dispatch(HttpServletRequest pRequest, HttpServletResponse pResponse, String pPage)
			throws ServletException, IOException {
		log.info("request dispath to: " + pPage);
		RequestDispatcher disp = this.getServletContext().getRequestDispatcher(pPage);
		disp.forward(pRequest, pResponse);
	}

	/**
	 * 空值转换为空字符串
	 * 
	 * @param pValue
	 * @return
	 */
	private static String htmlFmt(String pValue) {
		if (pValue == null) {
			return "";
		}
		return pValue;
	}
}
