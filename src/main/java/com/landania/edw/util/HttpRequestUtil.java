/*
 * Binds HTTP request parameters onto objects and reads cookies and remote URLs. frm2pojo pairs
 * each setter in a class hierarchy with the request parameter named after it and converts the text
 * with covert; bind and bindMap instead hand every parameter's value array to Commons
 * BeanUtils.populate. getCookie and getAjaxResponse stand alone and return null when nothing is
 * found or the fetch fails.
 */
package com.landania.edw.util;

import com.landania.edw.ex.CmdException;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;

public class HttpRequestUtil {

	private static Logger log = Logger.getLogger(HttpRequestUtil.class);
	private HttpRequestUtil() {

	}

	/**
	 * Needs a public no-argument constructor; any instantiation failure becomes a CmdException
	 * before binding starts.
	 */
	@SuppressWarnings("unchecked")
	public static Object frm2pojo(HttpServletRequest request,
			@SuppressWarnings("rawtypes") Class clazz) throws CmdException {
		Object pojo;
		try {
			pojo = clazz.newInstance();
		} catch (Exception e) {
			log.error("frm2pojo err:" + e);
			throw new CmdException("frm2pojo err:" + e);
		}
		frm2pojo(request, pojo);
		return pojo;
	}

	/**
	 * Walks the class and then each superclass, stopping before Object, so setters inherited from
	 * parents are filled as well.
	 */
	@SuppressWarnings("unchecked")
	public static void frm2pojo(HttpServletRequest request, Object pojo)
			throws CmdException {
		log.debug("frm2pojo:"+pojo.getClass().getName());
		try {
			Class clazz = pojo.getClass();
			do {
				Method[] ms = clazz.getDeclaredMethods();

				for (int i = 0; i < ms.length; i++) {
					log.debug("invoke "+ms[i]);
					if (!ms[i].getName().startsWith("set")
							|| ms[i].getName().length() < 4) {
						continue;
					}
					// The parameter name is derived from the setter name by BeanUtils.toPropertiy;
					// parameters the request lacks leave the field untouched.
					String v = request.getParameter(BeanUtils.toPropertiy(ms[i]
							.getName()));
					if (v != null) {
						log.debug("invoke " + ms[i] + "->" + v);
						Object value = covert(v.trim(), ms[i]
								.getParameterTypes()[0]);
						// Values that cannot be converted, or of unsupported types, are skipped
						// instead of failing the whole bind.
						if (value == null) {
							continue;
						}
						try {
							log.debug("invoke " + ms[i] + "->" + v);
							ms[i].invoke(pojo, value);
						} catch (Exception e) {
							// A setter that throws is logged and skipped; only errors outside
							// invoke abort with CmdException.
							log.warn("invoke:" + ms[i] + ",err=" + e);
						}
					}
				}
				clazz = clazz.getSuperclass();
			} while (clazz != null && clazz != Object.class);
		} catch (Exception e) {
			log.error("frm2pojo err:" + e);
			throw new CmdException("frm2pojo err:" + e);
		}
	}

	/**
	 * Returns null, never throws, for null input, unsupported types or text that fails to convert;
	 * numeric overflow such as "40000" for a short also gives null.
	 */
	public static Object covert(String v, @SuppressWarnings("rawtypes") Class type) {
		if (v != null && type != null) {
			try {
				if (type.equals(String.class)) {
					return v;
				}
				// 数值类型去掉千分位逗号和正号
				String trimmed = v.trim().replaceAll(",", "");
				trimmed = trimmed.replaceAll("\\+", "");
				// 去掉前导零,以免decode按八进制解析: "010" 为 10
				trimmed = trimmed.replaceFirst("^(-?)0+(?=\\d)", "$1");
				if (type.equals(int.class) || type.equals(Integer.class)) {
					return Integer.decode(trimmed);
				} else if (type.equals(short.class)
						|| type.equals(Short.class)) {
					return Short.decode(trimmed);
				} else if (type.equals(long.class) || type.equals(Long.class)) {
					return Long.decode(trimmed);
				} else if (type.equals(float.class) || type.equals(Float.class)) {
					return Float.valueOf(trimmed);
				} else if (type.equals(double.class)
						|| type.equals(Double.class)) {
					return Double.valueOf(trimmed);
				} else if (type.equals(Date.class)) {
					// Patterns are tried longest first on the untrimmed text: "2020-01-02 10:30"
					// fails the first and parses with the second, "20200102" falls through to the
					// last, and if none parse the method ends with null.
					String patterns[] = { "yyyy-MM-dd HH:mm:ss",
							"yyyy-MM-dd HH:mm", "yyyy-MM-dd", "yyyyMMdd" };
					for (int i = 0; i < patterns.length; i++) {
						try {
							return new SimpleDateFormat(patterns[i]).parse(v);
						} catch (ParseException e) {
						}
					}
				} else if (type.equals(boolean.class)
						|| type.equals(Boolean.class)) {
					// Only "true", in any case, gives true; every other text gives false rather
					// than null.
					return Boolean.valueOf(v);
				} else {
					return null;
				}
			} catch (Exception e) {
				log.warn("covert err:v=" + v + ",type=" + type);
				return null;
			}
		}
		return null;
	}

	public static void bind(HttpServletRequest request, Object pojo)
			throws Exception {
		// Values are String arrays, even for single values, leaving conversion to populate.
		Map map = bindMap(request);
		org.apache.commons.beanutils.BeanUtils.populate(pojo, map);
	}

	@SuppressWarnings("unchecked")
	public static Map bindMap(HttpServletRequest request) throws Exception {
		Map map = new HashMap();
		Enumeration names = request.getParameterNames();
		while (names.hasMoreElements()) {
			String name = (String) names.nextElement();
			map.put(name, request.getParameterValues(name));
		}
		return map;
	}

	/**
	 * 从http请求输入对象(request)中获取指定键值(name)cookie的值(value). 如果此cookie存在,则返回它的值;
	 * 否则,返回null.
	 *
	 * @param request
	 *            从HttpServletRequest对象(request)中获取cookie.
	 * @param name
	 *            cookie的键值
	 * @return 键值(name)cookie的值
	 */
	public static String getCookie(HttpServletRequest request, String name) {
		// Matching is case-insensitive and the first matching cookie wins.
		Assert.notNull(name);
		Cookie[] cookies = request.getCookies();
		if (cookies == null || cookies.length == 0) {
			return null;
		}

		for (int i = 0; i < cookies.length; i++) {
			if (name.equalsIgnoreCase(cookies[i].getName())) {
				return cookies[i].getValue();
			}
		}

		return null;
	}

	public static String getAjaxResponse(String strUrl) {
		URL url = null;
		HttpURLConnection connection = null;
		InputStream in = null;
		Reader rd = null;
		BufferedReader reader = null;
		try {
			url = new URL(strUrl);
			// A GET by default; the body is read as UTF-8.
			connection = (HttpURLConnection) url.openConnection();
			connection.connect();
			in = connection.getInputStream();
			rd = new InputStreamReader(in, "UTF-8");
			reader = new BufferedReader(rd);
			String str = null;
			StringBuffer sb = new StringBuffer();
			while ((str = reader.readLine()) != null) {
				// Lines are joined without separators, so line breaks in the body are lost.
				sb.append(str);
			}

			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including a non-success status, gives null after printing the stack
			// trace.
			return null;
		} finally {
			try {
				if (rd != null) rd.close();
			} catch (Exception e) {
			}
			if (connection != null) connection.disconnect();
		}
	}
}
