/*
 * Base for business services: it hands out an integrated DAO and that DAO's MyBatis template. The
 * DAO is fetched lazily from Spring under the bean name "IntegratedDAO" unless one was injected
 * first.
 */
package com.landania.edw.bs;

import com.landania.edw.dao.IIntegratedDAO;
import com.landania.edw.dao.impl.DAOMybatisTemplateImpl;
import com.landania.edw.spring.SpringBeansGetter;

import org.apache.log4j.Logger;

public class AbstractBizService implements IBizService 
{
	protected Logger log = Logger.getLogger(getClass());

	protected IIntegratedDAO dao;
	
	@Override
	public IIntegratedDAO getIntegratedDAO() 
	{
		// The Spring lookup runs only while dao is still null, so a DAO passed to setIntegratedDAO
		// beforehand is kept.
		if( dao == null )
			this.dao = (IIntegratedDAO)SpringBeansGetter.getBean("IntegratedDAO");
		return dao;
	}

	@Override
	public void setIntegratedDAO(IIntegratedDAO dao) 
	{
		this.dao = dao;
	}

	public DAOMybatisTemplateImpl getMybatisTemplate()
	{
		return getIntegratedDAO().getMybatisTemplate();
	}
	
	public DAOMybatisTemplateImpl mybatis()
	{
		return getMybatisTemplate();
	}
}
