/*
 * Reads and writes cell values of .xlsx (XSSF) workbooks and converts between zero-based row and
 * column indices and spreadsheet labels. It also lists or adds sheets and exports a workbook to
 * PDF through a hidden Excel over COM. Typed reads go through getCellValue to per-type converters
 * that map blank, error or missing cells to "", 0.0 or a 1900-01-01 date. rc2local and local2cell
 * handle the bracketed "[row,column]" form, and c2l and l2c reuse them for the "B3" form. The PDF
 * export keeps the order InitMTA, open, export, close, then Quit and Release in finally.
 */
package com.landania.edw.util;

import com.landania.edw.ex.BizException;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * xlsx 工具类
 *
 */
public class XLSXUtil {
	/**
	 * Logs the source and target path of each PDF export.
	 */
	private static Logger log = Logger.getLogger(XLSXUtil.class);
	
	/**
	 * Zero-based indices. A missing row returns "", and a missing cell reaches the cell overload
	 * as null, which also yields "".
	 */
	public static Object getCellValue(XSSFSheet sheet,int r,int c,@SuppressWarnings("rawtypes") Class type){
		if(sheet.getRow(r)==null){
			return "";
		}
		
		return getCellValue((sheet.getRow(r)).getCell(c),type);
	}
	
	/**
	 * With an empty pattern, numbers come from String.valueOf and dates use yyyy-MM-dd.
	 */
	public static String getStringValue(XSSFCell cell){
		return getStringValue(cell,"");
	}
	/**
	 * Unlike the xls reader, a plain number without a pattern comes from String.valueOf, so 12
	 * reads as "12.0". A non-blank pattern goes through NumberUtils.format instead.
	 */
	public static String getStringValue(XSSFCell cell,String pattern){
		switch(cell.getCellType()){
			case XSSFCell.CELL_TYPE_NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) { 
					String p="yyyy-MM-dd";
					if(StringUtils.hasText(pattern)){
						p =  pattern;
					}
					return DateTimeUtils.format(cell.getDateCellValue(),p);
	            } else {
	            	String p="0";
					String result = "";
					if(StringUtils.hasText(pattern)){
						p =  pattern;
						result = NumberUtils.format(p, cell.getNumericCellValue());
	            	}else{
	            		result = String.valueOf(cell.getNumericCellValue());
	            	}
					return result;
	            } 
			case XSSFCell.CELL_TYPE_STRING:
				return cell.getStringCellValue();
			case XSSFCell.CELL_TYPE_FORMULA:
				// A non-numeric formula result makes getNumericCellValue throw, so the catch reads
				// the cached string and then the error code.
				try{
					String result = "";
					String p="0";
					if(StringUtils.hasText(pattern)){
						p =  pattern;
						result = NumberUtils.format(p, cell.getNumericCellValue());
					}else{
		            		double re = cell.getNumericCellValue();
		            		//当小数过长，就会变成科学计数法显示，所以处理成数字就行了
		            		if(String.valueOf(re).indexOf("E")!=-1||String.valueOf(re).indexOf("e")!=-1){
		            			result = String.valueOf(NumberUtils.format("#0.000000", re));
		            		}else{
		            			result = String.valueOf(cell.getNumericCellValue());
		            		}
		            	}
					return result;
				}catch(Exception e){
					try{
						return cell.getStringCellValue();
					}catch(Exception en){
						return String.valueOf(cell.getErrorCellValue());
					}
				}
			case XSSFCell.CELL_TYPE_BLANK:
				return "";
			case XSSFCell.CELL_TYPE_BOOLEAN:
				return String.valueOf(cell.getBooleanCellValue());
			case XSSFCell.CELL_TYPE_ERROR:
				return "错误的单元格："+String.valueOf(cell.getErrorCellValue());
		}
		
		return "";
	}
	/**
	 * Blank and error cells give 0.0, text is parsed by NumberUtils, and booleans throw
	 * BizException.
	 */
	private static Double getDoubleValue(XSSFCell cell){
		switch(cell.getCellType()){
			case XSSFCell.CELL_TYPE_NUMERIC:
				return new Double(cell.getNumericCellValue());
			case XSSFCell.CELL_TYPE_STRING:
				return NumberUtils.parse(cell.getStringCellValue(), Double.class);
			case XSSFCell.CELL_TYPE_FORMULA:
				return new Double(cell.getNumericCellValue());
			case XSSFCell.CELL_TYPE_BLANK:
				return new Double(0.0);
			case XSSFCell.CELL_TYPE_BOOLEAN:
				throw new BizException("单元格格式错误：无法从Boolean类型转成数字类型");
			case XSSFCell.CELL_TYPE_ERROR:
				return new Double(0.0);
		}
		
		return new Double(0.0);
	}
	/**
	 * Blank, error and unmatched cells give the 1900-01-01 placeholder, and boolean cells throw
	 * BizException.
	 */
	public static Date getDateValue(XSSFCell cell,String pattern){
		switch(cell.getCellType()){
			case XSSFCell.CELL_TYPE_NUMERIC:
				return cell.getDateCellValue();
			case XSSFCell.CELL_TYPE_STRING:
				return DateTimeUtils.parse(cell.getStringCellValue(),pattern);
			case XSSFCell.CELL_TYPE_FORMULA:
				return cell.getDateCellValue();
			case XSSFCell.CELL_TYPE_BLANK:
				return DateTimeUtils.parseDate("1900-01-01");
			case XSSFCell.CELL_TYPE_BOOLEAN:
				throw new BizException("单元格格式错误：无法从Boolean类型转成日期类型");
			case XSSFCell.CELL_TYPE_ERROR:
				return DateTimeUtils.parseDate("1900-01-01");
		}
		
		return DateTimeUtils.parseDate("1900-01-01");
	}
	public static Object getCellValue(XSSFCell cell,@SuppressWarnings("rawtypes") Class type){
		return getCellValue(cell, type, "");
	}
	/**
	 * A null cell or an unsupported type yields "" instead of a value of the requested class.
	 */
	public static Object getCellValue(XSSFCell cell,@SuppressWarnings("rawtypes") Class type,String pattern){
		if(cell==null){
			return "";
		}
		
		if(type.equals(String.class)){
			return getStringValue(cell,pattern);
		}else if(type.equals(Double.class)){
			return getDoubleValue(cell);
		}else if(type.equals(Long.class)){
			// Truncates toward zero through the double: 3.7 gives 3 and -3.7 gives -3.
			return new Long(getDoubleValue(cell).longValue());
			
		}else if(type.equals(Date.class)){
			return getDateValue(cell,pattern);
		}
		
		return "";
	}
	/**
	 * An existing target is kept and the method returns early unless overwrite is true. Quit and
	 * Release run in finally, and failures become BizException.
	 */
	public static void xls2pdf(String xls,String pdf,boolean overwrite) throws BizException{	
		ActiveXComponent excel = null;
		try {
			log.info("save " +  xls + " as " + pdf);
			File fPdf=new File(pdf);
			if(fPdf.exists()){
				if(overwrite){
					new File(pdf).delete();
				}else{
					return;
				}
			}
			
			ComThread.InitMTA();
			excel = new ActiveXComponent("Excel.Application");
			excel.setProperty("Visible", new Variant(false));
			Dispatch sheets = excel.getProperty("Workbooks").toDispatch();
			Dispatch xlsFile = Dispatch.invoke(sheets, "Open", Dispatch.Method, new Object[]{ xls, new Variant(false), new Variant(true) }, new int[1]).toDispatch();
		 	//转换格式
			Dispatch.call(xlsFile, "ExportAsFixedFormat", new Object[]{ new Integer(0),pdf});
			Variant f = new Variant(false); 
			//关闭文件
			Dispatch.call(xlsFile, "Close", new Object[] { f });
		} catch (Exception e) {
			e.printStackTrace();
			throw new BizException(e);
		} finally {
			if(excel!=null){
				excel.invoke("Quit", new Variant[] {});				
			}
			ComThread.Release();		
		}
		
		try{
			Runtime.getRuntime().gc();
			excel = null;
		}catch(Exception e){
			
		}
	}
	public static void xls2pdf(String xls,String pdf) throws BizException{
		xls2pdf(xls, pdf, true);
	}
	/**
	 * Turns zero-based indices into the bracketed label with a one-based row. For example, r=2
	 * gives "[3," followed by the column text from ExcelColumnNumberToChar.convert(c) and "]".
	 */
	public static String rc2local(int r,int c){
		return  "[" + (r + 1) + "," + ExcelColumnNumberToChar.convert(c) + "]";
	}
	/**
	 * Reverses the bracketed label. "[3,AB]" splits to "3" and "AB", giving row 3-1=2 and column
	 * (0+1)*26+1=27, so it returns {2,27}. Only the first one or two letters are read.
	 */
	public static int[] local2cell(String name){
		name = name.replace("[", "");
		name = name.replace("]", "");
		String[] re = name.split(",");
		int r = Integer.parseInt(re[0]) - 1;
		int c = -1;
		char[] cs = re[1].toCharArray();
		if(cs.length==1){
			c = cs[0]-'A';
		}else{
			c = (cs[0]-'A'+1)*26+(cs[1]-'A');
		}
		return new int[]{r,c};
	}
	public static void setValue(XSSFCell cell,Object value){
		// A formula cell is switched to numeric first so the written value replaces the formula.
		// This happens before the null check, so it applies even when value is null.
		if(cell!=null&&cell.getCellType()==XSSFCell.CELL_TYPE_FORMULA){
			cell.setCellType(XSSFCell.CELL_TYPE_NUMERIC);
		}
		if(cell==null||value==null){
			return;
		}
		// Double, BigDecimal and Integer are stored as numbers and Date as a date. String and any
		// other type, such as Long, are stored as text via ObjectUtils.toString.
		if(value instanceof String){
			cell.setCellValue(ObjectUtils.toString(value));
		}else if(value instanceof Double){
			cell.setCellValue((Double)value);
		}else if(value instanceof Date){
			cell.setCellValue((Date)value);
		}else if(value instanceof BigDecimal){
			cell.setCellValue(((BigDecimal)value).doubleValue());
		}else if(value instanceof Integer){
			cell.setCellValue(((Integer)value).intValue());
		}else{
			cell.setCellValue(ObjectUtils.toString(value));
		}
		
	}
	/**
	 * 坐标转换器
	 */
	public static int[] c2l(String cell){
		// The first run of digits must end the label. "B3" finds "3" at positions 1 to 2,
		// local2cell("3,B") returns {2,1}, and the result is swapped to {1,2}, column first.
		// Labels such as "B3C" or ones with no digits throw RuntimeException.
		String regex="\\d+";
		Pattern p=Pattern.compile(regex);
		Matcher m=p.matcher(cell);
		if(m.find()){
			String matchedText=m.group();
			int from=m.start();
			int end=m.end();
			if(end!=cell.length()){
				throw new RuntimeException("坐标值错误！");
			}
			int[] ret=XLSXUtil.local2cell(matchedText+","+cell.substring(0, from));
			return new int[]{ret[1],ret[0]};
		}else{
			throw new RuntimeException("坐标值错误！");
		}
	}

	/**
	 * Reuses rc2local and drops the brackets, then puts the column text before the one-based row.
	 * For example, r=2 ends the label with "3".
	 */
	public static String l2c(int c,int r){
		String ret=rc2local(r,c);
		
		ret = ret.replace("[", "");
		ret = ret.replace("]", "");
		String[] retArr = ret.split(",");
		return retArr[1]+retArr[0];
	}
	/**
	 * Closes its own stream in finally. Any failure, including the close, is wrapped in
	 * BizException.
	 */
	public static String[] allSheetNames(File file){
		try{
			FileInputStream fis = new FileInputStream(file);
			try {
				return allSheetNames(fis);
			} finally {
				fis.close();
			}
		}catch(Exception e){
			throw new BizException(e);
		}
	}
	/**
	 * Loads the whole workbook just to read the names in sheet order; the caller's stream is not
	 * closed here.
	 */
	public static String[] allSheetNames(InputStream file){
		try{
			XSSFWorkbook wb = new XSSFWorkbook(file);
			int i = wb.getNumberOfSheets();
			String[] re = new String[i];
			for(int j=0;j<re.length;j++){
				re[j] = wb.getSheetName(j);
			}
			return re;
		}catch(Exception e){
			throw new BizException(e);
		}
	}
 
	/**
	 * Creates only the sheets whose names are not already present, so existing and repeated names
	 * are skipped. Then it writes the workbook back to the same path. An IOException becomes a
	 * RuntimeException carrying the path.
	 */
	public static void addSheets(String excelFilePath,String[] sheetNames){
		try {
			FileInputStream fis=new FileInputStream(new File(excelFilePath));
			XSSFWorkbook wb=new XSSFWorkbook(fis);
			for (String sheetName : sheetNames) {
				XSSFSheet sh=wb.getSheet(sheetName);
				if(sh==null){
					wb.createSheet(sheetName);
				}
			}
			// The workbook is already fully read into memory before this stream truncates the file
			// for writing.
			FileOutputStream fos=new FileOutputStream(excelFilePath);
			wb.write(fos);
		} catch (IOException e) {
			e.printStackTrace();
			throw new RuntimeException(excelFilePath+"=>增加sheet失败!"+e.getMessage());
		}
	}


	/**
	 * Prints 2.82E-4, the scientific form String.valueOf gives for small doubles, which the
	 * formula branch of getStringValue reformats.
	 */
	public static void main(String[] args) throws Exception {
		double f = 2.82E-4d;
		System.out.println(String.valueOf(f));
	}


}
