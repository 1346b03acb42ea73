/*
 * Runs a named spreadsheet template by copying it from a fixed directory into a randomly named
 * instance file and handing that file and an argument array to XlsmRuner.run. After the runner
 * returns, `run` reopens the instance with POI and reads the first cell of the first sheet; any
 * text there is raised as a BizException. The instance file is deleted on success and on failure.
 * The public wrappers pack their parameters into an Object array that always starts with
 * "Sheet1.safeRun" and name the template to use, except zfrun, which delegates straight to
 * XlsmRuner.
 */
package sra.pub.jave;

import com.landania.edw.ex.BizException;
import com.landania.edw.util.FileUtils;
import com.landania.edw.util.StringUtils;
import com.landania.edw.util.XLSXUtil;

import org.apache.log4j.Logger;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import sra.pub.jave.core.XlsmRuner;

public class SraXlsmRuner {

	protected static Logger logger = Logger.getLogger(SraXlsmRuner.class);

	/**
	 * The fixed Windows base directory ends with a backslash, so a template name can be appended
	 * directly.
	 */
	protected static final String getSraXlsmPath(){
		return "C:\\sra\\data\\app\\xlsm\\";
	}
	/**
	 * File.separator is appended so instance file names can be concatenated onto this path.
	 */
	protected static final String getSraXlsmInstancePath() {
		return getSraXlsmPath() + "instances" + File.separator;
	}

	/**
	 * Copies the named xlsm template to a uniquely named instance file and returns its path.
	 */
	public static String createXlsmInstance(String xlsm) {
		// For example, "SplitSheetAsFile" resolves to C:\sra\data\app\xlsm\SplitSheetAsFile.xlsm.
		String srcFile = getSraXlsmPath() + xlsm + ".xlsm";
		String instancePath = getSraXlsmInstancePath();
		FileUtils.assertPath(instancePath);
		// The suffix is the md5Encode result for the text of a random double, so two runs of the
		// same template write to different instance files instead of sharing one.
		String instanceFile = instancePath + xlsm + "_"
				+ StringUtils.md5Encode(String.valueOf(Math.random())) + ".xlsm";
		FileUtils.copyFile(srcFile, instanceFile);
		return instanceFile;
	}

	/**
	 * Every wrapper below funnels through here, so the copy, the error-cell check and the deletion
	 * apply to all of them except zfrun.
	 */
	public static void run(String xlsm, Object[] args) {
		// From here on, xlsm holds the instance path rather than the template name.
		xlsm = createXlsmInstance(xlsm);
		try {
			XlsmRuner.run(xlsm, args);
		} catch (RuntimeException e) {
			// When the runner itself throws, the instance is removed before rethrowing, and the
			// error-cell check below is skipped.
			new File(xlsm).delete();
			throw e;
		}

		// the macro writes its error message, if any, into the first cell of the first sheet
		try (FileInputStream in = new FileInputStream(xlsm)) {
			XSSFWorkbook wb = new XSSFWorkbook(in);
			// This reads the cell at row 0, column 0 as a String, so only values the runner left
			// saved in the instance file are seen.
			String errMsg = (String) XLSXUtil.getCellValue(wb.getSheetAt(0), 0, 0, String.class);
			// A null or blank cell counts as success, and the method returns normally.
			if (StringUtils.hasText(errMsg))
				throw new BizException("执行VBA程序错误：" + errMsg);
		} catch (Exception e) {
			// This catch also receives failures from opening or parsing the workbook; each one is
			// rethrown as a BizException that keeps only the message.
			e.printStackTrace();
			throw new BizException(e.getMessage());
		} finally {
			// Runs on success and on every failure from the check block, so no instance file is
			// left in the instances directory by this path.
			new File(xlsm).delete();
		}
	}

	/**
	 * This bypasses `run`, so no instance copy, error-cell check or cleanup happens here.
	 */
	public static void zfrun(final String[] orgs,final String sheetName,final String setCode,final String strStatDt,final String partId,final String rptNum){
		XlsmRuner.zfrun(orgs, sheetName, setCode, strStatDt, partId,rptNum);
	}

	/**
	 * Parameter order in the array must match the order the template expects; String[] parameters
	 * are passed as single array elements.
	 */
	public static void splitSheetAsFile(final String srcPath,final String srcFile,final String toPath,final String[] renames){
		run("SplitSheetAsFile", 
				new Object[]{"Sheet1.safeRun",srcPath,srcFile,toPath,renames});
	}

	public static void parseReportParts(final String srcPath,final String srcFile,final String[] partIds,final String txtFile){
		run("ParseReportParts", 
				new Object[]{"Sheet1.safeRun",srcPath,srcFile,partIds,txtFile});
	}

	public static void loadPartInitValue(final String datFile,final String xls, String sheet,String type){
		run("LoadPartInitValue", 
				new Object[]{"Sheet1.safeRun",datFile,
				xls,sheet
				,type});
	}
	
	public static void replaceSheetWithSheet (String srcFile,String sheetName,String[] targetExcles){
		run("ReplaceSheetWithSheet",
				new Object[]{"Sheet1.safeRun",srcFile,sheetName,targetExcles});
	}
	
	public static void createPackExcel(String[] fromExcels,String[] fromSheets,String packExcelName,String[] packSheetNames){
		run("CreatePackExcel",
				new Object[]{"Sheet1.safeRun",fromExcels,fromSheets,packExcelName,packSheetNames});
	}
	
	public static void LoadDat4Tb(String checkCellDatPath,String srcFilePath,String outDatFilePath){
		run("LoadDat4Tb",new Object[] {"Sheet1.safeRun",
									checkCellDatPath,
									srcFilePath
									,outDatFilePath});
	}
	public static void updateDat4Tb(String checkCellDatPath,String targetFilePath){
		run("updateDat4Tb", 
				new Object[]{"Sheet1.safeRun",checkCellDatPath
				,targetFilePath
				});
	}

	/**
	 * The items are joined with "|", for example {"a","b"} becomes "a|b" and an empty array
	 * becomes "". commonCheckDatPathFlag needs at least two elements, and a null string parameter
	 * fails on trim.
	 */
	public static void buildUpCheck(String uploadExcelFilePathDir, String sheetName,
			String[] commonCheckDatPathFlag, String fluCheckDatPathFlag, String accCheckDatPathFlag,
			String conDatCheckPathFlag, String checkOutDatPathFlag, String nowDateStr, String[] items) {
		StringBuffer sb = new StringBuffer();
		for(String item: items) {
			// The separator depends on the buffer length, not the item index, so an empty first
			// item drops the next separator: {"","b"} becomes "b".
			if(sb.length() > 0)
				sb.append("|");
			sb.append(item);
		}

		run(
				"BuildUpCheck4All", 
					new Object[]{
						"Sheet1.safeRun"
				 ,uploadExcelFilePathDir.trim()
				 ,sheetName.trim()
				 ,commonCheckDatPathFlag[0].trim()
				 ,commonCheckDatPathFlag[1].trim()
				 ,fluCheckDatPathFlag.trim()
				 ,accCheckDatPathFlag.trim()
				 ,conDatCheckPathFlag.trim()
				 ,checkOutDatPathFlag.trim()
				 ,nowDateStr.trim()
				 ,sb.toString().trim()});
	}


	/**
	 * This does the same as buildUpCheck with a different field list, and passes max and min after
	 * the joined items as boxed doubles.
	 */
	public static void buildUpCheckZf(String uploadExcelFilePathDir, String sheetName,
			String[] commonCheckDatPathFlag, String conDatCheckPathFlag, String cliDatCheckPathFlag,
			String checkOutDatPathFlag, String nowDateStr,
			String[] items,double max,double min) {
		StringBuffer sb = new StringBuffer();
		for(String item: items) {
			if(sb.length() > 0)
				sb.append("|");
			// Commas inside an item become separators too, so {"a,b","c"} becomes "a|b|c".
			item=item.replaceAll(",","|");
			sb.append(item);
		}

		run(
				"BuildUpCheck4AllZf", 
					new Object[]{
						"Sheet1.safeRun"
				 ,uploadExcelFilePathDir.trim()
				 ,sheetName.trim()
				 ,commonCheckDatPathFlag[0].trim()
				 ,commonCheckDatPathFlag[1].trim()
				 ,conDatCheckPathFlag.trim()
				 ,cliDatCheckPathFlag.trim()
				 ,checkOutDatPathFlag.trim()
				 ,nowDateStr.trim()
				 ,sb.toString().trim(),max,min});
	}
	
	/**
	 * This calls the same macro as the overload above, with an empty cliDatCheckPathFlag and
	 * without max and min. Commas in the items are left as they are.
	 */
	public static void buildUpCheckZf(String uploadExcelFilePathDir, String sheetName,
			String[] commonCheckDatPathFlag, String conDatCheckPathFlag, String checkOutDatPathFlag, String nowDateStr, String[] items) {
		StringBuffer sb = new StringBuffer();
		for(String item: items) {
			if(sb.length() > 0)
				sb.append("|");
			sb.append(item);
		}

		run(
				"BuildUpCheck4AllZf", 
					new Object[]{
						"Sheet1.safeRun"
				 ,uploadExcelFilePathDir.trim()
				 ,sheetName.trim()
				 ,commonCheckDatPathFlag[0].trim()
				 ,commonCheckDatPathFlag[1].trim()
				 ,conDatCheckPathFlag.trim()
				 ,""
				 ,checkOutDatPathFlag.trim()
				 ,nowDateStr.trim()
				 ,sb.toString().trim()});
	}
	
	
	/**
	 * sheetNames is passed whole as one array element.
	 */
	public static void addExcelSheets(String uploadExcelFilePath,String[] sheetNames){
		run("AddExcelSheet", 
				new Object[]{"Sheet1.safeRun",uploadExcelFilePath,sheetNames});
	}
	
	
	public static void copyPackSheetFormula(String excels,String[] sheetNames,String targetExcel){
		run("copyPackSheetFormula", 
				new Object[]{"Sheet1.safeRun",excels,sheetNames,targetExcel});
	}
	
	public static void createDeptExcel(String[] parts,String[] sheetNames,String tarFile){
		run("CreateDeptExcel", 
				new Object[]{"Sheet1.safeRun",parts,sheetNames,tarFile});
	}
	
	/**
	 * Unlike the other wrappers, this one takes sheetNames as a single String, not an array.
	 */
	public static void copySheet(String srcPath,String tarPath,String sheetNames){
		run("copySheet", 
				new Object[]{"Sheet1.safeRun",srcPath,tarPath,sheetNames});
	}
	
	/**
	 * num is passed boxed as an Integer alongside the String arguments.
	 */
	public static void buildUpDeptCheck(String srcFile,String targetTxt,String sheetName,String cols,int num){
		run("deptCheck", 
				new Object[]{"Sheet1.safeRun",srcFile,targetTxt,sheetName,cols,num});
	}
	
	public static void copyRefExcel(String srcFile,String srcSheetName,String tarFile,String tarSheetName){
		run("copyRefExcel", 
				new Object[]{"Sheet1.safeRun",srcFile,srcSheetName,tarFile,tarSheetName});
	}
	
	public static void commonSetCellValues(String excelFilePath,String sheetName,String datFilePath){
		run("CommonSetCellValues", 
				new Object[]{"Sheet1.safeRun",excelFilePath,sheetName,datFilePath});
	}
	
	public static void zipExcel(String tarPath,String srcPath) {
		run("zipExcel", new Object[]{"Sheet1.safeRun",tarPath,srcPath});
	}
	
	/**
	 * This joins items the same way as the ten-argument buildUpCheckZf, with commas turned into
	 * "|", and passes max and min last.
	 */
	public static void buildUpCheck4Cliect(String uploadExcelFilePathDir, String sheetName,
			String cliCheckDatPathFlag, String checkOutDatPathFlag, String nowDateStr,
			String[] items,double max,double min) {
		StringBuffer sb = new StringBuffer();
		for(String item: items) {
			if(sb.length() > 0)
				sb.append("|");
			item=item.replaceAll(",","|");
			sb.append(item);
		}
		run(
				"BuildUpCheck4Clicket", 
					new Object[]{
						"Sheet1.safeRun"
				 ,uploadExcelFilePathDir.trim()
				 ,sheetName.trim()
				 ,cliCheckDatPathFlag.trim()
				 ,checkOutDatPathFlag.trim()
				 ,nowDateStr.trim()
				 ,sb.toString().trim(),max,min});
	
	}
	
	/**
	 * Calls the ten-argument buildUpCheckZf; its one comma-separated item string is split into a
	 * "|"-separated list before the run, and the call needs the template and the C: paths to
	 * exist.
	 */
	public static void main(String[] args) throws Exception {
		buildUpCheckZf("c:\\sra\\data\\app\\set\\ZF001\\tmp\\demo\\", "04_BA_M1-运营",
				new String[]{"com_ori_f", "com_ori_o"}, "con", "cli", "result", "20140807154324936",
				new String[]{"ZF00104CM102_130100_tmp,ZF00104CM102_130200_tmp,ZF00104CM102_130300_tmp,ZF00104CM102_130400_tmp,ZF00104CM102_130900_tmp,ZF00104CM102_131100_tmp,ZF00104CM102_140100_tmp,ZF00104CM102_140200_tmp,ZF00104CM102_141100_tmp,ZF00104CM102_150100_tmp,ZF00104CM102_150600_tmp,ZF00104CM102_210100_tmp,ZF00104CM102_210200_tmp,ZF00104CM102_220100_tmp,ZF00104CM102_220200_tmp,ZF00104CM102_222400_tmp,ZF00104CM102_230100_tmp,ZF00104CM102_310000_tmp,ZF00104CM102_320100_tmp,ZF00104CM102_320200_tmp,ZF00104CM102_320300_tmp,ZF00104CM102_320400_tmp,ZF00104CM102_320500_tmp,ZF00104CM102_320600_tmp,ZF00104CM102_320800_tmp,ZF00104CM102_320900_tmp,ZF00104CM102_321100_tmp,ZF00104CM102_321200_tmp,ZF00104CM102_330100_tmp,ZF00104CM102_330200_tmp,ZF00104CM102_330300_tmp,ZF00104CM102_330400_tmp,ZF00104CM102_330600_tmp,ZF00104CM102_330700_tmp,ZF00104CM102_331000_tmp,ZF00104CM102_340100_tmp,ZF00104CM102_340500_tmp,ZF00104CM102_350100_tmp,ZF00104CM102_350200_tmp,ZF00104CM102_350300_tmp,ZF00104CM102_350500_tmp,ZF00104CM102_350800_tmp,ZF00104CM102_360100_tmp,ZF00104CM102_360700_tmp,ZF00104CM102_361100_tmp,ZF00104CM102_370100_tmp,ZF00104CM102_370200_tmp,ZF00104CM102_370500_tmp,ZF00104CM102_370600_tmp,ZF00104CM102_370700_tmp,ZF00104CM102_370800_tmp,ZF00104CM102_371000_tmp,ZF00104CM102_371300_tmp,ZF00104CM102_410100_tmp,ZF00104CM102_410300_tmp,ZF00104CM102_411000_tmp,ZF00104CM102_411300_tmp,ZF00104CM102_411500_tmp,ZF00104CM102_420100_tmp,ZF00104CM102_420500_tmp,ZF00104CM102_420600_tmp,ZF00104CM102_421200_tmp,ZF00104CM102_430100_tmp,ZF00104CM102_430200_tmp,ZF00104CM102_430300_tmp,ZF00104CM102_430400_tmp,ZF00104CM102_430700_tmp,ZF00104CM102_440100_tmp,ZF00104CM102_440400_tmp,ZF00104CM102_440500_tmp,ZF00104CM102_440600_tmp,ZF00104CM102_440700_tmp,ZF00104CM102_441900_tmp,ZF00104CM102_442000_tmp,ZF00104CM102_450100_tmp,ZF00104CM102_450200_tmp,ZF00104CM102_460200_tmp,ZF00104CM102_500000_tmp,ZF00104CM102_510100_tmp,ZF00104CM102_510600_tmp,ZF00104CM102_520100_tmp,ZF00104CM102_530100_tmp,ZF00104CM102_530300_tmp,ZF00104CM102_530400_tmp,ZF00104CM102_532500_tmp,ZF00104CM102_540100_tmp,ZF00104CM102_610100_tmp,ZF00104CM102_610300_tmp,ZF00104CM102_900000_tmp"},
				2.0, -0.5);
	}
}
