/*
 * Sets CommandFactory's static caching switch and mapping directory from servlet init parameters,
 * with a default directory, before the factory is used.
 */
package com.landania.edw.web.cmd;

import com.landania.edw.web.AbstractParameterInitServlet;

/**
 * 处理请求(Command Pattern)== 高内聚
 * mapping相关的xml文件从配置文件获取
 * <init-param>
 *    <param-name>xmls</param-name>
 *    <param-value>/WEB-INF/classes/conf/cmdmapping</param-value>
 * </init-param>
 */
public class CommandFactoryInitServlet extends AbstractParameterInitServlet{
	
	/**
	 * 设置CommandFactory的缓存开关及映射文件目录
	 */
	public void init(){
		CommandFactory.CACHE = this.isCache() ;
		CommandFactory.XML_DIR = this.getInitParameter("xmls" , "/WEB-INF/classes/conf/cmdmapping");
	}

}
