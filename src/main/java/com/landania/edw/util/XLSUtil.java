/*
 * Reads typed values out of legacy .xls (HSSF) cells and drives an installed Excel through COM to
 * save a workbook as HTML or PDF. The getCellValue overloads pick a converter by the requested
 * class, and each converter switches on the POI cell type, substituting "", 0.0 or a 1900-01-01
 * date for missing, blank or error input. Both conversions initialise a multithreaded COM
 * apartment, start a hidden Excel, open the file, save or export it and close it. They then quit
 * Excel and release COM in finally and rethrow failures as BizException.
 */
package com.landania.edw.util;

import com.landania.edw.ex.BizException;
import com.jacob.activeX.ActiveXComponent;
import com.jacob.com.ComThread;
import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.File;
import java.util.Date;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.ss.usermodel.DateUtil;

/**
 * xls 工具类
 *
 */
public class XLSUtil {
	/**
	 * Used only to record the source and target path of each conversion.
	 */
	private static Logger log = Logger.getLogger(XLSUtil.class);
	
	/**
	 * Row and column are zero-based POI indices. A missing row returns "" here, and a missing cell
	 * in an existing row reaches the cell overload as null, which also yields "".
	 */
	public static Object getCellValue(HSSFSheet sheet,int r,int c,@SuppressWarnings("rawtypes") Class type){
		if(sheet.getRow(r)==null){
			return "";
		}
		
		return getCellValue((sheet.getRow(r)).getCell(c),type);
	}
	
	/**
	 * Dates default to yyyy-MM-dd and other numbers to the pattern 0 unless a non-blank pattern is
	 * given. Booleans become true or false, and error cells get a prefixed error code.
	 */
	private static String getStringValue(HSSFCell cell,String pattern){
		switch(cell.getCellType()){
			case HSSFCell.CELL_TYPE_NUMERIC:
				if (DateUtil.isCellDateFormatted(cell)) { 
					String p="yyyy-MM-dd";
					if(StringUtils.hasText(pattern)){
						p =  pattern;
					}
					return DateTimeUtils.format(cell.getDateCellValue(),p);
	            } else {
	            	String p="0";
					if(StringUtils.hasText(pattern)){
						p =  pattern;
					}
	            	return NumberUtils.format(p, cell.getNumericCellValue());
	            } 
			case HSSFCell.CELL_TYPE_STRING:
				return cell.getStringCellValue();
			// The first getNumericCellValue call is a probe. POI throws when the formula's cached
			// result is not numeric, which drops to the string read and, if that also fails, to
			// the raw error code.
			case HSSFCell.CELL_TYPE_FORMULA:
				try{
					cell.getNumericCellValue();
					String p="0";
					if(StringUtils.hasText(pattern)){
						p =  pattern;
					}
					return NumberUtils.format(p, cell.getNumericCellValue());
				}catch(Exception e){
					try{
						return cell.getStringCellValue();
					}catch(Exception en){
						return String.valueOf(cell.getErrorCellValue());
					}
				}
			case HSSFCell.CELL_TYPE_BLANK:
				return "";
			case HSSFCell.CELL_TYPE_BOOLEAN:
				return String.valueOf(cell.getBooleanCellValue());
			case HSSFCell.CELL_TYPE_ERROR:
				return "错误的单元格："+String.valueOf(cell.getErrorCellValue());
		}
		
		return "";
	}
	/**
	 * Blank and error cells count as 0.0 and text is parsed by NumberUtils. A boolean cell is
	 * rejected with BizException rather than mapped to a number.
	 */
	private static Double getDoubleValue(HSSFCell cell){
		switch(cell.getCellType()){
			case HSSFCell.CELL_TYPE_NUMERIC:
				return new Double(cell.getNumericCellValue());
			case HSSFCell.CELL_TYPE_STRING:
				return NumberUtils.parse(cell.getStringCellValue(), Double.class);
			case HSSFCell.CELL_TYPE_FORMULA:
				return new Double(cell.getNumericCellValue());
			case HSSFCell.CELL_TYPE_BLANK:
				return new Double(0.0);
			case HSSFCell.CELL_TYPE_BOOLEAN:
				throw new BizException("单元格格式错误：无法从Boolean类型转成数字类型");
			case HSSFCell.CELL_TYPE_ERROR:
				return new Double(0.0);
		}
		
		return new Double(0.0);
	}
	/**
	 * Blank and error cells, and any unmatched type, yield 1900-01-01 as a placeholder date. Text
	 * is parsed with the caller's pattern, which is "" when it comes from the two-argument
	 * overload.
	 */
	private static Date getDateValue(HSSFCell cell,String pattern){
		switch(cell.getCellType()){
			case HSSFCell.CELL_TYPE_NUMERIC:
				return cell.getDateCellValue();
			case HSSFCell.CELL_TYPE_STRING:
				return DateTimeUtils.parse(cell.getStringCellValue(),pattern);
			case HSSFCell.CELL_TYPE_FORMULA:
				return cell.getDateCellValue();
			case HSSFCell.CELL_TYPE_BLANK:
				return DateTimeUtils.parseDate("1900-01-01");
			case HSSFCell.CELL_TYPE_BOOLEAN:
				throw new BizException("单元格格式错误：无法从Boolean类型转成日期类型");
			case HSSFCell.CELL_TYPE_ERROR:
				return DateTimeUtils.parseDate("1900-01-01");
		}
		
		return DateTimeUtils.parseDate("1900-01-01");
	}
	/**
	 * Passes an empty pattern, so getStringValue falls back to its default formats.
	 */
	public static Object getCellValue(HSSFCell cell,@SuppressWarnings("rawtypes") Class type){
		return getCellValue(cell, type, "");
	}
	/**
	 * A null cell returns "" whatever type was requested, so callers asking for Double, Long or
	 * Date must still expect a String. An unsupported type also yields "".
	 */
	public static Object getCellValue(HSSFCell cell,@SuppressWarnings("rawtypes") Class type,String pattern){
		if(cell==null){
			return "";
		}
		
		if(type.equals(String.class)){
			return getStringValue(cell,pattern);
		}else if(type.equals(Double.class)){
			return getDoubleValue(cell);
		}else if(type.equals(Long.class)){
			// Goes through the double and truncates toward zero: 3.7 becomes 3 and -3.7 becomes
			// -3.
			return new Long(getDoubleValue(cell).longValue());
			
		}else if(type.equals(Date.class)){
			return getDateValue(cell,pattern);
		}
		
		return "";
	}
	/**
	 * An existing target is deleted when overwrite is true; otherwise the method returns before
	 * Excel is started.
	 */
	public static void xls2htm(String xls,String htm,boolean overwrite){
		ActiveXComponent axExcel = null;
		try {
			log.info("save " +  xls + " as " + htm);
			File fHtm=new File(htm);
			if(fHtm.exists()){
				if(overwrite){
					new File(htm).delete();
				}else{
					return;
				}
			}
			
			// COM must be initialised on this thread before the Excel component is created; the
			// finally block releases it.
			ComThread.InitMTA();
			axExcel = new ActiveXComponent("Excel.Application");
			axExcel.setProperty("Visible", new Variant(false));
			Dispatch disWorkbook = axExcel.getProperty("Workbooks").toDispatch();
			// Opens the workbook with false and true as the second and third positional Open
			// arguments. It then saves with format code 44 and closes without saving changes.
			Dispatch disXls = Dispatch.call(disWorkbook, "Open",new Object[] { new Variant(xls), new Variant(false) ,new Variant(true)}).toDispatch();
			Dispatch.call(disXls, "SaveAs", new Object[] { new Variant(htm), new Variant(44)});
			Dispatch.call(disXls, "Close", new Object[] { new Variant(false)  });
		} catch (Exception e) {
			e.printStackTrace();
			throw new BizException(e);
		} finally {
			// Quit runs even when Open or SaveAs failed, so a hidden Excel started here does not
			// stay running.
			if(axExcel!=null){
				axExcel.invoke("Quit", new Variant[] {});				
			}
			ComThread.Release();		
		}
		
		try{
			// Reached only on success, since failures rethrow above.
			Runtime.getRuntime().gc();
			axExcel = null;
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	public static void xls2htm(String xls,String htm) throws BizException{
		xls2htm(xls, htm, true);
	}
	/**
	 * Same lifecycle as xls2htm, but exports through ExportAsFixedFormat with type 0 and the
	 * target path.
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
	 * Manual check that converts a fixed sample workbook path to HTML.
	 */
	public static void main(String[] args) throws Exception {
		
		XLSUtil.xls2htm("e:/Book1.xls", "e:/Book1.htm");
		
		
	}


}
