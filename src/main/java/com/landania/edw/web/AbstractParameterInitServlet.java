/*
 * Base class for servlets that read init parameters with a fallback default, turning values under
 * /WEB-INF into real filesystem paths, and that read a boolean cache flag; the logger is created
 * for each concrete subclass.
 */
package com.landania.edw.web;

import com.landania.edw.util.StringUtils;

import javax.servlet.http.HttpServlet;

import org.apache.log4j.Logger;

/**
 * 带参数的初始化的Servlet基类
 * 
 *
 */
public abstract class AbstractParameterInitServlet extends HttpServlet {
	protected Logger log = null;

	public AbstractParameterInitServlet() {
		this.log = Logger.getLogger(this.getClass());
	}

	// -------------------------------------------------------- Common Methods
	/**
	 * 获取被初始化的参数，如果没找到，返回缺省
	 * 
	 * @param name
	 * @param def
	 * @return
	 */
	protected String getInitParameter(String name, String def) {
		String re = this.getInitParameter(name);
		if (!StringUtils.hasText(re)) {
			re = def;
		}
		// The check ignores case, so /web-inf/conf.xml also resolves through getRealPath.
		if (re.toUpperCase().startsWith("/WEB-INF")) {
			re = this.getServletContext().getRealPath(re);
		}
		return re;
	}

	protected boolean isCache() {
		try {

			return (Boolean.valueOf(this.getInitParameter("cache"))).booleanValue();
		} catch (Exception e) {
			return false;
		}
	}
}
