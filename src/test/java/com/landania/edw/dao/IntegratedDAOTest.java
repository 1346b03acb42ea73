/*
 * Exercises the Spring "IntegratedDAO" bean against the code tables: plain and parameterised SQL,
 * batches, row, map and single-value queries, stored procedure calls, statements run on a
 * connection the caller holds, and key generators built on AbstractPrimaryKey. Every test reaches
 * the same bean through SpringBeansGetter. Tests that change seeded rows put them back, because
 * other tests count them, such as the three CURRENCY items. Temporary categories D1, D2 and D4 are
 * deleted before each test ends.
 */
package com.landania.edw.dao;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landania.edw.ex.BizException;
import com.landania.edw.ex.DaoException;
import com.landania.edw.spring.SpringBeansGetter;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.dbcp.AbandonedTrace;
import org.apache.commons.dbcp.BasicDataSource;
import org.junit.Test;

/**
 * Plain SQL, stored procedures and keys through the "IntegratedDAO" bean.
 */
public class IntegratedDAOTest {

	/**
	 * Looked up when the test object is built, so the Spring context must load from the classpath
	 * before any test here can run.
	 */
	private final IIntegratedDAO dao = (IIntegratedDAO) SpringBeansGetter.getBean(IIntegratedDAO.SPRING_ID);

	@Test
	public void runsPlainSql() {
		assertEquals(1, dao.execute("insert into T_SYS_CODE_CAT (CAT_CODE, CAT_NAME) values ('D1', 'x')"));
		assertEquals(1, dao.execute("update T_SYS_CODE_CAT set CAT_NAME = ? where CAT_CODE = ?", new Object[] { "y", "D1" }));
		// A List works as well as an array for parameters, and a null element sets CAT_MEMO to SQL
		// NULL.
		assertEquals(1, dao.execute("update T_SYS_CODE_CAT set CAT_MEMO = ? where CAT_CODE = ?", Arrays.asList(null, "D1")));
		// One count per statement, in statement order: the D2 insert and the D1 delete each touch
		// one row.
		assertArrayEquals(new int[] { 1, 1 }, dao.batchUpdate(new String[] {
				"insert into T_SYS_CODE_CAT (CAT_CODE, CAT_NAME) values ('D2', 'z')",
				"delete from T_SYS_CODE_CAT where CAT_CODE = 'D1'" }));

		// After the batch, only D2 matches the D prefix, so one row comes back, keyed by column
		// name.
		List rows = dao.query("select CAT_CODE, CAT_NAME from T_SYS_CODE_CAT where CAT_CODE like ? order by CAT_CODE", new Object[] { "D%" });
		assertEquals(1, rows.size());
		assertEquals("z", ((Map) rows.get(0)).get("CAT_NAME"));
		assertEquals(3, dao.query("select * from T_SYS_CODE_ITEM where CAT_CODE = 'CURRENCY'").size());
		assertEquals("z", dao.query4map("select CAT_NAME from T_SYS_CODE_CAT where CAT_CODE = 'D2'").get("CAT_NAME"));
		// query4Object returns the count as the requested Integer class, so it compares equal to
		// Integer.valueOf(3).
		assertEquals(Integer.valueOf(3), dao.query4Object("select count(*) from T_SYS_CODE_ITEM where CAT_CODE = ?",
				new Object[] { "CURRENCY" }, Integer.class));
		assertEquals(1, dao.execute("delete from T_SYS_CODE_CAT where CAT_CODE = 'D2'"));
		// A failed statement arrives as a RuntimeException whose message contains "update error:".
		try {
			dao.execute("insert into NO_TABLE values (1)");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("update error:"));
		}
	}

	/**
	 * Writes through the DAO, opens and closes a second connection straight from the driver, then
	 * reads the rows back. They must show the update and the delete. The finally block restores
	 * the CNY name and re-inserts YES_NO/N, so the counts that other tests expect still hold.
	 */
	@Test
	public void committedChangesToShippedRowsLast() throws Exception {
		dao.execute("update T_SYS_CODE_ITEM set ITEM_NAME = ? where CAT_CODE = ? and ITEM_CODE = ?", new Object[] { "人民币元", "CURRENCY", "CNY" });
		dao.execute("delete from T_SYS_CODE_ITEM where CAT_CODE = ? and ITEM_CODE = ?", new Object[] { "YES_NO", "N" });
		try {
			// a new connection, as the pool opens one
			BasicDataSource ds = (BasicDataSource) dao.getDataSource();
			// Uses the URL and credentials of the pool's BasicDataSource. The cast fails if the
			// bean is another DataSource type.
			DriverManager.getConnection(ds.getUrl(), ds.getUsername(), ds.getPassword()).close();
			assertEquals("人民币元", dao.query4map("select ITEM_NAME from T_SYS_CODE_ITEM where ITEM_CODE = 'CNY'").get("ITEM_NAME"));
			assertEquals(0, dao.query("select * from T_SYS_CODE_ITEM where CAT_CODE = 'YES_NO' and ITEM_CODE = 'N'").size());
		} finally {
			dao.execute("update T_SYS_CODE_ITEM set ITEM_NAME = ? where CAT_CODE = ? and ITEM_CODE = ?", new Object[] { "人民币", "CURRENCY", "CNY" });
			dao.execute("insert into T_SYS_CODE_ITEM (CAT_CODE, ITEM_CODE, ITEM_NAME, ITEM_SEQ) values (?, ?, ?, ?)", new Object[] { "YES_NO", "N", "否", 2 });
		}
	}

	@Test
	public void callsStoredProcedures() throws Exception {
		// The procedure inserts category D4 with the given name, which the next query reads back.
		dao.call("SP_ADD_CODE_CAT", new Object[] { "D4", "过程" });
		assertEquals("过程", dao.query4map("select CAT_NAME from T_SYS_CODE_CAT where CAT_CODE = 'D4'").get("CAT_NAME"));
		int cats = ((Number) dao.query4Object("select count(*) from T_SYS_CODE_CAT", new Object[0], Integer.class)).intValue();
		// Runs the same procedure again through callQuery. The first column of its first row must
		// equal the category count read just before.
		ResultSet rs = dao.callQuery("SP_ADD_CODE_CAT", new Object[] { "D4", "过程" });
		assertTrue(rs.next());
		assertEquals(cats, rs.getInt(1));
		dao.execute("delete from T_SYS_CODE_CAT where CAT_CODE = ?", new Object[] { "D4" });
		try {
			// A procedure that does not exist raises BizException, and the message names it.
			dao.call("NO_SUCH_PROC");
			fail();
		} catch (BizException e) {
			assertTrue(e.getMessage().contains("调用存储过程失败,过程:NO_SUCH_PROC"));
		}
	}

	/**
	 * Runs each method that takes a caller's connection, including one that must fail. It then
	 * reads, by reflection, the list of open statements that DBCP keeps on the connection. An
	 * empty list shows every method closed its statements, even on error, and the connection stays
	 * open for the caller to close.
	 */
	@Test
	public void callerHeldConnectionsAreLeftWithNoOpenStatement() throws Exception {
		Connection conn = dao.getConnection();
		try {
			dao.getJdbc().query(conn, "select 1", new Object[0]);
			dao.query(conn, "select 1", new Object[0]);
			dao.execute(conn, "update T_SYS_CODE_CAT set CAT_NAME = CAT_NAME where CAT_CODE = ?", Arrays.asList("NONE"));
			Pagination pag = new Pagination();
			pag.setQuerySql("select * from T_SYS_CODE_ITEM");
			dao.query(conn, pag);
			try {
				// A parameter with no placeholder to bind to must fail with DaoException, which
				// tests statement cleanup on the error path.
				dao.getJdbc().query(conn, "select 1", new Object[] { "one too many" });
				fail();
			} catch (DaoException e) {
			}
			// the pool's connection lists the statements made on it that are still open
			Method trace = AbandonedTrace.class.getDeclaredMethod("getTrace");
			trace.setAccessible(true);
			assertEquals(Collections.EMPTY_LIST, trace.invoke(conn));
		} finally {
			// Closing here returns the connection to the pool.
			conn.close();
		}
	}

	/** A key table that gives no row at all. */
	static class EmptyKey extends AbstractPrimaryKey {
		/**
		 * The where clause 1 = 2 never matches, so no stored maximum exists and the generator
		 * falls back to firstValue.
		 */
		protected String buildMaxSql() {
			return "select PK1 as CURRENT_VALUE from T_SYS_MTABLE where 1 = 2";
		}

		protected String firstValue(String key) {
			return "R00001";
		}

		protected void valueAdd(String key) {
			// Drops the leading letter, adds one and prefixes "R0000", so R00001 becomes R00002.
			currentValue = "R0000" + (Integer.parseInt(currentValue.substring(1)) + 1);
		}
	}

	/**
	 * With setWithoutKey(true) and an empty key table, the first value is R00001, and getNextValue
	 * advances it once. The XxxxxxKey instance starts at R00012 in this data. Each getNextValue
	 * advances the value by one, and getCurrentValue returns the last value without moving it.
	 */
	@Test
	public void keysContinueFromTheKeyTable() {
		EmptyKey empty = new EmptyKey();
		empty.setWithoutKey(true);
		assertEquals("R00001", empty.getCurrentValue());
		assertEquals("R00002", empty.getNextValue());

		XxxxxxKey key = XxxxxxKey.getInstance();
		assertEquals("R00012", key.getCurrentValue());
		assertEquals("R00013", key.getNextValue());
		assertEquals("R00014", key.getNextValue());
		assertEquals("R00014", key.getCurrentValue());
	}
}
