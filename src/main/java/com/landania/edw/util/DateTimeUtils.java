package com.landania.edw.util;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers; all members are static. A text that does not parse throws
 * IllegalArgumentException.
 */
public abstract class DateTimeUtils {

	public static final String DATE_PATTERN = "yyyy-MM-dd";

	public static final String DATETIME_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * The form is told by the text: "20140731", "2014-07-31", "2014-07-31 10:20" or
	 * "2014-07-31 10:20:30".
	 */
	public static Date parse(String text) {
		String s = text.trim();
		if (s.indexOf('-') < 0) {
			return parse(s, "yyyyMMdd");
		}
		if (s.indexOf(':') < 0) {
			return parse(s, DATE_PATTERN);
		}
		return parse(s, s.indexOf(':') == s.lastIndexOf(':') ? "yyyy-MM-dd HH:mm" : DATETIME_PATTERN);
	}

	/**
	 * The whole text must match the pattern; without a pattern the form is told by the text.
	 */
	public static Date parse(String text, String pattern) {
		if (!StringUtils.hasText(pattern)) {
			return parse(text);
		}
		SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		sdf.setLenient(false);
		ParsePosition pos = new ParsePosition(0);
		Date d = text == null ? null : sdf.parse(text, pos);
		if (d == null || pos.getIndex() != text.length()) {
			throw new IllegalArgumentException("日期格式错误:" + text + ",格式:" + pattern);
		}
		return d;
	}

	public static Date parseDate(String text) {
		return parse(text, DATE_PATTERN);
	}

	public static Date parseDatetime(String text) {
		return parse(text, DATETIME_PATTERN);
	}

	public static String format(Date date, String pattern) {
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * The last day of the month before the date's.
	 */
	public static Date lastMonthEnd(Date date) {
		return monthEnd(date, -1);
	}

	/**
	 * The last day of the quarter before the date's: 2014-07-31 gives 2014-06-30.
	 */
	public static Date lastSeasonEnd(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return monthEnd(date, -(cal.get(Calendar.MONTH) % 3) - 1);
	}

	/**
	 * The last day of the year before the date's.
	 */
	public static Date lastYearEnd(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return monthEnd(date, -cal.get(Calendar.MONTH) - 1);
	}

	/**
	 * The last day of the date's own month.
	 */
	public static Date toMonthEnd(Date date) {
		return monthEnd(date, 0);
	}

	private static Date monthEnd(Date date, int months) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		cal.set(Calendar.DAY_OF_MONTH, 1);
		cal.add(Calendar.MONTH, months + 1);
		cal.add(Calendar.DAY_OF_MONTH, -1);
		return cal.getTime();
	}
}
