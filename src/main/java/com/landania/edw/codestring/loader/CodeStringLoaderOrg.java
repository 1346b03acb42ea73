/*
 * Builds the business organisation code table from the database. It takes the integrated DAO from
 * Spring and reads every CMBC_ORG_BUSINESS row in ORG_NUM order. Each row becomes an item in one
 * CodeStringExOrg, and that table is returned as the only entry of a list.
 */
package com.landania.edw.codestring.loader;

import com.landania.edw.codestring.ex.CodeStringExOrg;
import com.landania.edw.codestring.ex.CodeStringExOrgItem;
import com.landania.edw.dao.IIntegratedDAO;
import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.BeanUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 从数据库 CMBC_ORG_BUSINESS 表加载机构码表(CodeStringExOrg)，每行一个 CodeStringExOrgItem。
 */
public class CodeStringLoaderOrg implements ICodeStringLoader {

	@Override
	public List load() {
		IIntegratedDAO dao = (IIntegratedDAO) SpringBeansGetter.getBean(IIntegratedDAO.SPRING_ID);
		CodeStringExOrg org = new CodeStringExOrg();
		for (Iterator iterator = dao.query("select * from CMBC_ORG_BUSINESS order by ORG_NUM").iterator(); iterator.hasNext();) {
			CodeStringExOrgItem item = new CodeStringExOrgItem();
			// Columns fill properties of the same name, ignoring underscores and case, so ORG_NUM
			// fills orgNum when the item has that setter; columns without a setter are skipped.
			BeanUtils.jdbcMap2pojo((Map) iterator.next(), item);
			org.addItem(item);
			// The item gets a link back to the table it was just added to.
			item.setCodeString(org);
		}
		List cats = new Vector();
		cats.add(org);
		return cats;
	}
}
