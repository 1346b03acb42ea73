/*
 * Drives the whole web program through WebApp, so every request passes the filter and servlet that
 * web.xml declares. Before each test a fresh WebApp starts, and the command mappings are copied
 * into a temporary folder along with a mapping for DemoCommand. CommandFactory is then pointed at
 * that folder and flushed. The tests cover startup data, login and the guard on other paths,
 * command dispatch and error pages, Ext JSON replies, cache refresh, service calls into Spring
 * beans, multipart uploads and each DemoCommand response. Most failures are checked through the
 * exception the framework leaves in a request attribute.
 */
package com.landania.edw.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.app.UserProfile;
import com.landania.edw.bs.BizServiceTest;
import com.landania.edw.codestring.CodeString;
import com.landania.edw.codestring.CodeStringManager;
import com.landania.edw.dao.IIntegratedDAO;
import com.landania.edw.dao.xquery.QueryStringXmlLoader;
import com.landania.edw.ex.CmdException;
import com.landania.edw.ex.FoolReadableException;
import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.FileUtils;
import com.landania.edw.web.cmd.AbstractCommand;
import com.landania.edw.web.cmd.CommandFactory;
import com.landania.edw.web.cmd.LoginCommand;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.zip.ZipInputStream;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * The web program as web.xml joins it.
 */
public class WebTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private WebApp app;

	@Before
	public void start() throws Exception {
		app = new WebApp();
		// the application's own mapping file beside the framework's
		File dir = tmp.newFolder("cmdmapping");
		// Copies every file from the folder CommandFactory currently reads its mappings from.
		for (File f : new File(CommandFactory.XML_DIR).listFiles()) {
			Files.copy(f.toPath(), new File(dir, f.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		// Adds DemoCommand under /demo.do so the tests can reach its methods.
		FileUtils.createFile(new File(dir, "demo.xml").getPath(),
				"<mappings><mapping path=\"/demo.do?invoke=x\" command=\"" + DemoCommand.class.getName() + "\"/></mappings>");
		CommandFactory.XML_DIR = dir.getPath();
		// Flushed so that the mappings are read again, this time from the new folder, on the next
		// getInstance.
		CommandFactory.flushInstance();
	}

	/**
	 * Returns the user-facing message of the exception the framework stored in the request when
	 * handling failed.
	 */
	private static String readable(MockHttpServletRequest req) {
		return ((FoolReadableException) req.getAttribute("_CommandExecuteException_")).getReadableMessage();
	}

	/**
	 * params alternate name and value. An odd count reads past the end and throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private MockHttpServletRequest get(String path, String... params) {
		MockHttpServletRequest req = app.request("GET", path);
		for (int i = 0; i < params.length; i += 2) req.addParameter(params[i], params[i + 1]);
		return req;
	}

	@Test
	public void startLoadsParametersMappingsQueriesAndCodeTables() throws Exception {
		// These expectations follow the configuration and data that the startup servlets load.
		assertEquals("C:\\sra\\data\\app\\", ParameterManager.getParameter("APP_DATA_PATH"));
		assertTrue(CommandFactory.getInstance().getCommand("/login.do") instanceof LoginCommand);
		assertTrue(QueryStringXmlLoader.getInstance().getQueryStringRoots().containsKey("codestring"));
		// Each code category must appear as a _css_ variable in the script file generated for the
		// browser.
		String js = FileUtils.getFileText("WebRoot/codestring/AllCodeStringItem.js");
		for (Object cat : CodeStringManager.getInstance().allCodeString()) {
			assertTrue(js.contains("var _css_" + ((CodeString) cat).getCatCode() + "="));
		}
		assertTrue(CodeStringManager.getInstance().allCodeString().size() >= 5);
	}

	@Test
	public void loginPutsTheUserInTheSession() throws Exception {
		MockHttpServletRequest req = app.request("POST", "/login.do");
		// A blank user id is refused: the request forwards to the error page and no profile
		// reaches the session.
		req.addParameter("userId", " ");
		assertEquals("/common/505.jsp", app.run(req).getForwardedUrl());
		assertEquals("用户名不能为空,请输入用户名。", readable(req));
		assertNull(app.session.getAttribute("userProfile"));

		req = app.request("POST", "/login.do");
		// With a user id and organisation, the login forwards to the message page with a welcome
		// text. The session then holds a profile carrying both values.
		req.addParameter("userId", "u1");
		req.addParameter("userOrg", "MS1101");
		MockHttpServletResponse resp = app.run(req);
		assertEquals("/common/showmsg.jsp", resp.getForwardedUrl());
		assertEquals("欢迎,u1", req.getAttribute(AbstractCommand.CMD_OP_MSG));
		UserProfile user = (UserProfile) app.session.getAttribute("userProfile");
		assertEquals("u1", user.getUserId());
		assertEquals("MS1101", user.getUserOrg());
	}

	@Test
	public void guardsEveryPathButTheLogin() throws Exception {
		// One path handled by MainServlet and one by ServiceServlet, both refused before any
		// login.
		for (String path : new String[] { "/sys/public.do", "/service/IntegratedDAO/batchUpdate" }) {
			MockHttpServletRequest req = get(path, "invoke", "refreshCache");
			assertEquals("/common/505.jsp", app.run(req).getForwardedUrl());
			assertEquals("未登陆或会话过期,请登陆...", readable(req));
		}
		// behind the filter, the command and the service refuse as well
		MockHttpServletRequest req = get("/forward.do", "forward", "/x.jsp");
		// Built and called without the filter, so the refusal comes from the command's own check.
		// Its message differs slightly from the filter's.
		MainServlet main = new MainServlet();
		main.init(new org.springframework.mock.web.MockServletConfig(app.context));
		main.perform(req, new MockHttpServletResponse());
		assertEquals("没登陆或会话过期,请登陆。", readable(req));
		try {
			ServiceServlet service = new ServiceServlet();
			// Unlike MainServlet, ServiceServlet reports the missing login by throwing
			// CmdException instead of forwarding to an error page.
			service.perform(get("/service/IntegratedDAO/batchUpdate"), new MockHttpServletResponse());
			fail();
		} catch (CmdException e) {
			assertTrue(e.getMessage().endsWith("没登陆或会话过期,请登陆。"));
		}
	}

	@Test
	public void commandsRunByPathAndMethod() throws Exception {
		app.login("u1");
		// After login, forward sends the request on to the page named in its forward parameter.
		assertEquals("/common/confirm.jsp", app.run(get("/forward.do", "forward", "/common/confirm.jsp")).getForwardedUrl());
		MockHttpServletRequest req = get("/forward.do");
		// Without a forward parameter, the failure is reported as an unhandled exception.
		assertEquals("/common/505.jsp", app.run(req).getForwardedUrl());
		assertEquals("未处理的其他异常[请将详细错误信息反馈给相关人员]", readable(req));

		// The method name is matched ignoring case, so ASK reaches ask.
		req = get("/demo.do", "invoke", "ASK");
		assertEquals("/common/confirm.jsp", app.run(req).getForwardedUrl());
		assertEquals("确定删除?", req.getAttribute(AbstractCommand.CMD_OP_MSG));

		req = get("/demo.do", "invoke", "nope");
		assertEquals("/common/505.jsp", app.run(req).getForwardedUrl());
		assertEquals("没有定义处理请求的方法：nope", readable(req));
		// getCurrentUser is not declared in DemoCommand and is refused with the same message as an
		// unknown name.
		req = get("/demo.do", "invoke", "getCurrentUser");
		app.run(req);
		assertEquals("没有定义处理请求的方法：getCurrentUser", readable(req));
		req = get("/none.do");
		assertEquals("/common/505.jsp", app.run(req).getForwardedUrl());
		assertTrue(readable(req).startsWith("没找到处理请求的Command,请求=/none.do"));
		req = get("/demo.do", "invoke", "fail");
		app.run(req);
		// A BizException's message reaches the user exactly as written, quote included.
		assertEquals("余额'不足", readable(req));
	}

	@Test
	public void extRequestsGetJson() throws Exception {
		app.login("u1");
		MockHttpServletRequest req = get("/demo.do", "invoke", "data");
		// With this header the framework writes a JSON-like reply instead of forwarding to a page.
		req.addHeader("is_request_from_ext", "Y");
		String json = app.run(req).getContentAsString();
		// The outer keys success and data are unquoted, while the row inside is written as
		// pretty-printed JSON.
		assertTrue(json.startsWith("{success:true,data:{"));
		assertTrue(json.contains("\"name\" : \"甲\""));
		req = get("/demo.do", "invoke", "fail");
		req.addHeader("is_request_from_ext", "Y");
		// The failure message is placed in a single-quoted string, so its own quote is escaped
		// with a backslash.
		assertEquals("{success:false,data:'余额\\'不足'}", app.run(req).getContentAsString());
	}

	@Test
	public void refreshCacheReloadsTheCodeTables() throws Exception {
		app.login("u1");
		IIntegratedDAO dao = (IIntegratedDAO) SpringBeansGetter.getBean(IIntegratedDAO.SPRING_ID);
		// The new code is written straight into the table. The cached code table does not know it
		// yet, so code2name1 first returns the code itself.
		dao.execute("insert into T_SYS_CODE_ITEM (CAT_CODE, ITEM_CODE, ITEM_NAME, ITEM_SEQ) values (?, ?, ?, ?)",
				new Object[] { "CURRENCY", "GBP", "英镑", 5 });
		try {
			assertEquals("GBP", CodeStringManager.code2name1("CURRENCY", "GBP"));
			assertEquals("/sys/RefreshCacheObject.jsp",
					app.run(get("/sys/public.do", "invoke", "refreshCache")).getForwardedUrl());
			assertEquals("英镑", CodeStringManager.code2name1("CURRENCY", "GBP"));
		} finally {
			// Removes the row even if an assertion failed, so other tests see the table as it was.
			dao.execute("delete from T_SYS_CODE_ITEM where ITEM_CODE = ?", new Object[] { "GBP" });
		}
	}

	@Test
	public void serviceCallsReachSpringBeans() throws Exception {
		app.login("u1");
		ApplicationContext main = (ApplicationContext) SpringBeansGetter.wac;
		// A child context adds the test service on top of the application's beans. It is swapped
		// into SpringBeansGetter and put back in finally, so later tests see only the original
		// beans.
		GenericApplicationContext withService = new GenericApplicationContext(main);
		withService.registerBean("codeItemService", BizServiceTest.CodeItemService.class);
		withService.refresh();
		SpringBeansGetter.wac = withService;
		try {
			// para is a JSON array of the method's arguments: a criteria object, then page number
			// and page size.
			String para = "[{\"catCode\":\"YES_NO\"},1,1]";
			String json = app.run(get("/service/codeItemService/queryItems", "para", para)).getContentAsString();
			assertTrue(json.startsWith("{\"success\":true,\"data\":{\"pageNo\":1,\"pageSize\":1,\"rows\":[{"));
			assertTrue(json.contains("\"ITEM_CODE\":\"N\""));
			// With a page size of 1, one of the two matching rows is returned, and total still
			// reports 2.
			assertTrue(json.contains("\"total\":2}}"));
			// With the plain parameter the result is written without the success and data wrapper.
			json = app.run(get("/service/codeItemService/queryItems", "para", para, "plain", "")).getContentAsString();
			assertTrue(json.startsWith("{\"pageNo\":1,"));
			// Each case gives a path, its arguments and text the CmdException must contain. The
			// cases are a wrong argument list, an unknown method, an unknown bean, and two methods
			// the service layer refuses to call.
			for (String[] bad : new String[][] { { "/service/codeItemService/queryItems", "[1]", "参数不对" },
					{ "/service/codeItemService/nope", "[]", "方法不存在:/codeItemService/nope" },
					{ "/service/noBean/queryItems", "[]", "No bean named 'noBean'" },
					{ "/service/codeItemService/getIntegratedDAO", "[]", "不允许调用的服务:/codeItemService/getIntegratedDAO" },
					{ "/service/IntegratedDAO/query4map", "[\"select 1\"]", "不允许调用的服务:/IntegratedDAO/query4map" } }) {
				try {
					app.run(get(bad[0], "para", bad[1]));
					fail(bad[0]);
				} catch (CmdException e) {
					assertTrue(e.getMessage(), e.getMessage().contains(bad[2]));
				}
			}
		} finally {
			SpringBeansGetter.wac = main;
		}
	}

	@Test
	public void uploadsReachTheCommand() throws Exception {
		app.login("u1");
		// A hand-built multipart body with boundary B: three form fields (invoke, title, userId)
		// and one text file.
		String body = "--B\r\nContent-Disposition: form-data; name=\"invoke\"\r\n\r\nupload\r\n"
				+ "--B\r\nContent-Disposition: form-data; name=\"title\"\r\n\r\n标题\r\n"
				+ "--B\r\nContent-Disposition: form-data; name=\"userId\"\r\n\r\nu9\r\n"
				+ "--B\r\nContent-Disposition: form-data; name=\"f\"; filename=\"a.txt\"\r\nContent-Type: text/plain\r\n\r\n文件内容\r\n"
				+ "--B--\r\n";
		MockHttpServletRequest req = app.request("POST", "/demo.do");
		req.setContentType("multipart/form-data; boundary=B");
		req.setCharacterEncoding("UTF-8");
		req.setContent(body.getBytes("UTF-8"));
		String html = app.run(req).getContentAsString();
		// The upload reply is wrapped in an HTML BODY element, with the JSON inside it.
		assertTrue(html, html.contains("<BODY>{success:true,data:\"标题|u9|文件内容\"}</BODY>"));
	}

	@Test
	public void commandResponses() throws Exception {
		app.login("u1");
		// The export arrives as a zip file named with .zip that holds data.xls, not as the sheet
		// itself.
		MockHttpServletResponse resp = app.run(get("/demo.do", "invoke", "excel"));
		assertTrue(resp.getHeader("Content-Disposition").endsWith(".zip"));
		ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(resp.getContentAsByteArray()));
		assertEquals("data.xls", zip.getNextEntry().getName());
		HSSFSheet sheet = new HSSFWorkbook(zip).getSheetAt(0);
		assertEquals("名称", sheet.getRow(0).getCell(1).getStringCellValue());
		assertEquals("乙", sheet.getRow(2).getCell(1).getStringCellValue());
		// A header row plus two data rows, so the last row index is 2.
		assertEquals(2, sheet.getLastRowNum());
		resp = app.run(get("/demo.do", "invoke", "bigExcel"));
		zip = new ZipInputStream(new ByteArrayInputStream(resp.getContentAsByteArray()));
		zip.getNextEntry();
		// The header plus 40000 data rows give a last row index of 40000, so no row is dropped.
		assertEquals(40000, new HSSFWorkbook(zip).getSheetAt(0).getLastRowNum());

		String xml = app.run(get("/demo.do", "invoke", "xml")).getContentAsString();
		assertTrue(xml.contains("<name>甲</name>"));
		assertTrue(xml.contains("<catCode>SEX</catCode>"));
		assertTrue(xml.contains("<catName>性别</catName>"));
		// totalRecords holds the 9 the command passed, not the list size of 2.
		assertTrue(xml.contains("<totalRecords>9</totalRecords>"));
		MockHttpServletRequest req = get("/demo.do", "invoke", "xmlOfStrings");
		assertEquals("/common/505.jsp", app.run(req).getForwardedUrl());
		assertEquals("异常：不支持的类型：class java.lang.String", readable(req));

		resp = app.run(get("/demo.do", "invoke", "file"));
		// The download is named d.txt, the name given to download, not the temporary file's name.
		assertEquals("attachment;filename=d.txt", resp.getHeader("Content-Disposition"));
		assertEquals("内容", new String(resp.getContentAsByteArray(), "UTF-8"));
		assertEquals("{\"success\":true,\"data\":[{\"code\":\"1\",\"name\":\"甲\"},{\"code\":\"2\",\"name\":\"乙\"}]}",
				app.run(get("/demo.do", "invoke", "json")).getContentAsString().trim());

		// Each method must forward to its own page. The last one, done, also leaves its message
		// and script in the request.
		String[][] views = { { "saved", "/common/msg4ExtWindow.jsp" }, { "savedAndClose", "/common/msg4ExtWindowClose.jsp" },
				{ "done", "/common/showmsg.jsp" } };
		for (String[] v : views) {
			req = get("/demo.do", "invoke", v[0]);
			assertEquals(v[1], app.run(req).getForwardedUrl());
		}
		assertEquals("完成", req.getAttribute(AbstractCommand.CMD_OP_MSG));
		// The script set by done comes first, followed by the script that closeWindow adds.
		assertTrue(((String) req.getAttribute(AbstractCommand.JAVA_SCRIPT)).startsWith("a();try{opener"));
	}
}
