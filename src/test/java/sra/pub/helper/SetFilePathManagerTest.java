/*
 * Checks that SetFilePathManager builds report folder paths under the data root set in the
 * parameters file, and creates each folder when it is asked for.
 */
package sra.pub.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.landania.edw.app.ParameterManager;

import java.io.File;

import org.junit.Test;

/**
 * Report folders under APP_DATA_PATH, created on demand.
 */
public class SetFilePathManagerTest {

	@Test
	public void createsFoldersUnderTheDataPath() {
		// Points ParameterManager at the web root's parameters file and reloads it before any path
		// is asked for.
		ParameterManager.APP_WAR_ROOT = "WebRoot";
		ParameterManager.PARAMETER = "/WEB-INF/classes/conf/Parameters.xml";
		ParameterManager.refreshCache();
		String root = "C:/sra/data/app/".replace('/', File.separatorChar);
		// The dashed date appears as 20140731 in the path, and separators are swapped for the
		// platform's so the strings compare.
		String parts = SetFilePathManager.statDtProcParts("S01", "2014-07-31");
		assertEquals(root + "set/S01/rpt/20140731/proc/parts/".replace('/', File.separatorChar), parts);
		assertTrue(new File(parts).isDirectory());
		assertEquals(root + "set/T0000/index/".replace('/', File.separatorChar), SetFilePathManager.indexPub());
		assertTrue(new File(SetFilePathManager.downModel("S01")).isDirectory());
		assertTrue(new File(SetFilePathManager.statDtOkDepts("S01", "20140731")).isDirectory());
	}
}
