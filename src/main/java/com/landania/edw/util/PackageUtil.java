/*
 * Finds resource URLs matching a pattern across the classpath, optionally below given packages,
 * using Spring's classpath*: pattern resolution. A customized resolver makes the empty root
 * location resolve to the root of each classpath entry, so root-level patterns also reach
 * archives. Errors are logged and give an empty enumeration.
 */
package com.landania.edw.util;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.io.support.ResourcePatternResolver;
import org.springframework.util.ClassUtils;

public class PackageUtil {
	private final static Log log = LogFactory.getLog(PackageUtil.class);

	private static ResourcePatternResolver resourcePatternResolver = new PathMatchingResourcePatternResolver() {
		@Override
		protected org.springframework.core.io.Resource[] findAllClassPathResources(
				String location) throws IOException {
			String path = location;

			// The class loader is asked for "META-INF/" instead of the empty name, and then
			// "META-INF/" is stripped from each URL below, giving the root of each entry that has
			// that folder, archives included.
			if (location.length() == 0) {
				path = "META-INF/";
			}

			if (path.startsWith("/")) {
				path = path.substring(1);
			}

			Enumeration<URL> resourceUrls = getClassLoader().getResources(path);
			Set<Resource> result = new LinkedHashSet<Resource>(16);

			while (resourceUrls.hasMoreElements()) {
				URL url = resourceUrls.nextElement();

				if (location.length() == 0) {
					result.add(convertClassLoaderURL(new URL(url.getProtocol(),
							url.getHost(), url.getPort(), url.getFile().replace(
									"META-INF/", ""))));
				} else {
					result.add(convertClassLoaderURL(url));
				}
			}

			return result.toArray(new Resource[result.size()]);
		}
	};

	/**
	 * An empty package means the whole classpath, e.g. "*.bean.properties" becomes
	 * "classpath*:*.bean.properties".
	 */
	public static Enumeration<URL> getResources(String pattern) {
		String[] packagesToScan = new String[] { "" };
		return getResources(packagesToScan, pattern);
	}

	public static Enumeration<URL> getResources(String[] packagesToScan,
			String pattern) {
		List<URL> urls = new ArrayList<URL>();

		if (packagesToScan != null) {
			try {
				for (String pkg : packagesToScan) {
					String springPattern = "classpath*:"
							+ ClassUtils.convertClassNameToResourcePath(pkg)
							+ pattern;
					Resource[] resources = resourcePatternResolver
							.getResources(springPattern);

					for (Resource resource : resources) {
						urls.add(resource.getURL());
					}
				}

				if (log.isDebugEnabled()) {
					log.debug("Resources(" + pattern + "):" + urls);
				}

				return Collections.enumeration(urls);
			} catch (IOException ex) {
				// URLs gathered before the error are dropped; the caller gets the empty
				// enumeration below.
				log.error("Scan resource error:", ex);
			}
		}

		return Collections.enumeration(Collections.EMPTY_LIST);
	}

	public static void main(String[] args) {
		Enumeration<URL> e = getResources("*.bean.properties");

		while (e.hasMoreElements()) {
			System.out.println(e.nextElement());
		}
	}
}
