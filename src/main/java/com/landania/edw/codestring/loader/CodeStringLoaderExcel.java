/*
 * Builds code tables from the workbook CodeString.xls under the web root's WEB-INF/classes/conf,
 * opened once in the constructor. Sheet 0 lists tables by catCode and catName. Every later sheet
 * lists items by catCode, itemCode, itemName and upperCode. Row 0 of each sheet is a header. load
 * reads both lists and attaches each item to each table whose catCode matches, ignoring case.
 */
package com.landania.edw.codestring.loader;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.codestring.CodeString;
import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.ex.BizException;
import com.landania.edw.util.ObjectUtils;
import com.landania.edw.util.StringUtils;
import com.landania.edw.util.XLSUtil;

import java.io.File;
import java.io.FileInputStream;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

public class CodeStringLoaderExcel implements ICodeStringLoader {
	private Logger log = Logger.getLogger(getClass());//使用类名做为日志的category
	private HSSFWorkbook wb;
	
	/**
	 * CodeString.xls 中定义码表ID，码表项，有多个表格，分别是:
	 * <ol>码表(列在第一个表格中)
	 *   <li>catCode：码表ID</li>
	 *   <li>catName：码表名</li>
	 *   </ol>
	 * <ol>码表项(第一个表格之后的1到N个表格中)
	 *   <li>catCode：码表ID</li>
	 * 	   <li>itemCode：码表项ID</li>
	 * 	   <li>itemName：码表项名</li>
	 * 	   <li>upperCode：上级ID</li>
	 *   </ol>
	 */
	public CodeStringLoaderExcel() {
		

		//读取Excel参数文件
		String fs = File.separator;
		String xls = ParameterManager.APP_WAR_ROOT
				+ fs
				+ "WEB-INF"
				+ fs
				+ "classes"
				+ fs
				+ "conf"
				+ fs
				+ "CodeString.xls";
		log.info("cat:" + xls);
		try {
			wb = new HSSFWorkbook(new FileInputStream(xls));
		} catch (Exception e) {
			// A missing or unreadable file becomes a BizException with the path, and the cause is
			// dropped.
			throw new BizException("读参数文件错误:" + xls);
		}
	}

	@Override
	public List load() {
		List cats = loadCats();
		List items = loadItems();
		// Every table is compared with every item, so an item whose catCode matches no table is
		// absent from the result; tables whose codes differ only by case each receive the same
		// item, and setCodeString ends on the later table.
		for (int i = 0; i < cats.size(); i++) {
			CodeString code = (CodeString)cats.get(i);
			for (int j = 0; j < items.size(); j++) {
				CodeStringItem item = (CodeStringItem)items.get(j);
				if (code.getCatCode().equalsIgnoreCase(item.getCatCode())){
					code.addItem(item);
					item.setCodeString(code);
				}
			}
		}
		return cats;
	}
			
	public List loadCats() {
		List cats = new Vector();
		HSSFRow row;
		//装入码表,即wb的Sheet(0)
		HSSFSheet sheet = wb.getSheetAt(0);
		// getLastRowNum is zero-based, hence the +1 bound; for example, a header plus three tables
		// gives a last row of 3 and rows 1 to 3 are read.
		for (int r = 1; r < sheet.getLastRowNum() + 1; r++) {
			row = sheet.getRow(r);
			// Only rows lacking a first cell are skipped, so a present but blank catCode cell
			// still yields a table.
			if (row == null || row.getCell(0) == null)
				continue;
			
			CodeString cat = new CodeString();
			cat.setCatCode(ObjectUtils.toString(XLSUtil.getCellValue(row.getCell(0), String.class)).trim());
			cat.setCatName(ObjectUtils.toString(XLSUtil.getCellValue(row.getCell(1), String.class)).trim());			
			cats.add(cat);			
		}
		return cats;
	}

	public List loadItems() {
		List items = new Vector();
		HSSFRow row;
		//装入码表项
		//从第二个sheet开始
		for (int s = 1; s < wb.getNumberOfSheets(); s++) {
			HSSFSheet sheet = wb.getSheetAt(s);
	
			//第一行是标题内容,不参与解析
			for (int r = 1; r < sheet.getLastRowNum() + 1; r++) {
				row = sheet.getRow(r);
				if (row == null)
					continue;

				//码表ID和码表项ID都不能为空
				String catCode = ObjectUtils.toString(XLSUtil.getCellValue(row
						.getCell(0), String.class)).trim();
				String itemCode = ObjectUtils.toString(XLSUtil.getCellValue(row
						.getCell(1), String.class)).trim();
				// Unlike table rows, item rows are dropped when catCode or itemCode is empty after
				// trimming, while name and upper code may be blank.
				if (!StringUtils.hasText(catCode)
						|| (!StringUtils.hasText(itemCode)))
					continue;
				
				CodeStringItem item = new CodeStringItem();
				item.setCatCode(catCode);
				item.setItemCode(itemCode);
				item.setItemName(ObjectUtils.toString(
								XLSUtil.getCellValue(row.getCell(2),
										String.class)).trim());
				item.setUpperCode(ObjectUtils.toString(
								XLSUtil.getCellValue(row.getCell(3),
										String.class)).trim());
				items.add(item);				
			}
		}
		return items;
	}
}
