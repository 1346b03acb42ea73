/*
 * Stand-in for jspSmartUpload's File (one uploaded file held in memory): only the members this
 * project calls.
 */
package com.jspsmart.upload;

public class File {

	private final byte[] data;

	File(byte[] data) {
		this.data = data;
	}

	public int getSize() {
		return data.length;
	}

	public byte getBinaryData(int index) {
		return data[index];
	}
}
