/*
 * Stand-in for JACOB's ActiveXComponent, for "Excel.Application" only: while the object lives a
 * process whose command line starts with EXCEL.EXE exists (found by stubs/bin/tasklist, ended
 * by stubs/bin/tskill or by Quit). Part of the plain Excel stand-in; see com.jacob.com.Dispatch.
 */
package com.jacob.activeX;

import com.jacob.com.Dispatch;
import com.jacob.com.Variant;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class ActiveXComponent extends Dispatch {

	private final Process process;

	private final Map<String, Variant> properties = new HashMap<String, Variant>();

	public ActiveXComponent(String progId) {
		super("Application", null);
		if (!"Excel.Application".equals(progId)) {
			throw new IllegalStateException("COM: no such class: " + progId);
		}
		try {
			// cat waits on this JVM's pipe, so the process also ends when the JVM does.
			process = new ProcessBuilder("bash", "-c", "exec -a EXCEL.EXE cat").start();
		} catch (IOException e) {
			throw new IllegalStateException("COM: can't start " + progId, e);
		}
		properties.put("Workbooks", new Variant(new Dispatch("Workbooks", null) {
		}));
	}

	public Variant getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Variant value) {
		properties.put(name, value);
	}

	public Variant invoke(String name, Variant[] args) {
		return run(name, args);
	}

	protected Variant run(String name, Object[] args) {
		if ("Quit".equals(name)) {
			process.destroy();
			return new Variant();
		}
		return super.run(name, args);
	}
}
