package com.landania.edw.spring;

import com.landania.edw.dao.xquery.QueryStringXmlLoader;

import junit.framework.TestCase;

/**
 * 使用Spring的测试用例基类<br>
 * <meta http-equiv=Content-Type content="text/html; charset=GBK">
 */
public abstract class AbstractSpringTestCase extends TestCase {
	/**
	 * Created and refreshed once, when the class loads, and shared by every test that extends this
	 * class.
	 */
	protected static AppSpringContext ctx = null;

	static {
		ctx = new AppSpringContext();
		// Set before refresh() so web.home is already a system property while the bean files load.
		System.getProperties().put("web.home","WebRoot/");
		ctx.setConfigLocations(new String[] { "WebRoot/WEB-INF/classes/conf/spring/*bean.xml" });
		ctx.refresh();
		// The query-string directory is resolved on the classpath, which may hold a separate
		// folder for the tests' own classes.
		String path = ClassLoader.getSystemResource("conf/querystring/").getPath();
		QueryStringXmlLoader.XML_DIR= path;
	}
	
	public Object getBean(String beanId){
		return ctx.getBean(beanId);
	}
	
}
