package com.landania.edw.util;

import java.nio.charset.StandardCharsets;

import org.springframework.util.DigestUtils;

/**
 * String helpers on top of Spring's; all members are static.
 */
public abstract class StringUtils extends org.springframework.util.StringUtils {

	/**
	 * True when the value's text holds a non-blank character; null gives false.
	 */
	public static boolean hasText(Object obj) {
		return obj != null && hasText(obj.toString());
	}

	/**
	 * The MD5 digest of the UTF-8 bytes as 32 lower-case hex digits.
	 */
	public static String md5Encode(String src) {
		return DigestUtils.md5DigestAsHex(src.getBytes(StandardCharsets.UTF_8));
	}
}
