/*
 * Static helpers for local files: reading a text file whole, counting its leading non-blank lines,
 * taking the last path segment, creating parent directories and files, and deleting files whose
 * names match a pattern. Moving, copying and removing directories are not done in Java; each is
 * handed as a command line to the Windows command interpreter through RuntimeCmdExecutor.exec,
 * which waits for the command to end. Read and create failures surface as RuntimeException
 * carrying the cause's message.
 */
package com.landania.edw.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;

public class FileUtils {
	private static Logger log = Logger.getLogger(FileUtils.class);
	public FileUtils() {

	}

	/**
	 * 获取文本文件字串
	 *
	 * @param file
	 *            File
	 * @return String
	 */
	public static String getFileText(File file) {
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			StringWriter sw = new StringWriter();
			// Reads one character at a time in the platform default charset, so the whole file
			// ends up in memory.
			int c = fr.read();
			while (c != -1) {
				sw.write(c);
				c = fr.read();
			}
			return sw.toString();
		} catch (IOException e) {
			// A missing or unreadable file also lands here and becomes an unchecked exception.
			throw new RuntimeException("读文件错误：" + e.getMessage());
		} finally {
			try {
				fr.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取文本文件行数
	 *
	 * @param file
	 *            File
	 * @return int
	 */
	public static int getFileReconds(File file) {
		FileReader fr = null;
		try {
			fr = new FileReader(file);
			BufferedReader br = new BufferedReader(fr);
			String c = br.readLine();
			int ct = 0;
			// Counting stops at the first empty or whitespace-only line, so a file holding "a",
			// "", "b" counts as 1, not 2.
			while (c != null && "" != c && c.trim().length() > 0) {
				ct++;
				c = br.readLine();
			}
			return ct;
		} catch (IOException e) {
			throw new RuntimeException("读文件错误：" + e.getMessage());
		} finally {
			try {
				fr.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * 获取文本文件字串
	 *
	 * @param file
	 *            String
	 * @return String
	 */
	public static String getFileText(String file) {
		return getFileText(new File(file));
	}

	public static String getFileName(String filename) {
		// With "\" as separator, "C:\data\x.txt" gives "x.txt"; with no separator, lastIndexOf is
		// -1 and the whole string comes back.
		int x = filename.lastIndexOf(File.separator);
		return filename.substring(x + 1);
	}

	/**
	 * 创建目录
	 *
	 * @param path
	 *            String
	 */
	public static void assertPath(String path) {
		File f = new File(path);
		if (f.exists()) {
			return;
		} else {
			// A trailing separator marks a directory; adding a dummy file name lets the parent
			// extraction below create that directory, e.g. "out\" becomes "out\tmp.txt" and then
			// ".../out" is created.
			if (path.endsWith(File.separator)) {
				f = new File(path + "tmp.txt");
			}
			String abPath = f.getAbsolutePath();
			// Directories are created only when the last segment has an extension: "a\b\c.csv"
			// creates "a\b", but a missing "a\b\c" creates nothing.
			Matcher m = Pattern.compile("\\.\\w+$").matcher(abPath);
			if (m.find()) {
				int n = abPath
						.lastIndexOf(File.separator);
				File fileDictory = new File(abPath.substring(0, n));
				if (fileDictory.exists()) {
					return;
				}
				log.info("创建目录："+fileDictory.getAbsolutePath());
				fileDictory.mkdirs();
			}
		}
	}

	/**
	 * 创建文件
	 *
	 * @param file
	 *            String 文件名
	 * @return File
	 */
	public static File createFile(String file) {
		try {
			File f = new File(file);
			// Deleting first means createNewFile below always yields an empty file.
			if (f.exists()) {
				f.delete();
			}
			String abPath = f.getAbsolutePath();
			// Without an extension no parent is created, so createNewFile throws IOException when
			// the parent is missing.
			Matcher m = Pattern.compile("\\.\\w+$").matcher(abPath);
			if (m.find()) {
				int n = abPath.lastIndexOf(File.separator);
				File fileDictory = new File(abPath.substring(0, n));

				if (!fileDictory.exists()) {
					fileDictory.mkdirs();
				}
			}
			f.createNewFile();
			return f;
		} catch (IOException e) {
			throw new RuntimeException("创建文件错误：" + e.getMessage());
		}
	}

	/**
	 * 创建文件
	 *
	 * @param file
	 *            String 文件名(包含路径)
	 * @param txt
	 *            String 内容
	 * @return File
	 */
	public static File createFile(String file, String txt) {
		try {
			File f = createFile(file);
			// Writes the text's bytes in the platform default charset from offset 0 of the new
			// empty file.
			RandomAccessFile fra = new RandomAccessFile(f, "rw");
			fra.write(txt.getBytes());
			fra.close();
			fra = null;
			return f;
		} catch (Exception e) {
			throw new RuntimeException("创建文件错误：" + e.getMessage());
		}
	}

	/**
	 * 移动文件
	 *
	 * @param from
	 *            String
	 * @param to
	 *            String
	 */
	public static void moveFile(String from, String to) {
		try {
			// /Y overwrites an existing target without prompting.
			String cmd = "cmd /c move /Y " + from + " " + to;
			RuntimeCmdExecutor.exec(cmd);
		} catch (Exception e) {
			throw new RuntimeException("移动文件出错." + "ex=" + e);
		}
	}

	/**
	 * /S removes all contents and subdirectories; /Q suppresses the confirmation prompt.
	 */
	public static void removeDirWithChildren(String dir){
		try {
			String cmd = "cmd /c rd /S /Q " + dir;
			RuntimeCmdExecutor.exec(cmd);
		} catch (Exception e) {
			throw new RuntimeException("删除目录及子目录所有类容出错." + "ex=" + e);
		}
	}

	/**
	 * 复制文件
	 *
	 * @param from
	 *            String
	 * @param to
	 *            String
	 */
	public static void copyFile(String from, String to) {
		try {
			String cmd = "cmd /c copy /Y " + from + " " + to;
			RuntimeCmdExecutor.exec(cmd);
		} catch (Exception e) {
			throw new RuntimeException("复制文件出错." + "ex=" + e);
		}
	}

	public static void xcopy(String from, String to) {
		try {
			// /E also copies empty subdirectories; both paths are made absolute first, unlike
			// moveFile and copyFile, which pass them as given.
			String cmd = "cmd /c xcopy /E /Y " + new File(from).getAbsolutePath() + " "
					+ new File(to).getAbsolutePath();
			RuntimeCmdExecutor.exec(cmd);
		} catch (Exception e) {
			throw new RuntimeException("复制文件夹出错." + "ex=" + e);
		}

	}

	/**
	 * Deletes only direct children whose whole name matches the regex, e.g. ".*\.log" matches
	 * "a.log"; a missing directory is a no-op.
	 */
	public static void deleteDirFiles(String dir, String match) {
		File fileDir = new File(dir);
		if (!fileDir.exists()) {
			return;
		}
		for (File f : fileDir.listFiles()) {
			if (f.getName().matches(match)) {
				log.info("删除" + f.getName() + "...");
				f.delete();
			}
		}
	}

	public static void main(String[] a) {

	}

}
