/*
 * Builds a small in-process servlet container from WebRoot/WEB-INF/web.xml. The constructor
 * creates and initializes every servlet in load-on-startup order, then the first filter declared,
 * all on one mock servlet context. request makes a mock request tied to the shared session and
 * sets its servlet path the way the container would. run picks the servlet from that path and
 * sends the request through the filter. login posts the login form, so later requests in the same
 * session count as logged in.
 */
package com.landania.edw.web;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import javax.servlet.Filter;
import javax.servlet.http.HttpServlet;

import org.jdom.Element;
import org.jdom.Namespace;
import org.jdom.input.SAXBuilder;
import org.springframework.core.io.FileSystemResourceLoader;
import org.springframework.mock.web.MockFilterChain;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletConfig;
import org.springframework.mock.web.MockServletContext;

/**
 * Test helper: starts WebRoot/WEB-INF/web.xml's servlets (by load-on-startup) and its filter
 * around Spring's mock requests, and sends requests through them as the container maps them.
 */
public class WebApp {

	/**
	 * Resources resolve from the file system under WebRoot, a relative path, so the tests must run
	 * with the project root as the working directory.
	 */
	public final MockServletContext context = new MockServletContext("WebRoot", new FileSystemResourceLoader());

	/**
	 * One session is shared by every request this helper makes, which is how a login carries over
	 * to later calls.
	 */
	public final MockHttpSession session = new MockHttpSession(context);

	/**
	 * Keyed by servlet-name as written in web.xml; run looks up MainServlet and ServiceServlet by
	 * these names.
	 */
	private final Map<String, HttpServlet> servlets = new HashMap<String, HttpServlet>();

	private Filter filter;

	public WebApp() throws Exception {
		Element root = new SAXBuilder().build(new File("WebRoot/WEB-INF/web.xml")).getRootElement();
		final Namespace ns = root.getNamespace();
		List<Element> list = new ArrayList<Element>(root.getChildren("servlet", ns));
		// A servlet without load-on-startup sorts as 99, after those that have a value. The sort
		// is stable, so equal values keep their order in the file.
		list.sort(Comparator.comparing((Element e) -> Integer.valueOf(
				e.getChildTextTrim("load-on-startup", ns) == null ? "99" : e.getChildTextTrim("load-on-startup", ns))));
		for (Element el : list) {
			String name = el.getChildTextTrim("servlet-name", ns);
			MockServletConfig config = new MockServletConfig(context, name);
			initParams(el, ns, config::addInitParameter);
			// The class must have a public no-argument constructor, since newInstance calls it.
			HttpServlet servlet = (HttpServlet) Class.forName(el.getChildTextTrim("servlet-class", ns)).newInstance();
			servlet.init(config);
			servlets.put(name, servlet);
		}
		// getChild returns only the first filter element, so any later filters are not started.
		Element el = root.getChild("filter", ns);
		MockFilterConfig config = new MockFilterConfig(context, el.getChildTextTrim("filter-name", ns));
		initParams(el, ns, config::addInitParameter);
		filter = (Filter) Class.forName(el.getChildTextTrim("filter-class", ns)).newInstance();
		filter.init(config);
	}

	/**
	 * Hands each init-param's trimmed name and value to the given adder. This lets the servlet and
	 * filter configs, which are different types, share the same reading code.
	 */
	private static void initParams(Element el, Namespace ns, BiConsumer<String, String> add) {
		for (Object p : el.getChildren("init-param", ns)) {
			Element param = (Element) p;
			add.accept(param.getChildTextTrim("param-name", ns), param.getChildTextTrim("param-value", ns));
		}
	}

	/**
	 * A request in this app's session; *.do goes to MainServlet, /service/* to ServiceServlet.
	 */
	public MockHttpServletRequest request(String method, String path) {
		MockHttpServletRequest req = new MockHttpServletRequest(context, method, path);
		req.setSession(session);
		// For /service/... the servlet path is /service and the rest becomes the path info. Any
		// other path is used whole as the servlet path.
		if (path.startsWith("/service/")) {
			req.setServletPath("/service");
			req.setPathInfo(path.substring("/service".length()));
		} else {
			req.setServletPath(path);
		}
		return req;
	}

	public MockHttpServletResponse run(MockHttpServletRequest req) throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		// Every request whose servlet path is not /service goes to MainServlet.
		HttpServlet servlet = servlets.get(req.getServletPath().equals("/service") ? "ServiceServlet" : "MainServlet");
		// The chain calls the filter first and then the servlet. The mock response comes back
		// holding any forward or content they produced.
		new MockFilterChain(servlet, filter).doFilter(req, resp);
		return resp;
	}

	public MockHttpServletResponse login(String userId) throws Exception {
		MockHttpServletRequest req = request("POST", "/login.do");
		req.addParameter("userId", userId);
		// Every login made through this helper uses the same organisation code.
		req.addParameter("userOrg", "MS1101");
		return run(req);
	}
}
