/*
 * Follows one file through FileUtils' create, read, copy, move, recursive copy, filtered delete
 * and folder removal, all in a fresh temporary folder per test. It also checks how assertPath
 * decides whether a path names a folder or a file.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FileUtils (its shell commands through the cmd stand-in) and FileSuffixFilter.
 */
public class FileUtilsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private String path(String name) {
		return new File(tmp.getRoot(), name).getPath();
	}

	@Test
	public void createsReadsCopiesMovesAndDeletes() {
		FileUtils.createFile(path("a/b/x.txt"), "l1\nl2\n\nl3");
		assertEquals("l1\nl2\n\nl3", FileUtils.getFileText(path("a/b/x.txt")));
		// The text has four lines, one of them empty, and the expected record count is 2.
		assertEquals(2, FileUtils.getFileReconds(new File(path("a/b/x.txt"))));
		assertEquals("x.txt", FileUtils.getFileName(path("a/b/x.txt")));

		FileUtils.copyFile(path("a/b/x.txt"), path("a/y.txt"));
		FileUtils.moveFile(path("a/y.txt"), path("a/z.log"));
		assertFalse(new File(path("a/y.txt")).exists());
		assertEquals("l1\nl2\n\nl3", FileUtils.getFileText(path("a/z.log")));

		FileUtils.xcopy(path("a"), path("c"));
		assertTrue(new File(path("c/b/x.txt")).exists());
		// The filter is given .LOG in upper case yet matches z.log, so the suffix is compared
		// ignoring case.
		String[] logs = new File(path("c")).list(new FileSuffixFilter(".LOG"));
		assertArrayEquals(new String[] { "z.log" }, logs);
		// The second argument is a regular expression, not a suffix. Only z.log is removed, and
		// the folder b stays.
		FileUtils.deleteDirFiles(path("c"), ".*\\.log");
		assertEquals(Arrays.asList("b"), Arrays.asList(new File(path("c")).list()));
		FileUtils.removeDirWithChildren(path("c"));
		assertFalse(new File(path("c")).exists());
	}

	@Test
	public void assertPathCreatesFoldersOfDirectoriesAndFiles() {
		FileUtils.assertPath(path("d/e") + File.separator);
		assertTrue(new File(path("d/e")).isDirectory());
		// A last part with an extension is read as a file name: its parent folder is made, but the
		// file itself is not.
		FileUtils.assertPath(path("f/g.txt"));
		assertTrue(new File(path("f")).isDirectory());
		assertFalse(new File(path("f/g.txt")).exists());
		// A last part with neither an extension nor a trailing separator creates nothing at all.
		FileUtils.assertPath(path("h/noext"));
		assertFalse(new File(path("h")).exists());
	}
}
