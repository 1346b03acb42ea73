/*
 * On servlet initialisation, copies the cache flag and the xmls parameter, which defaults to
 * /WEB-INF/querystring, into the static settings of QueryStringXmlLoader.
 */
package com.landania.edw.dao.xquery;

import com.landania.edw.web.AbstractParameterInitServlet;

public class QueryStringXmlLoaderInitServlet extends AbstractParameterInitServlet {

	public void init() {
		QueryStringXmlLoader.CACHE = isCache();
		QueryStringXmlLoader.XML_DIR = this.getInitParameter("xmls","/WEB-INF/querystring");
	}

}
