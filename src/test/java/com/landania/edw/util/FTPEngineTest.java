/*
 * Starts an embedded Apache FtpServer once for the whole class and runs FTPEngine against it. The
 * server is bound to the loopback address on a port the system picks, with one user whose home is
 * a class-wide temporary folder. Every remote path therefore maps to a file under that folder, and
 * the tests check each transfer by reading that folder directly. Both tests share the one server
 * and the port that is read after it starts.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.landania.edw.ex.BizException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * FTPEngine against a real FTP server on this machine, on a free port.
 */
public class FTPEngineTest {

	/**
	 * A class rule, so the folder exists before startServer runs and lasts through both tests; it
	 * is the FTP user's home directory.
	 */
	@ClassRule
	public static TemporaryFolder home = new TemporaryFolder();

	private static FtpServer server;

	private static int port;

	@BeforeClass
	public static void startServer() throws Exception {
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress("127.0.0.1");
		// Port 0 lets the system choose a free port. The real port is only known once the server
		// has started, so it is read from the listener after start.
		listener.setPort(0);
		factory.addListener("default", listener.createListener());
		UserManager users = new PropertiesUserManagerFactory().createUserManager();
		BaseUser user = new BaseUser();
		user.setName("edw");
		user.setPassword("secret");
		user.setHomeDirectory(home.getRoot().getPath());
		// WritePermission lets this user create folders and files and delete them. Without it the
		// uploads, deletes and makeDirectory below would be refused.
		user.setAuthorities(Collections.<Authority>singletonList(new WritePermission()));
		users.save(user);
		factory.setUserManager(users);
		server = factory.createServer();
		server.start();
		port = factory.getListener("default").getPort();
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	@Test
	public void uploadsListsAndDeletes() throws Exception {
		FTPEngine ftp = FTPEngine.connect("127.0.0.1", port, "edw", "secret");
		try {
			// The folders in and 2014 do not exist yet, so this expects newFile to create them.
			// The Chinese text checks that the content comes back unchanged.
			ftp.newFile("/in/2014/", "a.txt", "内容");
			assertEquals("内容", FileUtils.getFileText(new File(home.getRoot(), "in/2014/a.txt")));
			ftp.upload(new ByteArrayInputStream("x".getBytes()), "/in/2014/", "b.txt");
			File local = home.newFolder("local");
			FileUtils.createFile(new File(local, "c.txt").getPath(), "c");
			ftp.upload(local.getPath() + File.separator, "c.txt", "/out/", "c.txt");
			assertTrue(new File(home.getRoot(), "out/c.txt").exists());

			// The lookup is expected to ignore case (B.TXT finds b.txt) and to answer false for a
			// folder that does not exist, rather than throw.
			assertTrue(ftp.isExistOnFtp("/in/2014", "B.TXT"));
			assertFalse(ftp.isExistOnFtp("/in/2014", "z.txt"));
			assertFalse(ftp.isExistOnFtp("/in/none", "B.TXT"));
			try {
				// A file named in cannot be written at the root because in is already a folder
				// there. The engine must turn that failed upload into a BizException whose message
				// starts with the upload-failure text and the server's reply.
				ftp.newFile("/", "in", "a file where a folder is");
				fail();
			} catch (BizException e) {
				assertTrue(e.getMessage(), e.getMessage().startsWith("上传文件失败。err:55"));
			}
			ftp.changeWorkingDirectory("/in/2014");
			ftp.delete("a.txt");
			assertFalse(new File(home.getRoot(), "in/2014/a.txt").exists());
			assertTrue(ftp.makeDirectory("/new/dir/", ftp.getFtpClient()));
			assertTrue(new File(home.getRoot(), "new/dir").isDirectory());
		} finally {
			ftp.close();
		}
		// Checked after the finally block: close must leave the underlying client disconnected.
		assertFalse(ftp.getFtpClient().isConnected());
	}

	@Test
	public void aRefusedLoginOrConnectionFails() {
		// First a wrong password on the right address, then the right password on an address the
		// server is not bound to. Both must fail with a RuntimeException whose message names the
		// host.
		for (String[] login : new String[][] { { "127.0.0.1", "wrong" }, { "127.0.0.2", "secret" } }) {
			try {
				FTPEngine.connect(login[0], port, "edw", login[1]);
				fail(login[0]);
			} catch (RuntimeException e) {
				assertTrue(e.getMessage().startsWith("登录ftp服务器 " + login[0] + " 失败。"));
			}
		}
	}
}
