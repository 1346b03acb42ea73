/*
 * Builds code tables from the database. The constructor reads the SQL text of each
 * CodeString_Query element from an XML file under the web root's WEB-INF/classes/conf and fetches
 * the DAO bean. load then runs every query, maps each returned row onto a CodeStringItem and
 * groups the items into CodeString tables by catCode. The cats and items lists are instance fields
 * that load only appends to, so a second load on the same instance adds all rows again.
 */
package com.landania.edw.codestring.loader;

import com.landania.edw.app.ParameterManager;
import com.landania.edw.codestring.CodeString;
import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.dao.IIntegratedDAO;
import com.landania.edw.ex.BizException;
import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.BeanUtils;

import java.io.File;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class CodeStringLoaderDatabase implements ICodeStringLoader {
	private IIntegratedDAO dao;
	private Logger log = Logger.getLogger(getClass());//使用类名做为日志的category

	private List sqls = new Vector();//码表查询语句

	/**
	 * 从 CodeString_Querys.xml 中读取从数据库获取码表项的查询语句。
	 */
	public CodeStringLoaderDatabase() {

		//读取xml参数文件，根据定义加载字典
		String fs = File.separator;
		String xml = ParameterManager.APP_WAR_ROOT
			+ fs
			+ "WEB-INF"
			+ fs
			+ "classes"
			+ fs
			+ "conf"
			+ fs
			+ "CodeString_Querys.xml";
		log.info("CodeString_Querys:" + xml);
		try {
			SAXBuilder builder = new SAXBuilder();
			//不解析外部实体
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			Document doc = builder.build(new File(xml));
			Element root = doc.getRootElement();
			List elQuerys = root.getChildren("CodeString_Query");
			for (Iterator iter = elQuerys.iterator(); iter.hasNext();) {
				Element elQuery = (Element) iter.next();
				String sql = elQuery.getText();
				sqls.add(sql);
			}
		} catch (Exception e) {
			// Any parse or I/O failure becomes a BizException naming the file path, and the
			// original exception is not passed on.
			throw new BizException("读参数文件错误:" + xml);
		}

		// The DAO comes from the Spring context, so this constructor needs that context to be
		// available first.
		dao = (IIntegratedDAO) SpringBeansGetter.getBean("IntegratedDAO");
		log.debug("init.");
	}

	private List cats = new Vector();
	private List items = new Vector();

	@Override
	public List load() {
		for (Iterator iterator = sqls.iterator(); iterator.hasNext();) {
			String sql = (String) iterator.next();
			// Rows from all queries are pooled in file order, each treated as a Map of column
			// values.
			items.addAll(dao.query(sql));
		}

		for (Iterator itemIterator = items.iterator(); itemIterator.hasNext();) {
			CodeStringItem item = new CodeStringItem();
			Map row = (Map) itemIterator.next();
			// Columns are copied onto the item by name, so each query must return a catCode column
			// for assertCat to group the row correctly.
			BeanUtils.jdbcMap2pojo(row, item);

			CodeString cat = assertCat(item, row);
			cat.addItem(item);
			item.setCodeString(cat);
		}
		return cats;
	}

	/**
	 * 查找与码表项 catCode 相同的码表，没有则由行数据新建并加入码表清单。
	 * 
	 * @param item
	 * @param row
	 * @return
	 */
	private CodeString assertCat(CodeStringItem item, Map row) {
		for (Iterator iterator = cats.iterator(); iterator.hasNext();) {
			CodeString cat = (CodeString) iterator.next();
			// Tables are found by a linear search over those built so far; an item with a null
			// catCode makes equals return false and starts a new table.
			if (cat.getCatCode().equals(item.getCatCode()))
				return cat;
		}
		CodeString newCat = new CodeString();
		// The first row seen for a new catCode also supplies the new table's own fields, such as
		// its name.
		BeanUtils.jdbcMap2pojo(row, newCat);
		cats.add(newCat);
		return newCat;
	}

	public static void main(String[] args) throws Exception {
		CodeStringLoaderDatabase loader = new CodeStringLoaderDatabase();
		loader.load();

		// main runs one load and logs both lists for a manual check.
		loader.log.info(loader.cats);
		loader.log.info(loader.items);
	}
}
