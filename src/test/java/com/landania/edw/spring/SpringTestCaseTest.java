/*
 * A JUnit 3 style test: methods named test*, with getBean and the assertions inherited from
 * AbstractSpringTestCase. It checks that the test's context includes the framework beans and a
 * bean from a discovered bean.xml. It also checks that SpringBeansGetter hands out the same DAO,
 * data source and MyBatis session factory, and that XML_DIR points at conf/querystring/, so that a
 * query file runs and counts two YES_NO rows.
 */
package com.landania.edw.spring;

import com.landania.edw.dao.IIntegratedDAO;
import com.landania.edw.dao.Pagination;
import com.landania.edw.dao.xquery.QueryStringXmlLoader;

import org.apache.ibatis.session.SqlSessionFactory;

/**
 * An application's test built on AbstractSpringTestCase gets the framework's beans, and the
 * bean.xml files found on the classpath.
 */
public class SpringTestCaseTest extends AbstractSpringTestCase {

	public void testGetsBeansFromTheBeanFiles() {
		IIntegratedDAO dao = (IIntegratedDAO) getBean(IIntegratedDAO.SPRING_ID);
		assertEquals(3, dao.query("select * from T_SYS_CODE_ITEM where CAT_CODE = 'CURRENCY'").size());
		assertEquals("discovered", getBean("discoveredByBeanXml"));
		assertSame(dao, SpringBeansGetter.getBean(IIntegratedDAO.SPRING_ID));
		assertSame(dao, SpringBeansGetter.getBean(SpringBeansGetter.B_PUBLIC_DAO));
		assertSame(dao.getDataSource(), SpringBeansGetter.getBean(SpringBeansGetter.B_DATA_SOURCE));
		assertTrue(SpringBeansGetter.getBean(SpringBeansGetter.B_SESSION_FACTORY) instanceof SqlSessionFactory);
		Pagination pag = new Pagination();
		pag.addQueryParameter("catCode", "YES_NO");
		assertTrue(QueryStringXmlLoader.XML_DIR.endsWith("conf/querystring/"));
		assertEquals(2, dao.query(pag, "codestring", "queryItems").getRowSum());
	}
}
