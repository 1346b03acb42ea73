/*
 * Checks that ParameterManager, pointed at the shipped Parameters.xml, returns a configured value
 * and throws a RuntimeException whose message names an unknown parameter.
 */
package com.landania.edw.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * Parameters from the shipped Parameters.xml.
 */
public class ParameterManagerTest {

	@Test
	public void readsParametersAndRefusesUnknownNames() {
		ParameterManager.APP_WAR_ROOT = "WebRoot";
		ParameterManager.PARAMETER = "/WEB-INF/classes/conf/Parameters.xml";
		// Both static paths are set first, so refreshCache reads the file they point to.
		ParameterManager.refreshCache();
		assertEquals("C:\\sra\\data\\app\\", ParameterManager.getParameter("APP_DATA_PATH"));
		try {
			ParameterManager.getParameter("NO_SUCH");
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains("NO_SUCH"));
		}
	}
}
