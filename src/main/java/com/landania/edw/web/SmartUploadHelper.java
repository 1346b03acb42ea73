/*
 * Wraps a jspsmart SmartUpload that parses a multipart request once, in the constructor, and then
 * gives access to form fields and uploaded files. Uploaded files are read fully into memory and
 * returned as byte-array streams, either by index or all at once. Form fields can also be copied
 * into a bean through its setter methods, with each text value converted to the setter's parameter
 * type.
 */
package com.landania.edw.web;

import com.landania.edw.ex.CmdException;
import com.landania.edw.util.BeanUtils;
import com.landania.edw.util.HttpRequestUtil;
import com.jspsmart.upload.File;
import com.jspsmart.upload.Request;
import com.jspsmart.upload.SmartUpload;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.lang.reflect.Method;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;

/**
 * 文件上传包装
 * 
 * 
 */
public class SmartUploadHelper {
	private static Logger log = Logger.getLogger(SmartUploadHelper.class);

	private SmartUpload mySmartUpload = new SmartUpload();

	private Request req;

	private HttpServletRequest request;

	private HttpServletResponse response;

	/**
	 * @return the response
	 */
	public HttpServletResponse getResponse() {
		return response;
	}

	/**
	 * @return the request
	 */
	public HttpServletRequest getRequest() {
		return request;
	}

	public SmartUploadHelper(ServletConfig servletConfig, HttpServletRequest request,
			HttpServletResponse response) {
		try {
			this.request = request;
			this.response = response;
			mySmartUpload.initialize(servletConfig, request, response);
			// Parsing happens here, so every later getter depends on a successful construction;
			// any failure becomes a CmdException that carries the cause's message.
			mySmartUpload.upload();
			req = mySmartUpload.getRequest();

		} catch (Exception e) {
			throw new CmdException("处理上传内容失败" + e.getMessage());
		}

	}

	/**
	 * Parameters the container already exposes take priority; otherwise the value comes from the
	 * parsed multipart fields.
	 */
	public String getParameter(String name) {
		if (request.getParameter(name) != null)
			return request.getParameter(name);
		else
			return req.getParameter(name);

	}

	public InputStream getUploadFile(int i) throws CmdException {
		File file = mySmartUpload.getFiles().getFile(i);

		return getUploadFile(file);
	}

	public InputStream getUploadFile(File f) throws CmdException {
		log.debug("file.getSize():" + f.getSize());
		// The whole file is copied byte by byte into one array sized by the upload.
		byte[] bytes = new byte[f.getSize()];// 未考虑溢出的情况

		for (int j = 0; j < bytes.length; j++) {
			bytes[j] = f.getBinaryData(j);// 改善方式：根据内存情况，节省内存开销
		}
		return new ByteArrayInputStream(bytes);
	}

	public InputStream[] getUploadFiles() throws CmdException {

		int cn = mySmartUpload.getFiles().getCount();
		InputStream[] iss = new InputStream[cn];
		for (int i = 0; i < iss.length; i++) {
			iss[i] = getUploadFile(i);
		}
		return iss;

	}

	/**
	 * 将表单数据取出转换为pojo
	 * 
	 * @param clazz
	 *            需要转换为的pojo的class
	 * @return
	 */
	@SuppressWarnings("rawtypes")
	public Object frm2pojo(Class clazz) throws CmdException {
		Object pojo = null;
		try {
			pojo = clazz.newInstance();
		} catch (Exception e) {

			log.error("frm2pojo err:" + e);
			throw new CmdException("frm2pojo err:" + e);
		}
		frm2pojo(pojo);
		return pojo;
	}

	/**
	 * 将表单数据取出转换为pojo
	 * 
	 * @param pojo
	 *            需要转换为的pojo的instance
	 */
	@SuppressWarnings("rawtypes")
	public void frm2pojo(Object pojo) throws CmdException {
		log.info("frm2pojo:" + pojo.getClass().getName());

		try {
			Class clazz = pojo.getClass();
			// Walks the class and each superclass up to but not including Object, since
			// getDeclaredMethods sees only one class's own methods.
			do {
				Method[] ms = clazz.getDeclaredMethods();

				for (int i = 0; i < ms.length; i++) {
					if (ms[i].getName().startsWith("set") && ms[i].getName().length() >= 4) {
						String v = req.getParameter(BeanUtils.toPropertiy(ms[i].getName()));
						Object value = HttpRequestUtil.covert(v, ms[i].getParameterTypes()[0]);
						// Missing, blank or unconvertible values leave the property untouched
						// instead of clearing it.
						if (v == null || value == null || v.trim().length() < 1) {

						} else
							try {
								// A failing setter is only logged, so the remaining properties are
								// still filled.
								ms[i].invoke(pojo, new Object[] { value });
							} catch (Exception e1) {
								log.warn("invoke:" + ms[i] + ",err=" + e1);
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

	public SmartUpload getSmartUpload() {
		return this.mySmartUpload;
	}
}
