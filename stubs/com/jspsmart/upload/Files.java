/*
 * Stand-in for jspSmartUpload's Files (the uploaded files of a multipart body, in their order):
 * only the members this project calls.
 */
package com.jspsmart.upload;

import java.util.ArrayList;
import java.util.List;

public class Files {

	private final List<File> files = new ArrayList<File>();

	void add(File file) {
		files.add(file);
	}

	public int getCount() {
		return files.size();
	}

	public File getFile(int index) {
		return files.get(index);
	}
}
