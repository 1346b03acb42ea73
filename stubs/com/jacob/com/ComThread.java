/*
 * Stand-in for JACOB's ComThread: there is no COM here, so initialising and releasing the
 * calling thread does nothing. Part of the plain Excel stand-in; see Dispatch.
 */
package com.jacob.com;

public class ComThread {

	public static void InitSTA() {
	}

	public static void InitMTA() {
	}

	public static void Release() {
	}
}
