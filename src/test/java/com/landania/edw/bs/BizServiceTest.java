/*
 * Runs a small service built on AbstractBizService against the codestring MyBatis statements. It
 * checks that the DAO is the Spring bean, then inserts, updates, reads, counts, lists, pages and
 * deletes an EUR item of the CURRENCY table. It also checks that a page serialises to JSON with
 * rows and total.
 */
package com.landania.edw.bs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.dao.IIntegratedDAO;
import com.landania.edw.dao.impl.DAOMybatisTemplateImpl;
import com.landania.edw.model.Page;
import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.JSONUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

/**
 * A service built on AbstractBizService reaches the DAO through Spring and runs the
 * MyBatis template.
 */
public class BizServiceTest {

	/**
	 * A minimal service whose one method pages items through the base class's MyBatis template,
	 * with one statement for the rows and a separate one for the count.
	 */
	public static class CodeItemService extends AbstractBizService {
		public Page queryItems(Map map, int pageNo, int pageSize) {
			return mybatis().query4Page("codestring.queryItems", "codestring.queryItemsTotal", map, pageNo, pageSize);
		}
	}

	/**
	 * Parameter map for the statements, always for CURRENCY with sequence 9; the tests pass a null
	 * code to address the whole table.
	 */
	private static Map item(String code, String name) {
		Map m = new HashMap();
		m.put("catCode", "CURRENCY");
		m.put("itemCode", code);
		m.put("itemName", name);
		m.put("itemSeq", 9);
		return m;
	}

	@Test
	public void servicesRunTheMybatisTemplate() {
		CodeItemService service = new CodeItemService();
		assertSame(SpringBeansGetter.getBean(IIntegratedDAO.SPRING_ID), service.getIntegratedDAO());
		DAOMybatisTemplateImpl mybatis = service.mybatis();

		assertEquals(1, mybatis.insert("codestring.insertItem", item("EUR", "欧")));
		assertEquals(1, mybatis.update("codestring.updateItem", item("EUR", "欧元")));
		assertEquals("欧元", ((Map) mybatis.get("codestring.getItem", item("EUR", null))).get("ITEM_NAME"));
		// The count includes the EUR row inserted above.
		assertEquals(4L, ((Number) mybatis.getValue("codestring.queryItemsTotal", item(null, null))).longValue());

		List rows = mybatis.query4list("codestring.queryItems", item(null, null), CodeStringItem.class);
		// Mapped to CodeStringItem, EUR is the fourth row and its sequence 9 arrives as an int.
		assertEquals("EUR", ((CodeStringItem) rows.get(3)).getItemCode());
		assertEquals(9, ((CodeStringItem) rows.get(3)).getItemSeq());

		// Pages look zero-based here: with 4 rows and 3 per page, page 1 holds only row index 3,
		// EUR, which is the single row the test expects.
		Page page = service.queryItems(item(null, null), 1, 3);
		assertEquals(4, page.getTotal());
		assertEquals(1, page.getRows().size());
		// Page rows stay raw maps keyed by upper-case column names, unlike query4list, which maps
		// them to CodeStringItem.
		assertEquals("EUR", ((Map) page.getRows().get(0)).get("ITEM_CODE"));
		String json = JSONUtils.toJson(page);
		assertEquals(true, json.contains("\"rows\":[{") && json.contains("\"total\":4"));

		assertEquals(1, mybatis.delete("codestring.deleteItem", item("EUR", null)));
		assertNull(mybatis.get("codestring.getItem", item("EUR", null)));
		// After EUR is deleted, an update through the DAO interface itself still changes the USD
		// row.
		assertEquals(1, service.getIntegratedDAO().update("codestring.updateItem", item("USD", "美元")));
	}
}
