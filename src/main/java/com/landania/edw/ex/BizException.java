package com.landania.edw.ex;

/**
 * Unchecked. 业务处理异常; FoolReadableException tells it apart from the others.
 */
@SuppressWarnings("serial")
public class BizException extends NestedRuntimeException {

	public BizException(String msg) {
		super(msg);
	}

	public BizException(String msg, Throwable ex) {
		super(msg, ex);
	}

	public BizException(Throwable ex) {
		super(ex);
	}

}
