/*
 * Checks the request helpers against Spring's mock requests and a local JDK HTTP server: binding
 * forms onto beans, converting strings by target type, finding cookies and reading a response
 * body. It also covers JSON conversion both ways, CmdOperResult's JSON text, and mapping
 * database-style rows onto beans with MapUtils. Base and Form give the binders an inherited
 * property plus int, date and array properties.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpServer;

/**
 * HttpRequestUtil, JSONUtils, CmdOperResult and MapUtils.
 */
public class HttpRequestUtilTest {

	/**
	 * Declares name in a superclass, so the binders must also find setters inherited by Form.
	 */
	public static class Base {
		private String name;
		public void setName(String name) { this.name = name; }
		public String getName() { return name; }
	}

	public static class Form extends Base {
		private int age;
		private Date day;
		private String[] tags;
		public void setAge(int age) { this.age = age; }
		public int getAge() { return age; }
		public void setDay(Date day) { this.day = day; }
		public Date getDay() { return day; }
		public void setTags(String[] tags) { this.tags = tags; }
		public String[] getTags() { return tags; }
	}

	@Test
	public void bindsFormsToPojos() throws Exception {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("name", " Li ");
		// Each value needs work before it fits: the sign and the thousands separator must still
		// give 1024, and the spaces around the name must be trimmed by frm2pojo.
		req.addParameter("age", "+1,024");
		req.addParameter("day", "2014-07-31");
		req.addParameter("tags", new String[] { "a", "b" });
		Form f = (Form) HttpRequestUtil.frm2pojo(req, Form.class);
		assertEquals("Li", f.getName());
		assertEquals(1024, f.getAge());
		assertEquals(DateTimeUtils.parse("20140731"), f.getDay());

		// An age that cannot be parsed leaves the bean's existing value of 5 in place instead of
		// failing the binding.
		req.setParameter("age", "x");
		Form g = new Form();
		g.setAge(5);
		HttpRequestUtil.frm2pojo(req, g);
		assertEquals(5, g.getAge());

		req.removeParameter("day");
		Form h = new Form();
		// Unlike frm2pojo, bind keeps the spaces around the name and copies both values of tags
		// into the array. With day removed, bindMap sees three parameters: name, age and tags.
		HttpRequestUtil.bind(req, h);
		assertArrayEquals(new String[] { "a", "b" }, h.getTags());
		assertEquals(" Li ", h.getName());
		assertEquals(3, HttpRequestUtil.bindMap(req).size());
	}

	@Test
	public void covertsValuesByType() {
		// 0x10 is read as hexadecimal, giving 16. A leading zero does not mean octal: 010 gives 10
		// and 09 gives 9. Boolean text is matched ignoring case.
		assertEquals(Long.valueOf(16), HttpRequestUtil.covert("0x10", Long.class));
		assertEquals(Integer.valueOf(10), HttpRequestUtil.covert("010", int.class));
		assertEquals(Short.valueOf((short) 9), HttpRequestUtil.covert("09", Short.class));
		assertEquals(Boolean.TRUE, HttpRequestUtil.covert("TRUE", boolean.class));
		assertEquals(1.5f, HttpRequestUtil.covert("1.5", Float.class));
		// A date written with slashes and an unsupported target type both give null rather than an
		// exception.
		assertNull(HttpRequestUtil.covert("2014/07/31", Date.class));
		assertNull(HttpRequestUtil.covert("1", Map.class));
	}

	@Test
	public void readsCookiesIgnoringCase() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		assertNull(HttpRequestUtil.getCookie(req, "sid"));
		// The two cookies differ only in case. The first one in request order is returned.
		req.setCookies(new Cookie("SID", "1"), new Cookie("sid", "2"));
		assertEquals("1", HttpRequestUtil.getCookie(req, "sid"));
	}

	@Test
	public void readsAnAjaxResponse() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The JSON body has a line break after the colon, and the expected result has none, so the
		// helper drops line breaks while reading.
		server.createContext("/x", exchange -> {
			byte[] body = "{\"a\":\n\"中\"}".getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("{\"a\":\"中\"}", HttpRequestUtil.getAjaxResponse(base + "/x"));
			// The server answers an unmapped path with 404, and the helper returns null for it.
			assertNull(HttpRequestUtil.getAjaxResponse(base + "/none"));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void convertsJsonAndResults() {
		assertArrayEquals(new String[] { "a1", "b1" }, (String[]) JSONUtils.toJava("['a1','b1']", String[].class));
		List<Integer> ints = (List<Integer>) JSONUtils.toJava("[1,2]", new TypeToken<List<Integer>>() {}.getType());
		assertEquals(Arrays.asList(1, 2), ints);
		assertEquals(DateTimeUtils.parse("2014-07-31"), ((Form) JSONUtils.toJava("{'day':'2014-07-31'}", Form.class)).getDay());
		// Null properties such as name and tags are left out, the int age appears as 0, and the
		// date is written with a time of day.
		assertEquals("{\"age\":0,\"day\":\"2014-07-31 00:00:00\"}",
				JSONUtils.toJson(JSONUtils.toJava("{'day':'2014-07-31'}", Form.class)));
		assertEquals("\"2014-07-31 15:30:00\"", JSONUtils.toJson(DateTimeUtils.parse("2014-07-31 15:30:00")));

		CmdOperResult r = new CmdOperResult(false, "bad");
		r.put("n", 1);
		// Checked with contains, so the order of keys in the text does not matter.
		assertTrue(r.toString().contains("\"msg\":\"bad\""));
		assertTrue(r.toString().contains("\"n\":1"));

		Map row = new HashMap();
		row.put("NAME", "x");
		row.put("AGE", new java.math.BigDecimal("3"));
		// A missing key reads as an empty string, not null.
		assertEquals("", MapUtils.get(row, "NONE"));
		// Upper-case column keys find the bean's properties, and the BigDecimal 3 is converted to
		// the int age.
		Form f = (Form) MapUtils.toObject(row, Form.class);
		assertEquals("x", f.getName());
		assertEquals(3, f.getAge());
	}
}
