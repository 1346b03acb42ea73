package com.landania.edw.util;

import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.Writer;

import org.apache.log4j.Logger;

/**
 * 执行命令
 *
 */
public class RuntimeCmdExecutor {
	protected static Logger log = Logger.getLogger(RuntimeCmdExecutor.class);
	private RuntimeCmdExecutor() {

	}

	/**
	 * Only standard output is captured, and it is read to end of stream; standard error is read and
	 * dropped beside it, so a full error pipe cannot stop the command. The exit code is taken once
	 * the process has ended.
	 */
	public static int exec(String cmd, Writer writer) {
		log.info("exec cmd:" + cmd);
		Process p = null;
		try {
			p = Runtime.getRuntime().exec(cmd);
			final InputStream err = p.getErrorStream();
			new Thread() {
				public void run() {
					try {
						while (err.read() != -1);
					} catch (IOException e) {
					}
				}
			}.start();
			InputStream in = p.getInputStream();
			StringWriter sw = new StringWriter();
			// Each byte is stored as one char from 0 to 255. The ISO-8859-1 round trip below
			// restores the original bytes, which are then decoded with the platform default
			// charset.
			int i = in.read();
			while (i != -1) {
				sw.write(i);
				i = in.read();
			}
			writer.write(new String(sw.toString().getBytes("ISO-8859-1")));
			sw.close();
			sw.flush();
			in.close();
			p.waitFor();
		} catch (Exception ex) {
			throw new RuntimeException("execute cmd err.cmd=" + cmd + ",err="
					+ ex);
		} finally {
			if (p != null) p.destroy();
		}
		return p.exitValue();
	}

	/**
	 * 执行命令,并将结果输出到到指定的log文件
	 *
	 * @param cmd
	 * @param logFile
	 * @return 进程终结（正常情况下）返回0
	 */
	public static int exec(String cmd, String logFile) {
		try {
			// The log file is overwritten, not appended to.
			Writer writer = new FileWriter(logFile);
			try {
				int re = exec(cmd, writer);
				writer.flush();
				return re;
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			throw new RuntimeException("execute cmd and log to " + logFile
					+ " err . cmd=" + cmd + ",err=" + e);
		}
	}

	/**
	 * 执行命令
	 *
	 * @param cmd
	 * @return 进程终结（正常情况下）返回0
	 */
	public static int exec(String cmd) {
		Writer writer = new StringWriter();
		try {
			int re = exec(cmd, writer);
			writer.close();
			writer.flush();
			// Command output goes only to the debug log.
			log.debug(writer.toString());
			return re;
		} catch (IOException e) {
			throw new RuntimeException("execute cmd err.cmd=" + cmd + ",err="
					+ e);
		}
	}

	/**
	 * 执行命令，并取得命令的输出结果.
	 *
	 * @param cmd
	 * @return 命令的输出结果
	 */
	public static String execWithResponse(String cmd) {
		Writer writer = new StringWriter();
		try {
			// The exit code is discarded; only the output is returned.
			exec(cmd, writer);
			writer.close();
			writer.flush();
			return writer.toString();
		} catch (IOException e) {
			throw new RuntimeException("execute cmd err.cmd=" + cmd + ",err="
					+ e);
		}
	}
}
