package com.landania.edw.app;

import com.landania.edw.util.Assert;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;

/**
 * <h2>参数缓存管理器</h2>
 * <p>
 * 一次性加载 parameter 类型的代码内容
 * </p>
 *
 */
public class ParameterManager {

	private static Logger log = Logger.getLogger(ParameterManager.class);
	public static String APP_WAR_ROOT = null;

	public static boolean CACHE = true;
	public static String PARAMETER = null;

	private static volatile List elParameters;

	private ParameterManager() {
	}

	/**
	 * 刷新内存中的参数
	 */
	public static void refreshCache() {
		// The list is replaced only once it is filled, so a failed load keeps the earlier list (or
		// null, and the next lookup tries again), and lookups never see a half-filled one.
		List parameters = new Vector();

		try {
			log.info("load:" + APP_WAR_ROOT + PARAMETER);
			// Both statics must be set before the first lookup. They are joined as plain text, and
			// a null one becomes the text "null".
			Document doc = new SAXBuilder().build(APP_WAR_ROOT + PARAMETER);
			Element r = doc.getRootElement();			
			parameters.addAll(r.getChildren("PARAMETER"));
			elParameters = parameters;

		} catch (Exception e) {
			throw new RuntimeException("刷新参数出错,err=" + e);
		}
	}

	/**
	 * 获取一个特定的参数
	 * 
	 * @param name
	 *            参数名
	 * @return
	 */
	public static String getParameter(String name) {
		Assert.notNull(name);

		// 检查缓存的参数在不在
		if (elParameters == null || !CACHE)
			refreshCache();

		for (Iterator i = elParameters.iterator(); i.hasNext();) {
			Element e = (Element) i.next();			
			// Exact, case-sensitive match on the NAME attribute. If a name is defined twice, the
			// first one wins.
			if (name.equals(e.getAttributeValue("NAME")))				
				return e.getText();			
		}
		// An unknown name is always an error, never a null return.
		throw new RuntimeException("参数文件中没有定义 参数：" + name);
	}

	public static void main(String args[]) {
		SAXBuilder builder = new SAXBuilder();
		try {

			Document doc = builder.build("C:\\sra\\Parameters.xml");
			Element r = doc.getRootElement();
			List l = r.getChildren("PARAMETER");
			System.out.println(l.size());
		} catch (JDOMException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
}
