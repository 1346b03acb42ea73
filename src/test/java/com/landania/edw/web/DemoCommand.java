/*
 * A DispatchCommand whose public methods are reached by the invoke parameter. Each method produces
 * one kind of response the base class offers: a message view, a confirm page, Excel export, XML
 * and JSON output, a file download or an upload reply. ROWS holds two maps keyed code and name,
 * shared by the export and output methods.
 */
package com.landania.edw.web;

import com.landania.edw.app.UserProfile;
import com.landania.edw.codestring.CodeString;
import com.landania.edw.ex.BizException;
import com.landania.edw.util.FileUtils;
import com.landania.edw.web.cmd.impl.DispatchCommand;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An application's command, mapped by the web tests at /demo.do.
 */
public class DemoCommand extends DispatchCommand {

	static Map row(String code, String name) {
		Map m = new HashMap();
		m.put("code", code);
		m.put("name", name);
		return m;
	}

	static final List ROWS = Arrays.asList(row("1", "甲"), row("2", "乙"));

	public Object data() {
		return row("1", "甲");
	}

	public String fail() {
		throw new BizException("余额'不足");
	}

	public String saved() {
		return showMsg4InnerExtWindow("已保存", "win1");
	}

	public String savedAndClose() {
		return showMsg4InnerExtWindowClose("已保存", "win1");
	}

	public String ask() {
		return confirm("确定删除?");
	}

	public String done() {
		request.setAttribute(JAVA_SCRIPT, "a();");
		return closeWindow("完成");
	}

	public void excel() throws Exception {
		exp2excel("数据", ROWS, new String[] { "代码", "名称" }, new String[] { "code", "name" });
	}

	public void bigExcel() throws Exception {
		// Forty thousand copies of the first row. WebTest checks that the sheet keeps every one of
		// them.
		exp2excel("数据", Collections.nCopies(40000, ROWS.get(0)), new String[] { "代码" }, new String[] { "code" });
	}

	public void xml() {
		// Mixes a map row with a CodeString. The total of 9 is passed as given, not counted from
		// the two items.
		result2xml(Arrays.asList(ROWS.get(0), new CodeString("SEX", "性别")), 9);
	}

	public void xmlOfStrings() {
		// A plain string is not a row type result2xml accepts, so this call is expected to end on
		// the error page.
		result2xml(Arrays.asList("x"), 1);
	}

	public void file() throws Exception {
		File f = File.createTempFile("demo", ".txt");
		FileUtils.createFile(f.getPath(), "内容");
		download(f, "d.txt");
	}

	public void json() {
		responseJson(true, ROWS);
	}

	public void upload() throws Exception {
		UserProfile user = (UserProfile) uploadHelper.frm2pojo(UserProfile.class);
		InputStream[] files = uploadHelper.getUploadFiles();
		byte[] bytes = new byte[files[0].available()];
		files[0].read(bytes);
		// The reply joins the form field title, the user id bound from the form, and the uploaded
		// file's text, separated by bars.
		resUpload(true, uploadHelper.getParameter("title") + "|" + user.getUserId() + "|" + new String(bytes, "UTF-8"));
	}
}
