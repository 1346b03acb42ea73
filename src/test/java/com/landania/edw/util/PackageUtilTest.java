/*
 * Finds classpath resources by wildcard pattern, both from a single path and from a list of dotted
 * package names plus a pattern. A pattern that matches nothing must give an empty enumeration, not
 * null.
 */
package com.landania.edw.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.URL;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Resources found by pattern across the classpath.
 */
public class PackageUtilTest {

	@Test
	public void findsResourcesByPattern() {
		List<URL> urls = Collections.list(PackageUtil.getResources("com/landania/edw/util/Pack*Util.class"));
		assertEquals(1, urls.size());
		assertTrue(urls.get(0).toString().endsWith("com/landania/edw/util/PackageUtil.class"));
		// The package is given with dots and the pattern begins with a slash, and two classes are
		// expected to match.
		urls = Collections.list(PackageUtil.getResources(new String[] { "com.landania.edw.util" }, "/XLS*Util.class"));
		assertEquals(2, urls.size());
		assertEquals(0, Collections.list(PackageUtil.getResources("no/such/*.x")).size());
	}
}
