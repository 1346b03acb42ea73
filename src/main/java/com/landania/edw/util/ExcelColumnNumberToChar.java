package com.landania.edw.util;

/**
 * Excel column letters; the inverse of XLSXUtil.local2cell.
 */
public abstract class ExcelColumnNumberToChar {

	/**
	 * A zero-based column number to its letters: 0 gives A, 25 Z, 26 AA, 27 AB.
	 */
	public static String convert(int c) {
		String re = "";
		for (int n = c + 1; n > 0; n = (n - 1) / 26) {
			re = (char) ('A' + (n - 1) % 26) + re;
		}
		return re;
	}
}
