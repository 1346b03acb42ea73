/*
 * Gathers four data-access helpers behind one interface and routes each call to one of them. Plain
 * JDBC updates and stored-procedure calls go to DAOOriginalImpl, and paginated or connection-based
 * queries go to DAOQueryStringImpl. Plain SQL lists, maps, objects and batch updates go to the
 * JdbcTemplate subclass, and mapped-statement updates go to the MyBatis template. The MyBatis
 * template holds the SqlSessionFactory, and getJdbc and getSpringTemplate copy its data source
 * into the other two helpers each time they are called. Procedure-call failures are logged and
 * rethrown as BizException.
 */
package com.landania.edw.dao.impl;

import com.landania.edw.dao.IIntegratedDAO;
import com.landania.edw.dao.Pagination;
import com.landania.edw.ex.BizException;
import com.landania.edw.ex.DaoException;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.ibatis.session.SqlSessionFactory;
import org.apache.log4j.Logger;
import org.springframework.dao.DataAccessException;

/**
 * DAO Impl
 */
public class IntegratedDAOImpl implements IIntegratedDAO {

	protected Logger log = Logger.getLogger(getClass());
	
	protected DAOOriginalImpl jdbc = new DAOOriginalImpl();
	
	protected DAOSpringTemplateImpl spring = new DAOSpringTemplateImpl();
	
	protected DAOMybatisTemplateImpl mybatis = new DAOMybatisTemplateImpl();
	
	private DAOQueryStringImpl querystring = new DAOQueryStringImpl();
	
	/**
	 * Only the MyBatis template receives the factory, and getJdbc and getSpringTemplate read their
	 * data source back from it, so this setter has to run before either of them can hand out a
	 * working helper.
	 */
	public void setSqlSessionFactory(SqlSessionFactory sqlSessionFactory){
		this.mybatis.setSqlSessionFactory(sqlSessionFactory);
	}
	
	public DAOOriginalImpl getJdbc() {
		// The data source is reassigned on every call, so the JDBC helper follows whatever data
		// source the MyBatis template reports at that moment.
		jdbc.setDataSource(mybatis.getDataSource());
		return jdbc;
	}

	public DAOSpringTemplateImpl getSpringTemplate() {
		spring.setDataSource(this.mybatis.getDataSource());
		return spring;
	}
	
	public DAOMybatisTemplateImpl getMybatisTemplate(){
		return this.mybatis;
	}
	
	public DataSource getDataSource(){
		// Returns whatever the JDBC helper currently holds, which getJdbc sets from the MyBatis
		// template; this method does not refresh it.
		return jdbc.getDataSource();
	}
	
	public Connection getConnection() {
		return jdbc.getConnection();
	}
	
	/**
	 * 执行sql 
	 */
	public int execute( String sql ) {
		// Every execute overload returns the int from updateO; the Connection overloads pass the
		// caller's connection along.
		return jdbc.updateO(sql);
	}
	
	public int execute( String sql, List param ) {
		return jdbc.updateO(sql, param);
	}
	
	public int execute( String sql, Object[] param ) {
		return jdbc.updateO(sql, param);
	}
	
	public int execute( Connection conn, String sql ){
		return jdbc.updateO(conn, sql);
	}
	
	public int execute( Connection conn, String sql, List param ){
		return jdbc.updateO(conn, sql, param);
	}
	
	public void call( String prcName, Object[] params ) {
		// Any exception, checked or unchecked, is logged and rethrown as BizException carrying
		// only the original message, so the original exception is not attached as a cause.
		try{
			jdbc.call(prcName, params);
		}
		catch(Exception e){
			log.error("Call Exception:"+e);
			throw new BizException(e.getMessage());
		}
	}

	public void call( String prcName ) {
		try{
			jdbc.call(prcName);
		}
		catch(Exception e){
			log.error("Call Exception:"+e);
			throw new BizException(e.getMessage());
		}
	}

	/**
	 * 创建QueryString sql语句 然后 进行分页查询
	 */
	public Pagination query (Pagination pag, String serviceClazz, String method ) throws DaoException {
		return querystring.query(pag, serviceClazz, method);
	}
	
	/**
	 * 根据指定的类进行分页查询
	 */
	public Pagination query ( Pagination pag, String serviceClazz, String method, Class clazz ) throws DaoException {
		return querystring.query(pag, serviceClazz, method, clazz );
	}
	
	public Pagination query( Connection conn, Pagination pag, String serviceClazz, String method ) throws DaoException{
		return querystring.query(conn, pag, serviceClazz, method);
	}
	
	/**
	 *  进行分页查询
	 */
	public Pagination query( Pagination pag ) throws DaoException {
		return querystring.query(pag);
	}
	
	/**
	 * 根据指定的类进行分页查询
	 */
	public Pagination query ( Pagination pag, Class clazz ) throws DaoException {
		return querystring.query(pag, clazz );	
	}
	
	/**
	 * 进行分页查询
	 */
	public Pagination query( Connection conn, Pagination pag ) throws DaoException{
		return querystring.query(conn, pag);
	}
	
	public List query ( Connection conn, String sql, Object[] params ){
		return querystring.query(conn, sql, params);
	}
	
	/**
	 * 不分页查询并返回第一条结果，无结果时返回null
	 */
	public Object load ( Pagination pag, String serviceClazz, String method, Class clazz ){
		// Paging is switched off on the caller's own Pagination object, so the change is still
		// visible to the caller after this returns; the query fills getQueryResult, and only
		// element 0 is returned.
		pag.setNeedpage(false);
		pag = query(pag,serviceClazz,method,clazz);
        if( pag.getQueryResult().isEmpty() ) {
        	return null ;
	    }
	    return pag.getQueryResult().get(0);
	}
	/**
     * list
     * @param sql
     * @param args
     * @throws DaoException
     */
    public List query ( String sql, Object[] args ) throws DaoException {
    	// Uses the spring field directly, without the data-source copy from the MyBatis template
    	// that getSpringTemplate performs.
    	return this.spring.queryForList(sql,args);
	}
    /**
     * query
     * @param sql
     * @throws DaoException
     */
    public List query(String sql) throws DaoException{
    	// An empty argument array means the SQL has no placeholders to bind.
    	return this.query(sql,new Object[]{});
    }
    /**
     * query4map
     * @param sql
     * @throws DaoException
     */
    public Map query4map(String sql) throws DaoException{
    	return this.query4map(sql,new Object[]{});
    }
    /**
     * query4map
     * @param sql
     * @param args
     * @throws DaoException
     */
    public Map query4map ( String sql,  Object[] args) throws DaoException {
    	// JdbcTemplate.queryForMap expects exactly one row and maps column names to values.
    	return this.spring.queryForMap(sql,args);
    }
    /**
     * batchUpdate
     * @return int[]
     * @param sql
     * @throws org.springframework.dao.DataAccessException
     */
    public int[] batchUpdate(String[] sql) throws DataAccessException{
    	// Each string runs as its own statement in one JDBC batch, and the returned array holds
    	// one update count per string, in the same order.
    	return this.spring.batchUpdate(sql);
    }
    /**
     * query4Object
     * @return Object
     * @param sql
     * @param args
     * @param requiredType
     * @throws org.springframework.dao.DataAccessException
     */
    public Object query4Object(String sql,Object[] args,Class requiredType) throws DataAccessException{
    	return this.spring.queryForObject(sql,args,requiredType);
    }
    /**
     * 用mybatis dao的模板方法
     */
    public int update( String statement, Object parameter) {
        // statement is a MyBatis mapped-statement id, and parameter is passed to it as the
        // statement's parameter object.
        return this.mybatis.update(statement, parameter);
    }

    public ResultSet callQuery(String prcName, Object[] params){
    	// Same handling as call: failures are logged and become BizException with the message
    	// only.
    	try{
			return jdbc.callServerQuery(prcName, params);
		}
		catch(Exception e){
			log.error("Call Exception:"+e);
			throw new BizException(e.getMessage());
		}
	}
}
