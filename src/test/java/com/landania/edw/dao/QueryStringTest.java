/*
 * Drives dao.query with a Pagination, a query file name and a method name. The named query comes
 * from the XML files under QueryStringXmlLoader.XML_DIR, and the call adds the where parts whose
 * parameters are set, pages the rows and stores them in the Pagination. Paginations are built
 * directly or from a mock servlet request by PaginationHelper. Each test then reads back the
 * generated SQL, the row and page counts and the result rows.
 */
package com.landania.edw.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landania.edw.codestring.CodeStringItem;
import com.landania.edw.dao.xquery.QueryFliter;
import com.landania.edw.dao.xquery.QueryStringXmlLoader;
import com.landania.edw.ex.DaoException;
import com.landania.edw.spring.SpringBeansGetter;

import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * Paged queries from conf/querystring/*.xml.
 */
public class QueryStringTest {

	private final IIntegratedDAO dao = (IIntegratedDAO) SpringBeansGetter.getBean(IIntegratedDAO.SPRING_ID);

	@Before
	public void setUp() {
		// XML_DIR is a static field shared by every user of the loader in the JVM, so it is reset
		// before each test.
		QueryStringXmlLoader.XML_DIR = "WebRoot/WEB-INF/classes/conf/querystring";
	}

	/**
	 * Joins each row's ITEM_CODE with spaces. A row is read as a Map or a CodeStringItem,
	 * depending on whether a bean class was passed to the query.
	 */
	private static String codes(Pagination pag) {
		String re = "";
		for (Object row : pag.getQueryResult()) {
			re += (row instanceof Map ? ((Map) row).get("ITEM_CODE") : ((CodeStringItem) row).getItemCode()) + " ";
		}
		return re.trim();
	}

	@Test
	public void pagesARequestedQuery() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("catCode", "CURRENCY");
		req.addParameter("pageSize", "2");
		req.addParameter("currentPage", "2");
		Pagination pag = PaginationHelper.buildPagination(req);
		pag = dao.query(pag, "codestring", "queryItems");
		assertEquals(3, pag.getRowSum());
		assertEquals(2, pag.getPageSum());
		assertEquals("USD", codes(pag));
		assertTrue(pag.navString().contains("2/2"));

		// Page 9 is past the end and is brought back to the last page, 2. Passing
		// CodeStringItem.class maps rows to beans.
		pag.setCurrentPage(9);
		pag = dao.query(pag, "codestring", "queryItems", CodeStringItem.class);
		assertEquals(2, pag.getCurrentPage());
		assertEquals("USD", codes(pag));
		assertEquals("CURRENCY", ((CodeStringItem) pag.getQueryResult().get(0)).getCatCode());
	}

	@Test
	public void addsOptionalAndEqualsParts() {
		Pagination pag = new Pagination();
		pag.addQueryParameter("catCode", "CURRENCY");
		pag.addQueryParameter("itemName", "币");
		// addLike turns the itemName part into a like match. Only the parts with set parameters
		// appear in the where clause.
		PaginationHelper.addLike(pag, "itemName");
		assertEquals("CNY HKD", codes(dao.query(pag, "codestring", "queryItems")));
		assertTrue(pag.getQuerySql().endsWith(" where  i.CAT_CODE = ? and i.ITEM_NAME like ?"));

		pag = new Pagination();
		// With paging off, all three rows return but no count query runs, so rowSum stays 0. The
		// scope parameter adds its own condition.
		pag.setNeedpage(false);
		pag.addQueryParameter("catCode", "CURRENCY");
		pag.addQueryParameter("scope", "root");
		assertEquals(3, dao.query(pag, "codestring", "queryItems").getQueryResult().size());
		assertTrue(pag.getQuerySql().contains("and (i.UPPER_CODE is null or i.UPPER_CODE = i.ITEM_CODE)"));
		assertEquals(0, pag.getRowSum());
	}

	@Test
	public void requiredPartsAndGroupBy() {
		// With no parameters the CAT_CODE part is still written, and the row count is 0.
		Pagination pag = dao.query(new Pagination(), "codestring", "queryItems");
		assertTrue(pag.getQuerySql().endsWith(" where  i.CAT_CODE = ?"));
		assertEquals(0, pag.getRowSum());
		pag = new Pagination();
		pag.addQueryParameter("minSeq", Integer.valueOf(2));
		// With minSeq 2 the results are grouped per category, and CURRENCY counts two items.
		pag = dao.query(pag, "codestring", "countItems");
		assertTrue(pag.getQuerySql().endsWith("group by i.CAT_CODE"));
		Map currency = (Map) pag.getQueryResult().get(0);
		assertEquals("CURRENCY", currency.get("CAT_CODE"));
		assertEquals(2L, ((Number) currency.get("ITEMS")).longValue());
		try {
			// An unknown method name raises DaoException naming it.
			dao.query(new Pagination(), "codestring", "noSuchMethod");
			fail();
		} catch (DaoException e) {
			assertTrue(e.getMessage().contains("noSuchMethod"));
		}
	}

	@Test
	public void filtersFromTheRequest() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("catCode", "CURRENCY");
		req.addParameter("selAndOr", "and", "or", "and");
		req.addParameter("selQueryField", "i.ITEM_CODE", "i.ITEM_SEQ", "useless");
		req.addParameter("selQueryOperator", "=", ">=", "=");
		req.addParameter("txtQueryParam", "CNY", "3", "");
		req.addParameter("hidFieldType", "String", "Integer", "String");
		req.addParameter("hidFieldParam", "", "", "");
		Pagination pag = PaginationHelper.buildPagination(req);
		assertEquals("CNY HKD", codes(dao.query(pag, "codestring", "queryItems")));
		assertTrue(pag.getQuerySql().endsWith("and ( i.ITEM_CODE = ?  or i.ITEM_SEQ >= ? )"));
		// field, operator and and/or come from the form's lists only
		req.setParameter("selQueryOperator", "=", "between", "=");
		// "between" is not among the accepted operators, so the query fails and the message quotes
		// the field and operator.
		try {
			dao.query(PaginationHelper.buildPagination(req), "codestring", "queryItems");
			fail();
		} catch (DaoException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("非法的查询条件：i.ITEM_SEQ between"));
		}

		// The Date type with pattern yyyy-MM-dd parses the value into the same Date that the
		// compact form gives.
		QueryFliter f = new QueryFliter(new String[] { "and" }, new String[] { "D" }, new String[] { "=" },
				new String[] { "2014-07-31" }, new String[] { "Date" }, new String[] { "yyyy-MM-dd" });
		assertEquals(com.landania.edw.util.DateTimeUtils.parse("20140731"), f.getQueryParam(0));
	}

	@Test
	public void bindsTimesWithTheirTimeOfDay() {
		Pagination pag = new Pagination();
		pag.setNeedpage(false);
		pag.setQuerySql("select cast(? as timestamp) T");
		pag.addParameterKey("t");
		java.sql.Timestamp t = java.sql.Timestamp.valueOf("2014-07-31 15:30:00");
		pag.addQueryParameter("t", t);
		assertEquals(t, ((Map) dao.query(pag).getQueryResult().get(0)).get("T"));
	}

	@Test
	public void buildsPaginationFromExtRequests() {
		MockHttpServletRequest req = new MockHttpServletRequest();
		req.addParameter("limit", "12");
		req.addParameter("start", "24");
		req.addParameter("catCode", "CURRENCY");
		req.addParameter("n", "7");
		Pagination pag = PaginationHelper.frm2PaginationExt(req, "catCode,n,none", "String,Integer,Date");
		assertEquals(3, pag.getInnerCurrentPage());
		assertEquals(12, pag.getPageSize());
		assertEquals(Integer.valueOf(7), pag.getQueryParameter("n"));
		assertEquals(2, pag.getQueryParameters().size());
		// Without limit or start, DEFAULT_PAGE_SIZE applies, and the type list here turns n into
		// Long.
		pag = PaginationHelper.frm2Pagination(req, new String[] { "n" }, new String[] { "Long" });
		assertEquals(Long.valueOf(7), pag.getQueryParameter("n"));
		assertEquals(Pagination.DEFAULT_PAGE_SIZE, pag.getPageSize());
	}
}
