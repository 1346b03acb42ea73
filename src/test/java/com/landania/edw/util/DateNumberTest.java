/*
 * Checks DateTimeUtils and NumberUtils. parse accepts the compact and dashed day forms, with or
 * without a time, and an explicit pattern. It rejects a bad month, trailing characters and
 * non-dates with IllegalArgumentException, and parseDatetime rejects a value with no time.
 * NumberUtils trims the text, converts to the requested class and rejects a fraction for Integer.
 * The last test captures what Tester.main prints.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * DateTimeUtils and NumberUtils as their callers use them, and util.Tester's samples.
 */
public class DateNumberTest {

	private static String day(java.util.Date d) {
		return DateTimeUtils.format(d, "yyyyMMdd");
	}

	@Test
	public void parsesAndFormatsDates() {
		assertEquals("20140731", day(DateTimeUtils.parse("20140731")));
		// A year far from the present must round-trip unchanged.
		assertEquals("10000101", day(DateTimeUtils.parse("10000101")));
		assertEquals("20140731", day(DateTimeUtils.parse("2014-07-31")));
		assertEquals("2014-07-31 10:20:30", DateTimeUtils.format(DateTimeUtils.parse("2014-07-31 10:20:30"), "yyyy-MM-dd HH:mm:ss"));
		assertEquals("10:20", DateTimeUtils.format(DateTimeUtils.parse("2014-07-31 10:20"), "HH:mm"));
		assertEquals("20140731", day(DateTimeUtils.parse("31/07/2014", "dd/MM/yyyy")));
		for (String bad : new String[] { "2014-13-01", "2014-07-31x", "abc" }) {
			try {
				DateTimeUtils.parse(bad);
				fail(bad);
			} catch (IllegalArgumentException e) {
			}
		}
		try {
			DateTimeUtils.parseDatetime("2014-07-31");
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void parsesAndFormatsNumbers() {
		assertEquals(Integer.valueOf(12), NumberUtils.parse(" 12 ", Integer.class));
		assertEquals(Long.valueOf(12), NumberUtils.parse("12", Long.class));
		assertEquals(Double.valueOf(1.5), NumberUtils.parse("1.5", Double.class));
		try {
			NumberUtils.parse("1.5", Integer.class);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void testerPrintsItsSamples() {
		// stdout is swapped for a buffer and restored in finally, so a failure in main cannot
		// leave output redirected.
		PrintStream old = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		try {
			Tester.main(new String[0]);
		} finally {
			System.setOut(old);
		}
		assertEquals("0030\n3.0\n3.00\n", out.toString());
	}
}
