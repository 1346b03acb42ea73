/*
 * Unchecked exception whose constructors pass message and cause to NestedRuntimeException;
 * FoolReadableException shows its message unchanged to users.
 */
package com.landania.edw.ex;

@SuppressWarnings("serial")
public class UccException extends NestedRuntimeException {

	public UccException() {
		super();
	}

	public UccException(String msg) {
		super(msg);
	}

	public UccException(String msg, Throwable ex) {
		super(msg, ex);
	}

	public UccException(Throwable ex) {
		super(ex);
	}

}
