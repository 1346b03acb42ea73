/*
 * Stand-in for jspSmartUpload's SmartUpload, which no registry serves: only the members this
 * project calls. The multipart body is parsed by commons-fileupload.
 */
package com.jspsmart.upload;

import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.FileUploadException;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {

	private HttpServletRequest request;

	private final Request fields = new Request();

	private final Files files = new Files();

	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response)
			throws ServletException {
		this.request = request;
	}

	/**
	 * Reads the whole multipart body: form fields go to getRequest(), files with a name to
	 * getFiles().
	 */
	public void upload() throws ServletException, java.io.IOException {
		try {
			List items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
			for (Iterator it = items.iterator(); it.hasNext();) {
				FileItem item = (FileItem) it.next();
				if (item.isFormField()) {
					fields.add(item.getFieldName(), item.getString(request.getCharacterEncoding() == null ? "UTF-8" : request.getCharacterEncoding()));
				} else if (item.getName() != null && item.getName().length() > 0) {
					files.add(new File(item.get()));
				}
			}
		} catch (FileUploadException e) {
			throw new ServletException(e.getMessage(), e);
		}
	}

	public Request getRequest() {
		return fields;
	}

	public Files getFiles() {
		return files;
	}
}
