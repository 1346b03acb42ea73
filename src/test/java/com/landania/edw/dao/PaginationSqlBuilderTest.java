/*
 * Pins the exact SQL text that PaginationSqlBuilder produces for page and count queries under each
 * DbmsTypeAsserter type. It also checks the limit strings of three MyBatis dialects and how
 * DbmsTypeAsserter classifies connection class names. These are pure string comparisons with no
 * database, so any spacing change in a builder breaks them. The page arguments are a page number
 * counted from 1, the page size, an ordering column and the DBMS type.
 */
package com.landania.edw.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landania.edw.dao.mybatis.dialect.MysqlDialect;
import com.landania.edw.dao.mybatis.dialect.SqlserverDialect;
import com.landania.edw.dao.mybatis.dialect.TeradataDialect;
import com.landania.edw.ex.BizException;
import com.landania.edw.ex.DaoException;

import org.junit.Test;

/**
 * Page and count SQL for every DBMS type, the MyBatis dialects and DbmsTypeAsserter.
 */
public class PaginationSqlBuilderTest {

	/**
	 * Ends in "order by a", which some builders reuse as the window ordering.
	 */
	private static final String Q = "select a from t order by a";

	@Test
	public void buildsPageSqlForEveryDbms() {
		// For page 3 with size 16, the upper bound is 3*16=48 and the lower is (3-1)*16=32, so
		// rows 33 to 48. The given "a" becomes the OVER ordering.
		assertEquals("select * from ( select d.*,row_number() OVER(order by a) as rownum from ( " + Q
				+ " ) d ) r where r.rownum <= 48 and r.rownum > 32",
				PaginationSqlBuilder.buildPagSql(Q, 3, 16, "a", DbmsTypeAsserter.DBMS_TYPE_MSSQLSERVER));
		// With an empty ordering column this type orders by 1 and filters with QUALIFY on RN.
		assertEquals("select d.*,row_number() OVER(ORDER BY 1) RN from (" + Q + ") d QUALIFY rn > 32 and rn <= 48",
				PaginationSqlBuilder.buildPagSql(Q, 3, 16, "", DbmsTypeAsserter.DBMS_TYPE_TERADATA));
		assertEquals("select * from ( select row_.*, rownum rownum_ from ( " + Q
				+ " ) row_ where rownum <= 48) where rownum_ > 32",
				PaginationSqlBuilder.buildPagSql(Q, 3, 16, null, DbmsTypeAsserter.DBMS_TYPE_ORACLE));
		// With no ordering column, the DB2 form takes the query's own order by into rownumber()
		// and splices the select list in directly.
		assertEquals("select * from ( select rownumber() over(order by a) as rownumber_, a from t order by a"
				+ " ) as temp_ where rownumber_ between 32+1 and 48",
				PaginationSqlBuilder.buildPagSql(Q, 3, 16, null, DbmsTypeAsserter.DBMS_TYPE_DB2));
		// A distinct query is instead wrapped whole, with an empty over().
		assertEquals("select * from ( select rownumber() over() as rownumber_, row_.* from ( select distinct a from t"
				+ " ) as row_ ) as temp_ where rownumber_ between 0+1 and 10",
				PaginationSqlBuilder.buildPagSql("select distinct a from t", 1, 10, null, DbmsTypeAsserter.DBMS_TYPE_DB2));
		// Only the end bound 48 appears for these types; the start bound 32 is not in the SQL.
		assertEquals(Q + " limit 48", PaginationSqlBuilder.buildPagSql(Q, 3, 16, null, DbmsTypeAsserter.DBMS_TYPE_MYSQL));
		assertEquals(Q + " limit 48", PaginationSqlBuilder.buildPagSql(Q, 3, 16, null, DbmsTypeAsserter.DBMS_TYPE_SYBASE));
		assertEquals("select first 48 a from t order by a",
				PaginationSqlBuilder.buildPagSql(Q, 3, 16, null, DbmsTypeAsserter.DBMS_TYPE_INFORMIX));
		try {
			// The unknown type 99 gives a DaoException with a fixed message.
			PaginationSqlBuilder.buildPagSql(Q, 1, 1, null, 99);
			fail();
		} catch (DaoException e) {
			assertEquals("构造分页SQL出错,不支持的数据库类型。", e.getMessage());
		}
		try {
			// SQL that is only blanks is rejected with IllegalArgumentException.
			PaginationSqlBuilder.buildPagSql(" ", 1, 1, null, DbmsTypeAsserter.DBMS_TYPE_MYSQL);
			fail();
		} catch (IllegalArgumentException e) {
		}
	}

	@Test
	public void buildsCountSql() {
		// The query is wrapped as a subquery aliased count__, and the count is named ROW_SUM.
		assertEquals("select count(*) ROW_SUM from (" + Q + ") count__",
				PaginationSqlBuilder.buildCountSql(Q, DbmsTypeAsserter.DBMS_TYPE_MSSQLSERVER));
		// This type inserts "top 100000000" after select. The next case shows that leading spaces
		// are trimmed first.
		assertEquals("select count(*) ROW_SUM from (select top 100000000  a from t order by a) count__",
				PaginationSqlBuilder.buildCountSql(Q, DbmsTypeAsserter.DBMS_TYPE_TERADATA));
		assertEquals("select count(*) ROW_SUM from (select top 100000000  a from t order by a) count__",
				PaginationSqlBuilder.buildCountSql("  " + Q, DbmsTypeAsserter.DBMS_TYPE_TERADATA));
	}

	@Test
	public void dialectsBuildLimitStrings() {
		// The SQL is trimmed, then offset 20 and row count 10 are appended.
		assertEquals("select a from t limit 20 ,10", new MysqlDialect().getLimitString(" select a from t ", 20, 10, null));
		// Keeps rows after offset 20 up to offset plus limit, 30. In the distinct case below, the
		// distinct keyword is absent from the output.
		assertEquals("select * from (select row_number() over(order by a) rownum_, a from t) t where t.rownum_>20 and t.rownum_<=30",
				new SqlserverDialect().getLimitString("select a from t", 20, 10, "a"));
		assertEquals("select * from (select row_number() over(order by a) rownum_, a from t) t where t.rownum_>0 and t.rownum_<=5",
				new SqlserverDialect().getLimitString("select distinct a from t", 0, 5, "a"));
		// With a null ordering, order by 1 is used. The following check shows that a given column
		// is lower-cased.
		assertEquals("select a from t  qualify row_number() over(order by 1  )> 20 and row_number() over(order by 1 ) <= 30",
				new TeradataDialect().getLimitString("select a from t", 20, 10, null));
		assertTrue(new TeradataDialect().getLimitString("s", 0, 1, "B").contains("over(order by b )"));
	}

	@Test
	public void assertsDbmsTypeFromConnectionClass() {
		assertTrue(DbmsTypeAsserter.isMssqlserver("org.apache.commons.dbcp.PoolingDataSource$PoolGuardConnectionWrapper"));
		assertTrue(DbmsTypeAsserter.isMssqlserver("net.sourceforge.jtds.jdbc.ConnectionJDBC3"));
		assertTrue(DbmsTypeAsserter.isOracle("oracle.jdbc.driver.T4CConnection"));
		assertTrue(DbmsTypeAsserter.isDb2("com.ibm.db2.jcc.DB2Connection"));
		assertTrue(DbmsTypeAsserter.isTeradata("$Connection$$EnhancerByProxool$$1"));
		try {
			DbmsTypeAsserter.isMysql("com.mysql.jdbc.Connection");
			fail();
		} catch (BizException e) {
			assertEquals("无法自动判断数据库厂商.", e.getMessage());
		}
	}
}
