/*
 * Converts a workbook to pdf and htm through the external converter that the class comment places
 * on PATH, working in a JUnit TemporaryFolder. The first test expects each output to contain the
 * source path. The second passes overwrite false with an existing target, so nothing runs even
 * though the source is missing. The third expects a BizException naming the missing workbook, and
 * no output file.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landania.edw.ex.BizException;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * xls2pdf and xls2htm through the Excel stand-in (stubs/bin first on PATH).
 */
public class ExcelConversionTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void convertsThroughExcel() throws Exception {
		File xls = tmp.newFile("a.xls");
		String pdf = new File(tmp.getRoot(), "a.pdf").getPath();
		String htm = new File(tmp.getRoot(), "a.htm").getPath();
		XLSUtil.xls2pdf(xls.getPath(), pdf);
		// Writes to the same pdf path as the call before it, so only the content is checked
		// afterwards.
		XLSXUtil.xls2pdf(xls.getPath(), pdf);
		XLSUtil.xls2htm(xls.getPath(), htm);
		assertTrue(FileUtils.getFileText(pdf).contains(xls.getPath()));
		assertTrue(FileUtils.getFileText(htm).contains(xls.getPath()));
	}

	@Test
	public void keepsAnExistingTargetWithoutOverwrite() throws Exception {
		File pdf = tmp.newFile("old.pdf");
		XLSUtil.xls2pdf("missing.xls", pdf.getPath(), false);
		XLSUtil.xls2htm("missing.xls", pdf.getPath(), false);
		// The target made by newFile is empty, and it stays empty because neither call replaced
		// it.
		assertEquals("", FileUtils.getFileText(pdf));
	}

	@Test
	public void failsForAMissingWorkbook() {
		String pdf = new File(tmp.getRoot(), "b.pdf").getPath();
		try {
			XLSXUtil.xls2pdf(new File(tmp.getRoot(), "missing.xlsx").getPath(), pdf);
			fail();
		} catch (BizException e) {
			assertTrue(e.getMessage().contains("missing.xlsx"));
		}
		// No pdf file may be left behind when the conversion fails.
		assertFalse(new File(pdf).exists());
	}
}
