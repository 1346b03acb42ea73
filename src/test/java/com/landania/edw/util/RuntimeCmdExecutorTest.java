/*
 * Runs shell commands through RuntimeCmdExecutor and checks exit codes, captured standard output,
 * and output sent to a log file. It also checks the message for a command that cannot start.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Commands with their exit codes and output.
 */
public class RuntimeCmdExecutorTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The timeout makes a command that never returns fail the test instead of hanging the build.
	 */
	@Test(timeout = 60000)
	public void runsCommands() throws Exception {
		assertEquals(0, RuntimeCmdExecutor.exec("true"));
		assertEquals(1, RuntimeCmdExecutor.exec("false"));
		assertEquals("a b\n", RuntimeCmdExecutor.execWithResponse("echo a b"));
		String log = new File(tmp.getRoot(), "out.log").getPath();
		// The second argument names a file that receives the command's output. The Chinese text
		// must be read back from it unchanged.
		assertEquals(0, RuntimeCmdExecutor.exec("echo 中文", log));
		assertEquals("中文\n", FileUtils.getFileText(log));
		// much on the error stream does not stop the command
		String script = new File(tmp.getRoot(), "err.sh").getPath();
		// Writes a million bytes to the error stream, then the one line that execWithResponse is
		// expected to return.
		FileUtils.createFile(script, "head -c 1000000 /dev/zero >&2\necho done\n");
		assertEquals("done\n", RuntimeCmdExecutor.execWithResponse("sh " + script));
		try {
			RuntimeCmdExecutor.exec("no-such-command-here");
			fail();
		} catch (RuntimeException e) {
			assertEquals(true, e.getMessage().startsWith("execute cmd err.cmd=no-such-command-here"));
		}
	}
}
