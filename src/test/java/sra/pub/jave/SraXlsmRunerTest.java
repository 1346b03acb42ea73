/*
 * Runs workbook macros through SraXlsmRuner and XlsmRuner against templates written in setUp. The
 * tests check that text in cell A1 of Sheet1 after a run is raised as a BizException, and that a
 * run leaves no copy in the instances folder.
 */
package sra.pub.jave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.ex.BizException;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Test;

import sra.pub.jave.core.XlsmRuner;

/**
 * Macro runs through the Excel stand-in (stubs/bin first on PATH): copy the template, open,
 * Run, close, read A1 for an error, delete the copy.
 */
public class SraXlsmRunerTest {

	private static final String XLSM = "C:\\sra\\data\\app\\xlsm\\";

	private static final File INSTANCES = new File(XLSM + "instances");

	/**
	 * Writes NAME.xlsm into the macro folder with the given text in A1 of Sheet1, the cell a run
	 * reads back for an error.
	 */
	private static void template(String name, String a1) throws Exception {
		XSSFWorkbook wb = new XSSFWorkbook();
		wb.createSheet("Sheet1").createRow(0).createCell(0).setCellValue(a1);
		FileOutputStream out = new FileOutputStream(XLSM + name + ".xlsm");
		wb.write(out);
		out.close();
	}

	private static int instances() {
		return INSTANCES.list().length;
	}

	@Before
	public void setUp() throws Exception {
		// An empty A1 lets replaceSheetWithSheet succeed, while the split template's text makes
		// splitSheetAsFile fail. The instances folder is emptied so counts start at zero.
		template("ReplaceSheetWithSheet", "");
		template("SplitSheetAsFile", "文件不存在");
		if (INSTANCES.exists()) {
			for (File f : INSTANCES.listFiles()) f.delete();
		}
	}

	@Test
	public void macroErrorInA1EndsInBizExceptionAndTheCopyIsDeleted() {
		try {
			SraXlsmRuner.splitSheetAsFile("src", "a.xlsx", "to", new String[] { "x" });
			fail();
		} catch (BizException e) {
			// The runner puts its own prefix before the A1 text, and the copy is removed even
			// after the failure.
			assertEquals("执行VBA程序错误：文件不存在", e.getMessage());
		}
		assertEquals(0, instances());
		SraXlsmRuner.replaceSheetWithSheet("a.xlsx", "s", new String[] { "b.xlsx" });
		assertEquals(0, instances());
	}

	@Test
	public void zfrunRunsTheMacroForEachOrg() {
		ParameterManager.APP_WAR_ROOT = "WebRoot";
		ParameterManager.PARAMETER = "/WEB-INF/classes/conf/Parameters.xml";
		ParameterManager.refreshCache();
		XlsmRuner.zfrun(new String[] { "110000", "120000" }, "s", "ZF001", "20131130", "ZF00102CM102", "02CM1");
		assertEquals(0, instances());
	}

	@Test
	public void aMissingWorkbookFailsTheRun() {
		try {
			// Opening a workbook that does not exist throws an unchecked exception whose message
			// names the file.
			XlsmRuner.run("missing.xlsm", new Object[] { "Sheet1.safeRun" });
			fail();
		} catch (RuntimeException e) {
			assertEquals(true, e.getMessage().contains("missing.xlsm"));
		}
	}
}
