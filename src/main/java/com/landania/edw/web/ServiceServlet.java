/*
 * Generic endpoint that turns a path of the form /bean/method into a reflective call on a bean
 * from the Spring container, with arguments taken from the JSON array in the para parameter. The
 * caller must have a userProfile session attribute, the bean must implement IBizService, and the
 * method name must not also exist on AbstractBizService. Each JSON element is converted to the
 * matching generic parameter type. The result is written as JSON, bare when the plain parameter is
 * present and otherwise wrapped with a success flag. Failures are rethrown to the container as
 * CmdException.
 */
package com.landania.edw.web;

import com.landania.edw.bs.AbstractBizService;
import com.landania.edw.bs.IBizService;
import com.landania.edw.ex.CmdException;
import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.JSONUtils;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.ReflectHelper;
import com.landania.edw.util.StringUtils;

import java.io.IOException;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 一个通用的servlet用户统一处理页面的各种请求，将这些请求里面的内容转换为spring容器中bean的方法调用，
 * 
 */

public class ServiceServlet extends HttpServlet {
	private final String ENCODE = "UTF-8";
	private Logger log = Logger.getLogger(ServiceServlet.class);

	/**
	 * @see javax.servlet.GenericServlet#init()
	 */
	public void init() throws ServletException {
		log.info(this.getClass() + " init.");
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
	 * 请求路径 /bean名/方法名 对应spring容器中bean的方法，参数para为JSON数组。
	 * 只能调用业务服务(IBizService)自身的方法，AbstractBizService及Object的方法除外
	 * 
	 * @param pRequest
	 * @param pResponse
	 */
	@SuppressWarnings("rawtypes")
	public void perform(HttpServletRequest pRequest, HttpServletResponse pResponse)
			throws ServletException, IOException {
		pRequest.setCharacterEncoding(ENCODE);
		pResponse.setCharacterEncoding(ENCODE);
		try {
			if (null == pRequest.getSession().getAttribute("userProfile")) {
				throw new CmdException("没登陆或会话过期,请登陆。");
			}


			String reqPath = pRequest.getPathInfo();

			// print params
			Enumeration<String> pns = pRequest.getParameterNames();
			String urlParams = "";
			while (pns.hasMoreElements()) {
				String pn = pns.nextElement();
				urlParams += "{" + pn + "=" + pRequest.getParameter(pn) + "},";
			}
			log.info(pRequest.getRemoteAddr() + " call " + reqPath + ",params:" + urlParams);

			// Path info starts with a slash, so /orderService/list splits into "", orderService
			// and list; index 1 is the bean name and index 2 the method name.
			String paths[] = reqPath.split("\\/");
			Object service = SpringBeansGetter.getBean(paths[1]);
			if (service == null) {
				throw new CmdException("服务不存在:" + pRequest.getPathInfo());
			}
			if (!ReflectHelper.hasMethod(service.getClass(), paths[2])) {
				throw new CmdException("方法不存在:" + pRequest.getPathInfo());
			}
			// Any method whose name also exists on AbstractBizService is refused, even if the
			// service declares its own version of it.
			if (!(service instanceof IBizService) || ReflectHelper.hasMethod(AbstractBizService.class, paths[2])) {
				throw new CmdException("不允许调用的服务:" + pRequest.getPathInfo());
			}
			Method method = ReflectHelper.getMethodByName(service, paths[2]);// 方法

			// 准备java参数
			Type[] paraTypes = method.getGenericParameterTypes();
			Object[] javavs = new Object[paraTypes.length];
			// 准备json参数
			List jsonvs = new Vector();
			String para = pRequest.getParameter("para");
			log.info("para:" + para);
			if (StringUtils.hasText(para))
				jsonvs = (List) JSONUtils.toJava(para, List.class);

			// The argument count must match exactly; with no para the list is empty, so only
			// zero-argument methods can be called.
			if (javavs.length != jsonvs.size()) {
				throw new CmdException("参数不对:" + ObjectUtils.toString(paraTypes) + "->" + para);
			}
			for (int i = 0; i < paraTypes.length; i++) {
				// Each element is serialised again and parsed against the declared generic type,
				// so a JSON object can become a typed bean or a typed List.
				javavs[i] = JSONUtils.toJava(JSONUtils.toJson(jsonvs.get(i)), paraTypes[i]);
			}
			// 执行
			try {
			log.info("invoke:" + method.getName() + ", params:" + ObjectUtils.toString(javavs));
					Object result = method.invoke(service, javavs);

					String json = JSONUtils.toJson(result);
					if (pRequest.getParameter("plain") != null) {
						pResponse.getWriter().println(json);
						return;
					}
					String re = "{\"success\":true";
					// A null result is sent as an empty string in data, e.g.
					// {"success":true,"data":""}.
					if (result == null) {
						re += ",\"data\":\"\"";
					} else {
						re += ",\"data\":" + json;
					}
					re += "}";
					pResponse.setContentType("text/html");
					log.info(re);
					pResponse.getWriter().println(re);
			} catch (Exception e) {
				log.error("系统内部错误", e);
				throw new CmdException(e);
			}

		} catch (Exception e) {

			throw new CmdException(e);
		}
	}

}
