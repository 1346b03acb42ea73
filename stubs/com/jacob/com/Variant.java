/*
 * Stand-in for JACOB's Variant (a COM value): holds a Java value, or a Dispatch.
 * Part of the plain Excel stand-in; see Dispatch.
 */
package com.jacob.com;

public class Variant {

	private final Object value;

	public Variant() {
		this(null);
	}

	public Variant(Object value) {
		this.value = value;
	}

	public Dispatch toDispatch() {
		return (Dispatch) value;
	}

	/**
	 * The Java value of an argument that may or may not be wrapped in a Variant.
	 */
	static Object valueOf(Object arg) {
		return arg instanceof Variant ? ((Variant) arg).value : arg;
	}
}
