/*
 * Extends Spring's JdbcTemplate so that, when no data source has been set, getDataSource fetches
 * the bean named dataSource from the Spring container through SpringBeansGetter and keeps it. The
 * overridden execute, queryForList, queryForObject and update methods pass their arguments
 * straight to JdbcTemplate without adding behavior.
 */
package com.landania.edw.dao.impl;

import com.landania.edw.spring.SpringBeansGetter;

import java.util.List;

import javax.sql.DataSource;

import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * Spring JDBC支援
 */
@SuppressWarnings("unchecked") 
public class DAOSpringTemplateImpl extends JdbcTemplate{
	
	/**
	 * Built with getClass, so a subclass logs under its own class name.
	 */
	protected Logger log = Logger.getLogger(getClass());
	
	public DAOSpringTemplateImpl(){
		super();
    }
    
    /**
     * 未设置数据源时从Spring容器中取dataSource
     */
    public DataSource getDataSource(){
    	DataSource ds = super.getDataSource();
    	// The container lookup happens only while nothing is set; once setDataSource stores the
    	// bean, later calls find it non-null and return it directly.
    	if( ds == null ){
    		ds = (DataSource)SpringBeansGetter.getBean("dataSource");
    		log.debug("init datasource:"+ds);
    		super.setDataSource(ds);
    	}
    	return ds;
    }
    
    @Override
	public void execute(final String sql) throws DataAccessException {
		super.execute(sql);
	}
    
    @Override
	public List queryForList(String sql, Object[] args,
			Class elementType) throws DataAccessException {
		return super.queryForList(sql, args, elementType);
	}
    @Override
	public Object queryForObject(String sql, Object[] args, int[] argTypes,
			Class requiredType) throws DataAccessException {
		return super.queryForObject(sql, args, argTypes, requiredType);
	}
    
    @Override
	public int update(String sql, Object[] args, int[] argTypes)
			throws DataAccessException {
		return super.update(sql, args, argTypes);
	}
	
}
