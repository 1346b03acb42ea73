/*
 * Runs VBA macros in a private Excel process from ExcelApplicationFactory, opening the macro
 * workbook read-only through ExcelOpener and calling Application.Run. run makes one macro call.
 * zfrun and test loop over org codes in one shared process, running Sheet1.safeRun for each and
 * then reading the first sheet's A1 cell with POI as the error message. Each method destroys the
 * Excel process in finally. run always releases the macro file name, while the loops release it
 * only after a clean A1 check.
 */
package sra.pub.jave.core;

import com.landania.edw.ex.BizException;
import com.landania.edw.util.JSONUtils;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.StringUtils;
import com.landania.edw.util.XLSXUtil;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FileInputStream;

import org.apache.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import sra.pub.helper.SetFilePathManager;
import sra.pub.jave.SraXlsmRuner;

/**
 * VBA 运行调度类
 */
public class XlsmRuner {

	private static Logger log = Logger.getLogger(XlsmRuner.class);

	private static final String XLSX = ".xlsx";


	/**
	 * 运行宏文档
	 * @param xlsm 宏文件
	 * @param args 宏参数
	 */
	public static void run(String xlsm, Object[] args){
		log.info("执行：" + xlsm + ",args:" + ObjectUtils.toString(args));
		ExcelApplication excel = ExcelApplicationFactory.newInstance();
		Dispatch workbook = null;
		try {
			// The workbook must be open so that Run can find the macro named in args[0], such as
			// Sheet1.run in main.
			workbook = ExcelOpener.open(xlsm, false, true, excel.getAxc());
			Dispatch.call(excel.getAxc(), "Run", args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			// workbook stays null when open throws. Closing it without saving must come before
			// destory, which quits the application.
			if (workbook != null) {
				Dispatch.call(workbook, "Close", new Object[]{new Variant(false)});
			}
			excel.destory();
			// Runs even on failure, so a later call for the same file name is not blocked.
			ExcelOpener.close(xlsm);
		}
		log.info("执行完毕");
	}
	/**
	 * 对每个机构运行宏文档 ReplaceSheetWithSheet
	 * @param orgs 机构列表
	 * @param sheetName 工作表名
	 */
	public static void zfrun(String[] orgs ,String sheetName,String setCode,String strStatDt,String partId,String rptNum){
		// One Excel process serves every org. It is destroyed only in finally, after the whole
		// loop or after the first failure.
		ExcelApplication excel = ExcelApplicationFactory.newInstance();
		Dispatch workbook = null;
		log.info("run:" + "start" );
		try {
			String partXlsx;
			String xlsm;
			XSSFWorkbook wb;
			String initDir;
			String initItemFilePath;
			Object[] args;
			String errMsg;
			
			for (String item : orgs){
				
				partXlsx = SetFilePathManager.statDtInitParts(setCode, strStatDt) + partId + "_" + item + XLSX; 
				//C:\sra\data\app\set\ZF001\rpt\20131130\init\parts\ZF00102CM102_150000.xlsx
				xlsm =  SraXlsmRuner.createXlsmInstance("ReplaceSheetWithSheet");
				 
				initDir = SetFilePathManager.statDtInit(setCode, strStatDt);
				initItemFilePath = initDir + rptNum + "_" + item + XLSX;
				//C:\sra\data\app\set\ZF001\rpt\20131130\init\parts\02CM1_150000.xlsx
				
				args =
					 new Object[]{
				 			"Sheet1.safeRun", partXlsx, sheetName, new String[]{initItemFilePath}};
				
			 
				workbook = ExcelOpener.open(xlsm, false, true, excel.getAxc());
				
				log.info("run:" + xlsm + ",args:" + JSONUtils.toJson(args));
				log.info("run:" + xlsm + ",args:" + ObjectUtils.toString(args));
				// Application.Run gets the macro name, then the part file, the target sheet name
				// and a one-element array of init file paths.
				Dispatch.call(excel.getAxc(), "Run", args);
				
				// The workbook is closed before POI reads the same file from disk.
				Dispatch.call(workbook, "Close", new Object[]{new Variant(false)});
				
				wb = new XSSFWorkbook(new FileInputStream(xlsm));
				
				// 宏把错误信息写在第一个工作表的 A1 单元格
				errMsg = (String) XLSXUtil.getCellValue( wb.getSheetAt(0), 0, 0, String.class);
				
				// Any text in A1 stops the remaining orgs, and the BizException reaches the caller
				// wrapped in a RuntimeException.
				if(StringUtils.hasText(errMsg)){
					throw new BizException("执行VBA程序错误：" + errMsg);
				}
				// Reached only when A1 is empty, so the file is deleted and its name released only
				// after a clean run.
				new File(xlsm).delete();
				ExcelOpener.close(xlsm);
			}
			 
		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			excel.destory();
		}
		log.info( "run:" + "end" );
	}
	/**
	 * 对每个机构运行宏文档 ReplaceSheetWithSheet（固定测试路径）
	 * @param orgs 机构列表
	 * @param sheetName 工作表名
	 */
	public static void test(String[] orgs ,String sheetName,String setCode,String strStatDt,String partId,String rptNum){
		// Same steps as zfrun, except that the part and init files come from a fixed local parts
		// directory instead of SetFilePathManager.
		ExcelApplication excel = ExcelApplicationFactory.newInstance();
		Dispatch workbook = null;
		log.info("run:" + "start" );
		try {
			String partXlsx;
			String xlsm;
			XSSFWorkbook wb;
			String initDir;
			String initItemFilePath;
			Object[] args;
			String errMsg;
			
			for (String item : orgs){
				
				partXlsx = "C:\\sra\\data\\app\\set\\ZF001\\rpt\\20131031\\init\\parts\\ZF00102CM102_" + item + XLSX; 
				//C:\sra\data\app\set\ZF001\rpt\20131031\init\parts\ZF00102CM102_110000.xlsx
				xlsm =  SraXlsmRuner.createXlsmInstance("ReplaceSheetWithSheet");
				 
				initDir = "C:\\sra\\data\\app\\set\\ZF001\\rpt\\20131031\\init\\parts\\" ;
				initItemFilePath = initDir + rptNum + "_" + item + XLSX;
				//C:\sra\data\app\set\ZF001\rpt\20131031\init\parts\02CM1_150000.xlsx
				
				args =
					 new Object[]{
				 			"Sheet1.safeRun", partXlsx, sheetName, new String[]{initItemFilePath}};
				
			 
				workbook = ExcelOpener.open(xlsm, false, true, excel.getAxc());
				
				log.info("run:" + xlsm + ",args:" + JSONUtils.toJson(args));
				log.info("run:" + xlsm + ",args:" + ObjectUtils.toString(args));
				Dispatch.call(excel.getAxc(), "Run", args);
				
				Dispatch.call(workbook, "Close", new Object[]{new Variant(false)});
				
				wb = new XSSFWorkbook(new FileInputStream(xlsm));
				
				// 宏把错误信息写在第一个工作表的 A1 单元格
				errMsg = (String) XLSXUtil.getCellValue( wb.getSheetAt(0), 0, 0, String.class);
				
				if(StringUtils.hasText(errMsg)){
					throw new BizException("执行VBA程序错误：" + errMsg);
				}
				new File(xlsm).delete();
				ExcelOpener.close(xlsm);
			}
			// These numeric log markers show whether the loop finished and whether finally was
			// reached.
			log.info("run:" + "2222" );
		} catch (Exception e) {
			throw new RuntimeException(e);
		}finally{
			log.info("run:" + "3333" );
			excel.destory();
		}
		log.info( "run:" + "end" );
	}

	public static void main(String[] args) throws Exception {
		// Sample calls: one direct macro run, then the per-org sheet replacement for five org
		// codes.
		XlsmRuner.run("sra.SplitSheetAsFile", new Object[]{ 
				"Sheet1.run",
				"C:\\sra\\data\\app\\xlsm\\test\\",
				"TestTpl1.xlsx",
				new String[]{"加","万","3"} }); 
		 
		String[] orgs = new String[] { "110000", "120000", "130100", "130200", "361100" };
		XlsmRuner.zfrun(orgs, "02_XT_CM1-运营", "ZF001", "20131130", "ZF00102CM102", "02CM1");
	}

}
