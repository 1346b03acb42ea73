/*
 * Stand-in for jspSmartUpload's Request (the form fields of a multipart body): only the members
 * this project calls.
 */
package com.jspsmart.upload;

import java.util.HashMap;
import java.util.Map;

public class Request {

	private final Map<String, String> values = new HashMap<String, String>();

	void add(String name, String value) {
		if (!values.containsKey(name)) {
			values.put(name, value);
		}
	}

	/**
	 * The first value sent under that name; null when none was sent.
	 */
	public String getParameter(String name) {
		return values.get(name);
	}
}
