package com.landania.edw.ex;

/**
 * Unchecked. 命令处理异常; FoolReadableException tells it apart from the others.
 */
@SuppressWarnings("serial")
public class CmdException extends NestedRuntimeException {

	public CmdException(String msg) {
		super(msg);
	}

	public CmdException(String msg, Throwable ex) {
		super(msg, ex);
	}

	public CmdException(Throwable ex) {
		super(ex);
	}

}
