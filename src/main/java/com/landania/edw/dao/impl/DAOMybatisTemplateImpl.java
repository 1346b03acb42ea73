/*
 * Wraps a MyBatis SqlSessionTemplate so DAOs run mapped statements by id: inserts, updates,
 * deletes and single-row reads go straight to the superclass, list reads can be turned into
 * objects of a given class, and paged reads pair a count statement with a row-bounded select into
 * a Page. The data source falls back to the Spring bean named dataSource, and count and scalar
 * reads go through getValue.
 */
package com.landania.edw.dao.impl;

import com.landania.edw.model.Page;
import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.BeanUtils;

import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.RowBounds;
import org.apache.log4j.Logger;
import org.mybatis.spring.SqlSessionTemplate;

public class DAOMybatisTemplateImpl extends SqlSessionTemplate {
	protected Logger log=Logger.getLogger(this.getClass());

	/**
	 * The bean is looked up only when the superclass holds no data source; storing it back makes
	 * later calls take the first branch.
	 */
	@Override
	public DataSource getDataSource() {
		DataSource ds= super.getDataSource();
		if(ds==null){
			ds=(DataSource) SpringBeansGetter.getBean("dataSource");
			log.debug("init datasource:"+ds);
			super.setDataSource(ds);
		}
		return ds;
	}
	
	public int delete(String statement,
			Object parameter){
		return super.delete(statement,parameter);
	}
	
	public int delete(String statement){
		return super.delete(statement);
	}
	
	public int insert(String statement,
			Object parameter){
		return super.insert(statement,parameter);
	}
	
	public int insert(String statement){
		return super.insert(statement);
	}
		
	public int update(String statement,
			Object parameter){
		return super.update(statement,parameter);
	}
	
	public int update(String statement){
		return super.update(statement);
	}
	
	public Object get(String statement, Object parameter){
		return super.selectOne(statement, parameter);
	}
	
	public Object get(String statement){
		return super.selectOne(statement);
	}
		
	public List query4list(String statementName,Object parameterObject){
		return super.selectList(statementName, parameterObject);
	}
	
	public List query4list(String statementName){
		return super.selectList(statementName);
	}
	
	/**
	 * Rows come from the mapped select first, then BeanUtils.jdbcMap2pojo turns that list into
	 * instances of clazz.
	 */
	public List query4list(String statementName,Object parameterObject,Class clazz){
		return BeanUtils.jdbcMap2pojo(query4list(statementName, parameterObject), clazz);
	}
	public List query4list(String statementName,Class clazz){
		return BeanUtils.jdbcMap2pojo(query4list(statementName), clazz);
	}
	/**
	 * pageNo counts from zero: pageNo 2 with pageSize 10 skips 20 rows and returns up to 10; total
	 * is the count statement's value printed and parsed as an int.
	 */
	public Page query4Page(String statementName,String totalStatementName,Object parameterObject,int pageNo,int pageSize){
		int total = Integer.valueOf(String.valueOf(this.getValue(totalStatementName, parameterObject)));
		RowBounds rowBounds=new RowBounds(pageNo*pageSize, pageSize);
		List list = super.selectList(statementName, parameterObject,rowBounds);
		return new Page(pageNo,pageSize,list,total);
	}
	
	/**
	 * The caller supplies the rows; only the total is read, and the RowBounds is just written to
	 * the log.
	 */
	public Page query4Page(List list,String totalStatementName,Object parameterObject,int pageNo,int pageSize){
		int total = Integer.valueOf(String.valueOf(this.getValue(totalStatementName, parameterObject)));
		RowBounds rowBounds=new RowBounds(pageNo*pageSize, pageSize);
		log.info(rowBounds);
		return new Page(pageNo,pageSize,list,total);
	}
	
	/**
	 * selectOne must yield a non-null, non-empty Map; the value under the first key its iterator
	 * returns is taken, so a single-column select gives a definite result.
	 */
	public Object getValue(String statement){
		Map map=(Map)super.selectOne(statement);
		return map.get(map.keySet().iterator().next());
	}
	
	public Object getValue(String statement,Object parameter){
		Map map=(Map) super.selectOne(statement,parameter);
		return map.get(map.keySet().iterator().next());
	}
	
}
