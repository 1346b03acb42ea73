/*
 * Loads every code category into a lazily created singleton and offers static lookups and
 * code-to-name conversions over it. The private constructor runs the Excel, database and
 * organisation loaders in that order, rebuilding the flat item list after each merge. It then
 * writes a JavaScript file of Ext data stores for the browser. Every static lookup goes through
 * getInstance, so the first lookup triggers the whole load; flushInstance discards the instance
 * and loads again. buidCatTree turns one category into nested maps for an Ext tree, using the
 * parent links that CodeStringItem computes.
 */
package com.landania.edw.codestring;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.codestring.ex.CodeStringExOrg;
import com.landania.edw.codestring.loader.CodeStringLoaderDatabase;
import com.landania.edw.codestring.loader.CodeStringLoaderExcel;
import com.landania.edw.codestring.loader.CodeStringLoaderOrg;
import com.landania.edw.codestring.loader.ICodeStringLoader;
import com.landania.edw.ex.BizException;
import com.landania.edw.ex.CmdException;
import com.landania.edw.util.StringUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;

/**
 * 字典管理器，启动时装载
 * 
 */
public class CodeStringManager {
	private static Logger log = Logger.getLogger(CodeStringManager.class);

	public static final String CD_MODULE = "CODESTRING_MODULE"; // 代码分类类型

	/**
	 * Flat list of the items of every category in cats, refilled in category order on each load.
	 */
	private List items = new Vector();
	/**
	 * Loaded categories; a later load of an equal category replaces the earlier entry.
	 */
	private List cats = new Vector();

	private static CodeStringManager csm = null;

	/**
	 * If the constructor throws, csm stays null and the next call attempts the full load again.
	 */
	public static synchronized CodeStringManager getInstance() {
		if (csm == null)
			csm = new CodeStringManager();
		return csm;
	}

	public static synchronized CodeStringManager flushInstance() {
		csm = null;
		return CodeStringManager.getInstance();
	}

	/**
	 * 构造器
	 */
	private CodeStringManager() {
		// A failure while loading or writing the script is logged and rethrown as CmdException, so
		// no instance is returned.
		try {
			// 装载Excel字典和数据库字典
			loadCodeString(new CodeStringLoaderExcel());
			loadCodeString(new CodeStringLoaderDatabase());
			loadCodeString(new CodeStringLoaderOrg());
			
			initJavaScript();
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error("字典初始化出错." + ex);
			throw new CmdException("字典初始化出错: " + ex);
		}
	}

	/**
	 * 加载字典
	 * 
	 * @param loader
	 */
	public void loadCodeString(ICodeStringLoader loader) {
		// A category loaded again by a later loader is removed and re-added, so it moves to the
		// end of the list.
		List _cats = loader.load();
		// 先删后插入,重新初始化这个分类的所有值; the item list is rebuilt from the categories
		cats.removeAll(_cats);
		cats.addAll(_cats);
		items.clear();
		for (int i = 0; i < cats.size(); i++)
			items.addAll(((CodeString) cats.get(i)).getItems());
	}

	/**
	 * 取得所有代码分类
	 * 
	 * @return
	 */
	public List allCodeString() {
		// Returns the live list, not a copy, so a caller's changes alter the manager.
		return cats;
	}

	/**
	 * 取所有代码项
	 * 
	 * @return
	 */
	public List allItem() {
		return items;
	}

	/**
	 * 增加代码项
	 * 
	 * @param cs
	 */
	public void addItem(CodeString cs) {
		// The entry is lost on the next loadCodeString, which clears items and refills it from the
		// categories.
		items.add(cs);
	}

	/**
	 * 获取代码分类
	 * 
	 * @param catCode
	 * @return
	 */
	public static CodeString getCodeString(String catCode) {
		Iterator iterator = getInstance().allCodeString().iterator();
		while (iterator.hasNext()) {
			CodeString code = (CodeString) iterator.next();
			if (code.getCatCode().equals(catCode))
				return code;
		}
		// Reached only when no category matches; containsCodeStringItem checks hasCodeString first
		// to avoid this.
		throw new CmdException("未定义ID为[" + catCode + "]的字典.");
	}

	/**
	 * 获取业务机构
	 * 
	 * @return
	 */
	public static CodeStringExOrg getBusinessOrg() {
		return (CodeStringExOrg) getCodeString("CMBC_ORG_BUSINESS");
	}
	
	
	
	/**
	 * 获取代码项
	 * 
	 * @param catCode
	 * @param itemCode
	 * @return
	 */
	public static CodeStringItem getCodeStringItem(String catCode,String itemCode) {
		return getCodeString(catCode).getItemByCode(itemCode);
	}
	

	/**
	 * 获取代码项
	 * 
	 * @param catCode
	 * @param itemName
	 * @return
	 */
	public static CodeStringItem getCodeStringItemByName(String catCode,String itemName) {
		return getCodeString(catCode).getItemByName(itemName);
	}	
	
	/**
	 * 是否存在指定的代码分类
	 * @param catCode
	 * @return
	 */
	public static boolean hasCodeString(String catCode) {
		Iterator iterator = getInstance().allCodeString().iterator();
		while (iterator.hasNext()) {
			CodeString code = (CodeString) iterator.next();
			if (code.getCatCode().equals(catCode))
				return true;
		}
		return false;
	}	
	
	/**
	 * 是否存在指定的代码
	 * @param catCode
	 * @param itemCode
	 * @return
	 */
	public static boolean containsCodeStringItem(String catCode,String itemCode) {
		if(!hasCodeString(catCode))
			return false;
		return getCodeString(catCode).containsItem(itemCode);
	}
	
	/**
	 * 代码转名称
	 * 
	 * @param catCode
	 *            分类代码
	 * @param itemCode
	 *            项代码
	 * @return 名称
	 */
	public static String code2name1(String catCode,String itemCode) {
		try {
			if (!StringUtils.hasText(itemCode))
				return itemCode;
			// Blank codes come back unchanged. An unknown category or any exception from the
			// lookup is logged, and the code itself is returned.
			return getCodeStringItem(catCode, itemCode).getItemName();
		} catch (Exception ex) {
			log.warn("code2name err:" + ex.getMessage());
			return itemCode;
		}
	}		
	
	/**
	 * 代码转名称
	 * 
	 * @param catCode
	 *            分类代码
	 * @param itemCode
	 *            项代码
	 * @return 名称
	 */
	public static String code2name(String catCode,String itemCode) {
		try {
			if (!StringUtils.hasText(itemCode))
				return itemCode;
			// Example: code 1 with name A gives 1.A; on any lookup exception the bare code 1 is
			// returned.
			return itemCode + "." + getCodeStringItem(catCode, itemCode).getItemName();
		} catch (Exception ex) {
			log.warn("code2name err:" + ex.getMessage());
			return itemCode;
		}
	}
	
	/**
	 * 代码转名称
	 * 
	 * @param catCode
	 *            分类代码
	 * @param value
	 *            代值
	 * @param itemCode
	 *            项代码
	 * @return 名称
	 */
	public static String code2name2(String catCode,String value,String itemCode) {
		try {
			if (!StringUtils.hasText(itemCode))
				return itemCode;
			// Same as code2name, but prefixed with value instead of the code, and value is
			// returned on failure.
			return value + "." +getCodeStringItem(catCode, itemCode).getItemName();
		} catch (Exception ex) {
			log.warn("code2name err:" + ex.getMessage());
			return value;
		}
	}	
	
	/**
	 * 多个代码转名称
	 * 
	 * @param catCode
	 * @param itemCodes
	 * @return
	 */
	public static String codes2names(String catCode,String itemCodes) {
		try {
			String re = "";
			// Blank entries are skipped, so 1,,2 gives 1.A,2.B. A null itemCodes throws inside the
			// try and comes back as null.
			String[] cds = itemCodes.split(",");
			for (int i = 0; i < cds.length; i++) {
				if (!StringUtils.hasText(cds[i]))
					continue;
				if (re.length() > 0)
					re += ",";
				re +=  code2name(catCode,cds[i]);
			}
			return re;
		} catch (Exception ex) {
			log.warn("code2name err:" + ex.getMessage());
			return itemCodes;
		}
	}

	/**
	 * 名称转代码
	 * 
	 * @param catCode
	 *            分类代码
	 * @param itemName
	 *            项名称
	 * @return 代码
	 */
	public static String name2code(String catCode,String itemName) {
		try {
			if (!StringUtils.hasText(itemName))
				return itemName;
			return getCodeStringItemByName(catCode, itemName).getItemCode();
		} catch (Exception ex) {
			log.warn("code2name err:" + ex.getMessage());
			return itemName;
		}
	}

	// ------------------------以下给Ext使用-------------------------------------------------


	/**
	 * 创建所有Ext使用的数据
	 */
	private void initJavaScript() {
		RandomAccessFile raf = null;
		try {
			// The file is deleted and recreated on each load, so it holds only this load's
			// categories. createNewFile throws IOException when the codestring directory is
			// missing.
			File dir = new File(ParameterManager.APP_WAR_ROOT);
			File js = new File(dir.getPath() + File.separator + "codestring" + File.separator
					+ "AllCodeStringItem.js");
			js.delete();
			js.createNewFile();
			raf = new RandomAccessFile(js, "rw");
			raf.writeBytes("\n// =========================================================");
			raf.writeBytes("\n// = auto generated by "+this.getClass().getName()+"...");
			raf.writeBytes("\n// =========================================================\n\n");
			
			List codes = this.allCodeString();
			String txt = "var _all_cs = new Ext.create('Ext.data.Store', {fields: ['c', 'n'],data:[";
			for (int c = 0; c < codes.size(); c++) {
				CodeString code = (CodeString) codes.get(c);
				txt += "{'c':'"+code.getCatCode()+"','n':'"+encodeJavaScript(code.getCatName())+"'},";
			}
			if(txt.endsWith(","))
				txt = txt.substring(0,txt.length()-1);
			// writeBytes keeps only the low byte of each char. The text is therefore turned into
			// UTF-8 bytes and re-read as ISO-8859-1, one char per byte, so writeBytes emits those
			// bytes unchanged and the file is UTF-8.
			raf.writeBytes(new String(txt.getBytes("UTF-8"),"ISO-8859-1") + "]});\n");
			
			
			for (int c = 0; c < codes.size(); c++) {
				CodeString code = (CodeString) codes.get(c);
				// Each category gets its own store variable, _css_ followed by the category code.
				// Each record's display text is code.name, for example {'c':'1','n':'1.A'}.
				raf.writeBytes("var _css_"+code.getCatCode()+"=new Ext.create('Ext.data.Store',{fields: ['c', 'n'],storeId:'_css_"+code.getCatCode()+"',data:[");
				List items = code.getItems();
				txt = "";
				for(Iterator iterator = items.iterator();iterator.hasNext();){
					CodeStringItem item = (CodeStringItem)iterator.next();
					txt += "{'c':'"+encodeJavaScript(item.getItemCode())+"','n':'"+encodeJavaScript(item.getItemCode())+"."+encodeJavaScript(item.getItemName())+"'},";
				}
				if(txt.endsWith(","))
					txt = txt.substring(0,txt.length()-1);
				raf.writeBytes(new String(txt.getBytes("UTF-8"),"ISO-8859-1") + "]});\n");
				
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			// Stops the load; the file is still closed in the finally block.
			throw new BizException("初始化前端使用数据时出错：" + ex);
		} finally {
			try {
				if (raf != null) raf.close();
			} catch (Exception ex) {
			}
		}
	}
	
	private String encodeJavaScript(String txt){
		// Backslashes are doubled first, then a'b becomes a\'b inside the single-quoted literals
		// above.
		return txt.replace("\\", "\\\\").replace("'", "\\'");
	}	

	/**
	 * 构建根据分类树
	 * 
	 * @param code
	 *            代码分类
	 * @param sc
	 *            子代码分类 逗号分隔
	 * @param ol
	 *            打开层次: 层次小于该值的节点展开
	 * @param ts
	 *            类型: 2=非叶子节点也带勾选框
	 * @return map
	 */
	public static List buidCatTree(String code, String sc, int ol, int ts) {
		CodeString cs = getCodeString(code);
		if(StringUtils.hasText(sc))
			cs = cs.getSubCodeString(sc);
		List items = cs.getItems();
		List re = new ArrayList();
		for (int i = 0; i < items.size(); i++) {
			CodeStringItem item = (CodeStringItem) items.get(i);
			// Only roots start branches, at level 1; all other items are reached below them
			// through getChildren.
			if (item.isBoss())
				re.add(buildTreeItem(item, 1, ol, ts));
		}
		return re;
	}

	/**
	 * 构建树子项
	 * 
	 * @param item
	 *            code item
	 * @param level
	 *            代码层次
	 * @param ol
	 *            打开层次: 层次小于该值的节点展开
	 * @param ts
	 *            类型: 2=非叶子节点也带勾选框
	 * @return map
	 */
	private static Map buildTreeItem(CodeStringItem item, int level, int ol,
			int ts) {
		Map re = new HashMap();
		re.put("c", item.getItemCode());
		re.put("n", item.getItemCode() + "." + item.getItemName());
		// With ol 2 only roots are expanded; ol 1 or less expands nothing.
		if (level < ol)
			re.put("expanded", true);
		// Leaves always get a checkbox and the leaf flag. Parents get a checkbox only when ts is
		// 2, and their children are built one level deeper.
		if (item.hasChildren()) {
			if (ts == 2)
				re.put("checked", false);
			re.put("children", buildTreeItemChildren(item.getChildren(), level,
					ol, ts));
		} else {
			re.put("checked", false);
			re.put("leaf", true);
		}
		return re;
	}

	/**
	 * 构建树子子项
	 * 
	 * @param children
	 * @param level
	 * @param ol
	 * @param ts
	 * @return list
	 */
	private static List buildTreeItemChildren(List children, int level, int ol,
			int ts) {
		List re = new ArrayList();
		for (Iterator iterator = children.iterator(); iterator.hasNext();) {
			CodeStringItem child = (CodeStringItem) iterator.next();
			re.add(buildTreeItem(child, level + 1, ol, ts));
		}
		return re;
	}
	
	
	public static void main(String[] args) throws Exception{
		// Creates an empty file at a path relative to the working directory. createNewFile returns
		// false if the file exists and throws IOException if the folder is missing.
		File file = new File("WebRoot\\codestring\\text.txt");
		file.createNewFile();
	}
	

	
	
}
