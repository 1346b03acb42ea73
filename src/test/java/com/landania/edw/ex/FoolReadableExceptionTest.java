/*
 * Checks FoolReadableException.getReadableMessage. A DaoException cause gets a prefix around its
 * text, while BizException and plain messages pass through. Known SQL and mapping texts map to
 * fixed messages, and an unknown cause such as NullPointerException gets a catch-all message.
 */
package com.landania.edw.ex;

import static org.junit.Assert.assertEquals;

import java.sql.SQLException;

import org.junit.Test;

/**
 * U10: readable messages by known text first, then by the root cause's type.
 */
public class FoolReadableExceptionTest {

	/**
	 * Wraps the throwable and returns its readable text, so each case is a one-line comparison.
	 */
	private static String readable(Throwable e) {
		return new FoolReadableException(e).getReadableMessage();
	}

	@Test
	public void explainsFailures() {
		assertEquals("数据操作异常[no table]", readable(new CmdException(new DaoException("no table"))));
		assertEquals("余额不足", readable(new RuntimeException(new BizException("余额不足"))));
		assertEquals("没登陆", readable(new CmdException("没登陆")));
		assertEquals("x", readable(new UccException("x")));
		assertEquals("记录主键重复[增加或修改的记录已经存在]",
				readable(new DaoException(new SQLException("违反了 PRIMARY KEY 约束 'PK_T'"))));
		assertEquals("数据中存在不能为空的字段，请仔细核实",
				readable(new CmdException("Null value was assigned to a property of primitive type setter of a.B.c")));
		assertEquals("未处理的其他异常[请将详细错误信息反馈给相关人员]", readable(new CmdException(new NullPointerException())));
	}
}
