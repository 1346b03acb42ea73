package com.landania.edw.ex;

/**
 * Unchecked. 数据访问异常; FoolReadableException tells it apart from the others.
 */
@SuppressWarnings("serial")
public class DaoException extends NestedRuntimeException {

	public DaoException(String msg) {
		super(msg);
	}

	public DaoException(String msg, Throwable ex) {
		super(msg, ex);
	}

	public DaoException(Throwable ex) {
		super(ex);
	}

}
