/*
 * Builds POI workbooks in memory and checks how XLSUtil and XLSXUtil getCellValue convert each
 * cell type to a requested Java class. It also checks how XLSXUtil.setValue writes values, how
 * addSheets and allSheetNames work on a saved file, and the conversions between zero-based indices
 * and lettered cell addresses.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.landania.edw.ex.BizException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Date;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Cell values from xls and xlsx sheets, sheet names and cell addresses.
 */
public class ExcelUtilTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void readsXlsCellsAsEachType() {
		HSSFSheet sheet = new HSSFWorkbook().createSheet("s");
		HSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue(" 12 ");
		row.createCell(1).setCellValue(2.9);
		row.createCell(2).setCellValue("2014-07-31");
		row.createCell(3).setCellFormula("B1*2");
		row.createCell(4).setCellValue(true);
		// evaluateAll stores formula results, so getCellValue reads the computed value of B1*2.
		sheet.getWorkbook().getCreationHelper().createFormulaEvaluator().evaluateAll();
		assertEquals(" 12 ", XLSUtil.getCellValue(sheet, 0, 0, String.class));
		// The text " 12 " read as Double gives 12.0, so text is trimmed and parsed.
		assertEquals(12.0, XLSUtil.getCellValue(sheet, 0, 0, Double.class));
		// 2.9 read as String gives "3" with no format given, and "2.90" with "0.00". Read as Long
		// it gives 2, so that conversion truncates.
		assertEquals("3", XLSUtil.getCellValue(sheet, 0, 1, String.class));
		assertEquals("2.90", XLSUtil.getCellValue(row.getCell(1), String.class, "0.00"));
		assertEquals(2L, XLSUtil.getCellValue(sheet, 0, 1, Long.class));
		assertEquals(DateTimeUtils.parse("20140731"), XLSUtil.getCellValue(sheet, 0, 2, Date.class));
		// B1*2 is 2.9*2 = 5.8.
		assertEquals(5.8, XLSUtil.getCellValue(sheet, 0, 3, Double.class));
		assertEquals("true", XLSUtil.getCellValue(sheet, 0, 4, String.class));
		// Row 5 does not exist, and an empty string comes back even for Double.
		assertEquals("", XLSUtil.getCellValue(sheet, 5, 0, Double.class));
		// Unlike a missing row, a blank cell read as Date yields a fixed Date rather than an empty
		// string.
		assertEquals(DateTimeUtils.parseDate("1900-01-01"), XLSUtil.getCellValue(row.createCell(5), Date.class));
		try {
			// A boolean cell cannot become a number, and the BizException carries a fixed message.
			XLSUtil.getCellValue(row.getCell(4), Double.class);
			fail();
		} catch (BizException e) {
			assertEquals("单元格格式错误：无法从Boolean类型转成数字类型", e.getMessage());
		}
	}

	@Test
	public void readsXlsxCellsAndWritesValues() throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		XSSFSheet sheet = wb.createSheet("a");
		XSSFRow row = sheet.createRow(0);
		row.createCell(0).setCellValue(3);
		row.createCell(1).setCellValue(2.82E-4);
		row.createCell(2).setCellFormula("B1");
		wb.getCreationHelper().createFormulaEvaluator().evaluateAll();
		// Unlike the xls reader, the integer 3 read as String gives "3.0" here.
		assertEquals("3.0", XLSXUtil.getCellValue(sheet, 0, 0, String.class));
		// 2.82E-4, read through a formula, comes back as plain decimal text rather than exponent
		// form.
		assertEquals("0.000282", XLSXUtil.getCellValue(sheet, 0, 2, String.class));
		assertEquals(3.0, XLSXUtil.getCellValue(sheet, 0, 0, Double.class));

		XSSFCell cell = row.createCell(3);
		XLSXUtil.setValue(cell, "x");
		assertEquals("x", cell.getStringCellValue());
		XLSXUtil.setValue(cell, new java.math.BigDecimal("1.5"));
		assertEquals(1.5, cell.getNumericCellValue(), 0);
		// Setting null on the formula cell leaves it with the numeric type.
		XLSXUtil.setValue(row.getCell(2), null);
		assertEquals(XSSFCell.CELL_TYPE_NUMERIC, row.getCell(2).getCellType());

		File f = tmp.newFile("b.xlsx");
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		// "a" already exists and "b" is named twice, yet only one "b" sheet is added.
		XLSXUtil.addSheets(f.getPath(), new String[] { "a", "b", "b" });
		assertArrayEquals(new String[] { "a", "b" }, XLSXUtil.allSheetNames(f));
	}

	@Test
	public void convertsCellAddresses() {
		// Zero-based row and column become "[row+1,letters]". Row 2, column 1 gives [3,B]; column
		// 25 gives Z and column 27 gives AB. local2cell reverses this.
		assertEquals("[3,B]", XLSXUtil.rc2local(2, 1));
		assertEquals("[1,AB]", XLSXUtil.rc2local(0, 27));
		assertEquals("[1,Z]", XLSXUtil.rc2local(0, 25));
		assertArrayEquals(new int[] { 2, 1 }, XLSXUtil.local2cell("[3,B]"));
		assertArrayEquals(new int[] { 0, 27 }, XLSXUtil.local2cell(XLSXUtil.rc2local(0, 27)));
		// c2l returns the column first, then the row, both zero-based: AB3 gives 27 and 2, and l2c
		// reverses this.
		assertArrayEquals(new int[] { 27, 2 }, XLSXUtil.c2l("AB3"));
		assertEquals("AB3", XLSXUtil.l2c(27, 2));
		try {
			// Letters after digits are rejected with a RuntimeException carrying a fixed message.
			XLSXUtil.c2l("A3B");
			fail();
		} catch (RuntimeException e) {
			assertEquals("坐标值错误！", e.getMessage());
		}
	}
}
