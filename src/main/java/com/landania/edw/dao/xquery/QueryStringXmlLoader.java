/*
 * Parses each .xml file in the directory XML_DIR into a map from file name without its extension
 * to the JDOM root element of that file. getInstance reuses the stored loader only while CACHE is
 * true; when CACHE is false every call builds a new loader and rereads the whole directory. The
 * map is static, so all instances share the result of the most recent successful load. XML_DIR is
 * read during construction, so it has to be set before the first getInstance or buildNewInstance
 * call.
 */
package com.landania.edw.dao.xquery;

import com.landania.edw.util.FileSuffixFilter;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.jdom.input.SAXBuilder;

public class QueryStringXmlLoader {

	private Logger log = Logger.getLogger(getClass());
	
	private static volatile HashMap queryStringRoots;

	private static QueryStringXmlLoader instance = null;

	public static boolean CACHE = false;

	public static String XML_DIR = "";

	public static QueryStringXmlLoader getInstance() {
		// A null instance is built even when caching is on, so the first call always loads the
		// directory.
		if (instance == null || !CACHE) {
			instance = new QueryStringXmlLoader();
		}
		return instance;
	}

	public static QueryStringXmlLoader buildNewInstance() {
		instance = new QueryStringXmlLoader();
		return instance;
	}

	/**
	 * Each construction fills a new map and only then replaces the static map shared by every
	 * instance, so getQueryStringRoots always returns the latest complete load.
	 */
	private QueryStringXmlLoader() {
		HashMap roots = new HashMap();
		try {
			log.debug("confRoot = " + XML_DIR);
			SAXBuilder builder = new SAXBuilder();
			// do not resolve external entities while parsing the query files
			builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			log.debug("files = " + new File(XML_DIR).exists());
			// listFiles returns null for a missing directory; files.length then throws, and the
			// catch below reports it as a load error.
			File[] files = new File(XML_DIR)
					.listFiles(new FileSuffixFilter(".xml"));
			log.debug("files = " + files);
			for (int i = 0; i < files.length; i++) {
				File file = files[i];
				// The key is the name up to its last dot, e.g. orders.xml gives the key orders.
				String filename = file.getName().substring(0,
						file.getName().lastIndexOf("."));
				roots.put(filename, builder.build(file).getRootElement());
				log.debug(filename);
			}
		} catch (Exception ex) {
			// Any unreadable or malformed file aborts the whole load, and the previously published
			// map stays in use.
			throw new RuntimeException("初始化参数时从["+XML_DIR+"]读取配置出错: " + ex);
		}
		queryStringRoots = roots;
		log.debug(queryStringRoots);
		
	}

	public Map getQueryStringRoots() { 
		return queryStringRoots;
	}
}
