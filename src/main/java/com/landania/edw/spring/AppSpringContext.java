/*
 * Builds a Spring XML application context whose config locations are the caller's locations plus
 * every resource that PackageUtil.getResources returns for the beanXML name. setConfigLocations
 * fills autoConfig, a map from URL string to UrlResource. getResourceByPath later hands back those
 * mapped resources, so the added locations load from their URLs, while any other path is read from
 * the file system. setBeanXML has to be called before setConfigLocations for a new name to take
 * effect.
 */
package com.landania.edw.spring;

import com.landania.edw.util.PackageUtil;

import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.springframework.context.support.AbstractXmlApplicationContext;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.springframework.core.io.UrlResource;

public class AppSpringContext extends AbstractXmlApplicationContext{
	private Map autoConfig;
	private String beanXML ="bean.xml";
	public String getBeanXML() {
		return beanXML;
	}

	public void setBeanXML(String beanXML) {
		this.beanXML = beanXML;
	}

	/**
	 * Keys are URL strings, so one URL reported twice is stored once, and HashMap iteration gives
	 * the added locations no fixed order.
	 */
	private static final Map findAllBeanXml(final String beanXML){
		Map map = new HashMap();
		Enumeration e = PackageUtil.getResources(beanXML);
		URL url = null;
		while (e.hasMoreElements()) {
			url = (URL) e.nextElement();
			map.put(url.toString(),new UrlResource(url));
		}
		return map;
	}
	
	public void setConfigLocations(String[] configLocations) {
		autoConfig = findAllBeanXml(beanXML);
		if(autoConfig.size() != 0){
			// Example: two given locations and three found resources give a five-slot array, with
			// the given ones at 0–1 and the found URL strings at 2–4.
			String temp[] = new String[autoConfig.size()+configLocations.length];
			System.arraycopy(configLocations,0,temp,0, configLocations.length);
			Iterator it =autoConfig.keySet().iterator();
			int i = configLocations.length;
			while(it.hasNext()){
				temp[i] =(String)it.next();
				i ++;
			}
			super.setConfigLocations(temp);
		}else{
			super.setConfigLocations(configLocations);
		}
	}
	
	/**
	 * Paths that match an autoConfig key resolve to their UrlResource; any other path falls back
	 * to a file-system resource.
	 */
	protected Resource getResourceByPath(String path){
		Resource res = (Resource) autoConfig.get(path);
		if(res!=null){
			return res;
		}
		return new FileSystemResource(path);
	}
}
