package com.landania.edw.util;

import java.text.DecimalFormat;

/**
 * Number helpers on top of Spring's; all members are static.
 */
public abstract class NumberUtils extends org.springframework.util.NumberUtils {

	/**
	 * Parses text into Integer, Long, Double or another Number class; bad text throws
	 * IllegalArgumentException.
	 */
	public static <T extends Number> T parse(String text, Class<T> clazz) {
		return parseNumber(text.trim(), clazz);
	}

	/**
	 * Formats with a DecimalFormat pattern, for example "0000" gives 30.0 as "0030".
	 */
	public static String format(String pattern, double value) {
		return new DecimalFormat(pattern).format(value);
	}

	/**
	 * One decimal place with thousands separators, 3.0 gives "3.0".
	 */
	public static String format1(double value) {
		return format("#,##0.0", value);
	}

	/**
	 * Two decimal places with thousands separators, 3.0 gives "3.00".
	 */
	public static String format2(double value) {
		return format("#,##0.00", value);
	}
}
