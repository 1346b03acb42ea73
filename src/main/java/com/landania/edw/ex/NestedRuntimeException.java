package com.landania.edw.ex;

/**
 * Unchecked base of the framework's exceptions; the cause, if any, is kept as the nested one.
 */
@SuppressWarnings("serial")
public class NestedRuntimeException extends RuntimeException {

	public NestedRuntimeException() {
		super();
	}

	public NestedRuntimeException(String msg) {
		super(msg);
	}

	public NestedRuntimeException(String msg, Throwable ex) {
		super(msg, ex);
	}

	public NestedRuntimeException(Throwable ex) {
		super(ex);
	}

}
