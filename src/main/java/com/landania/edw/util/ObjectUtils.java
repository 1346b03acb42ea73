package com.landania.edw.util;

/**
 * Object helpers on top of Spring's; all members are static.
 */
public abstract class ObjectUtils extends org.springframework.util.ObjectUtils {

	/**
	 * null gives "", arrays show their elements.
	 */
	public static String toString(Object obj) {
		return obj == null ? "" : nullSafeToString(obj);
	}

	/**
	 * The default is given when the value is null or its text is empty.
	 */
	public static String toString(Object obj, String defaultValue) {
		String re = toString(obj);
		return re.length() == 0 ? defaultValue : re;
	}
}
