/*
 * Stand-in for JACOB's Dispatch. JACOB only bridges to Windows COM, and Excel is a host program
 * that can't run here, so this is a plain stand-in for the Excel objects the project drives:
 * Application (ActiveXComponent), its Workbooks and an open Workbook.
 * - Workbooks.Open fails for a missing file;
 * - Application.Run executes no VBA, Workbook.Close closes, Application.Quit ends the process;
 * - Workbook.SaveAs and ExportAsFixedFormat write the target file with a line naming the
 *   source, nothing rendered.
 */
package com.jacob.com;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public class Dispatch {

	public static final int Method = 1;

	/** "Application", "Workbooks" or "Workbook". */
	private final String kind;

	/** The workbook's file, for a Workbook. */
	private final String file;

	protected Dispatch(String kind, String file) {
		this.kind = kind;
		this.file = file;
	}

	public static Variant call(Dispatch dispatch, String name, Object... args) {
		return dispatch.run(name, args);
	}

	public static Variant invoke(Dispatch dispatch, String name, int wFlags, Object[] args, int[] uArgErr) {
		return dispatch.run(name, args);
	}

	protected Variant run(String name, Object[] args) {
		String member = kind + "." + name;
		if (member.equals("Workbooks.Open")) {
			String path = String.valueOf(Variant.valueOf(args[0]));
			if (!new File(path).isFile()) {
				throw new IllegalStateException("Excel: file not found: " + path);
			}
			return new Variant(new Dispatch("Workbook", path));
		}
		if (member.equals("Workbook.SaveAs")) {
			return writeCopy(args[0]);
		}
		if (member.equals("Workbook.ExportAsFixedFormat")) {
			return writeCopy(args[1]);
		}
		if (member.equals("Application.Run") || member.equals("Workbook.Close")) {
			return new Variant();
		}
		throw new IllegalStateException("Excel: not supported: " + member);
	}

	private Variant writeCopy(Object target) {
		String path = String.valueOf(Variant.valueOf(target));
		try (FileOutputStream out = new FileOutputStream(path)) {
			out.write(("converted from " + file + "\n").getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException("Excel: can't write " + path, e);
		}
		return new Variant(Boolean.TRUE);
	}
}
