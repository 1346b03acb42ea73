/*
 * Runs plain JDBC work against a data source looked up lazily from Spring: parameterized selects
 * turned into lists of column-name maps, updates returning row counts, and stored procedure calls.
 * Methods without a Connection argument open one, delegate to the overload that takes a
 * Connection, and close it afterwards. Overloads that take a Connection close only their
 * statements, leaving the connection to the caller. Procedure calls pick Oracle or SQL Server call
 * syntax from the connection's class name, and errors surface as DaoException or BizException.
 */
package com.landania.edw.dao.impl;

import com.landania.edw.dao.DbmsTypeAsserter;
import com.landania.edw.ex.BizException;
import com.landania.edw.ex.DaoException;
import com.landania.edw.spring.SpringBeansGetter;
import com.landania.edw.util.Assert;
import com.landania.edw.util.ObjectUtils;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.sql.DataSource;
import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.apache.log4j.Logger;
import org.springframework.jdbc.support.JdbcUtils;

public class DAOOriginalImpl{
	protected Logger log=Logger.getLogger(this.getClass());
	/**
	 * Set through setDataSource or, if still null on first use, filled from the dataSource bean
	 * and kept.
	 */
	private DataSource ds=null;

	public void setDataSource(DataSource ds) {
		this.ds = ds;
	}

	public DataSource getDataSource() {
		if(ds==null){
			ds=(DataSource) SpringBeansGetter.getBean("dataSource");
			log.debug("init datasource:"+ds);
		}
		return ds;
	}

	public Connection getConnection(){
		try {
			return getDataSource().getConnection();
		} catch (SQLException e) {
			// The SQLException's message and its cause are passed on, not the SQLException itself.
			throw new DaoException(e.getMessage(), e.getCause());
		}
	}
	
	
	/**
	 * Each row becomes a HashMap keyed by the column name from the metadata, so two columns with
	 * the same name keep only the later value; no rows give an empty list.
	 */
	protected List resultSet2list(ResultSet rs)throws SQLException {
		try {
			List list = new Vector();
			ResultSetMetaData rsmd = rs.getMetaData();
			while (rs.next()) {
				Map row = new HashMap();
				for (int i = 1; i <= rsmd.getColumnCount(); i++)
					row.put(rsmd.getColumnName(i), rs.getObject(i));
				list.add(row);
			}
			return list;
		} catch (SQLException ex) {
			log.error("resultSet2list："+ex);
			// The rethrown SQLException keeps only the message text of the original.
			throw new SQLException("结果集转换出错:" + ex.getMessage());
		}
	}
	
	/**
	 * The connection is closed in finally whatever the outcome, and any failure while closing is
	 * swallowed so it cannot hide the query's result or exception.
	 */
	public List query(String sql,Object params[])throws DaoException {
		Connection conn = getConnection();
		try {
			return query(conn, sql, params);
		} finally {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
	}
	
	
	public List query(Connection conn, String sql)throws DaoException {
		return query(conn, sql, new Object[] {});
	}

	/**
	 * params must be non-null, with one entry per placeholder in order; a null entry is bound as a
	 * VARCHAR null. Elapsed time is logged in whole seconds, so 1999 ms shows as 1. Closing the
	 * statement in finally also closes its result set under JDBC.
	 */
	public List query(Connection conn, String sql, Object params[])throws DaoException {
		Date d=new Date();
		Assert.notNull(sql, "没有可执行的SQL");
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			log.info("query param:"+ObjectUtils.toString(params));
			log.info("query sql:"+sql);
			for (int i = 0; i < params.length; i++) {
				log.debug("params[" + i + "]=" + params[i]);
				if (params[i] == null) {
					ps.setNull(i + 1, java.sql.Types.VARCHAR);
				} else
					ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			List re=resultSet2list(rs);
			log.info("耗时:"+((new Date()).getTime()-d.getTime())/1000+" 秒.");
			return re;
		} catch (Exception ex) {
			log.error("query:" + ex);
			log.error("query param:" + ObjectUtils.toString(params));
			log.error("error query sql:" + sql);
			throw new DaoException(ex);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}
	
	public int updateO(String sql) {
		return updateO(sql, new Vector());
	}
	
	/**
	 * Any exception, including a DaoException from the inner overload, is wrapped again in a
	 * DaoException; the connection is closed quietly in finally.
	 */
	public int updateO(String sql, List params) {
		int re = 0;
		Connection conn = getConnection();
		try {
			re = updateO(conn, sql, params);
		} catch (Exception e) {
			throw new DaoException(e);
		} finally {
			try {
				conn.close();
			} catch (Exception e) {
			}
		}
		return re;

	}
	
	/**
	 * Copies the array into a Vector in order, so params[0] binds to the first placeholder.
	 */
	public int updateO(String sql, Object params[]) {
		List t = new Vector();
		for (int i = 0; i < params.length; i++) {
			t.add(params[i]);
		}
		return updateO(sql, t);
	}
	
	public int updateO(Connection conn, String sql) {
		return updateO(conn, sql, new Vector());
	}
	
	/**
	 * Null values are bound as Types.NULL here, unlike the VARCHAR nulls used by query and the
	 * procedure calls; the return is the driver's update count.
	 */
	public int updateO(Connection conn, String sql, List params) {
		int re = 0;
		PreparedStatement pstmt = null;
		try {
			pstmt = conn.prepareStatement(sql);
			for (int i = 0; i < params.size(); i++) {
				if (params.get(i) == null) {
					pstmt.setNull(i + 1, java.sql.Types.NULL);
				} else {
					pstmt.setObject(i + 1, params.get(i));
				}
			}
			log.info(sql);
			log.info("param："+params.toString());
			re = pstmt.executeUpdate();
			return re;
		} catch (SQLException ex) {
			log.error("update："+ex);
			log.error("param："+params.toString());
			log.error("sql："+ sql);
			throw new DaoException("update error:" + ex);
		} finally {
			JdbcUtils.closeStatement(pstmt);
		}
	}
	
	/**
	 * Builds an anonymous PL/SQL block with one placeholder per parameter: two parameters give
	 * "begin p(?,?); end;" and none give "begin p(); end;".
	 */
	private void callOracle(Connection conn, String prcName, Object params[]) {
		log.debug("Call procedure begin...");
		if (params == null)
			params = new Object[] {};
		CallableStatement cs = null;
		try {
			String sql = "begin " + prcName + "(";
			for (int i = 0; i < params.length; i++)
				sql += "?,";
			// Removes the trailing comma left by the loop; with no parameters there is none, and
			// the check leaves the text untouched.
			if (sql.endsWith(","))
				sql = sql.substring(0, sql.lastIndexOf(","));
			sql += "); end;";
			log.info("call procedure sql:" + sql);
			cs = conn.prepareCall(sql);
			for (int i = 0; i < params.length; i++) {
				log.debug("params[" + i + "]=" + params[i]);
				if (params[i] == null) {
					cs.setNull(i + 1, java.sql.Types.VARCHAR);
				} else {
					cs.setObject(i + 1, params[i]);
				}
			}
			cs.execute();
		} catch (Exception e) {
			log.error("Call Procedure err. prc:" + prcName + ",params:"
					+ ObjectUtils.toString(params) + ",errmsg:" + e);
			// The BizException carries the procedure name and parameters but not the original
			// exception, which appears only in the error log.
			throw new BizException("调用存储过程失败,过程:" + prcName + ",参数:"
					+ ObjectUtils.toString(params));
		} finally {
			JdbcUtils.closeStatement(cs);
		}
		log.info("Call procedure done.");
	}
	
	/**
	 * Uses SQL Server exec syntax: two parameters give "exec p ?,?", and none give "exec p " with
	 * only the trailing space.
	 */
	private void callMssqlserver(Connection conn, String prcName,Object params[]) {
		log.debug("Call procedure begin...");
		if (params == null)
			params = new Object[] {};
		CallableStatement cs = null;
		try {
			String sql = "exec " + prcName + " ";
			for (int i = 0; i < params.length; i++)
				sql += "?,";
			if (sql.endsWith(","))
				sql = sql.substring(0, sql.lastIndexOf(","));
			log.info("call procedure sql:" + sql);
			cs = conn.prepareCall(sql);
			for (int i = 0; i < params.length; i++) {
				log.info("params[" + i + "]=" + params[i]);
				if (params[i] == null) {
					cs.setNull(i + 1, java.sql.Types.VARCHAR);
				} else {
					cs.setObject(i + 1, params[i]);
				}
			}
			cs.execute();
		} catch (Exception e) {
			log.error("Call Procedure err. prc:" + prcName + ",params:"
					+ ObjectUtils.toString(params) + ",errmsg:" + e);
			throw new BizException("调用存储过程失败,过程:" + prcName + ",参数:"
					+ ObjectUtils.toString(params));
		} finally {
			JdbcUtils.closeStatement(cs);
		}
		log.info("Call procedure done.");
	}
	
	/**
	 * The connection's class name decides the dialect; any other database type raises a
	 * BizException, which the catch below wraps once more.
	 */
	public void call(String prcName, Object params[]) {
		Connection conn = null;
		try{
			conn = getConnection();
			if (DbmsTypeAsserter.isOracle(conn.getClass().getName()))
				callOracle(conn, prcName, params);
			else{
				if (DbmsTypeAsserter.isMssqlserver(conn.getClass().getName()))
					callMssqlserver(conn, prcName, params);
				else{
					throw new BizException("数据库类型不支持执行存储过程");
				}
			}
		}catch(Exception e){
			log.error("Call Exception:" + e);
			throw new BizException(e);
		}finally{
			try{
				if(conn!=null){
					conn.close();
					conn=null;
				}
			}catch (Exception se) {
				log.error("closeDBConnection:" + "Catch Exception:" + se);
				throw new BizException("SQLException while closing DB connection "
						+ se.getMessage());
			}
		}
	}
	
	/**
	 * This works only for SQL Server and runs the procedure as a query. The rows come back
	 * disconnected, so they stay readable after the connection is closed.
	 */
	public ResultSet callServerQuery(String prcName, Object params[]) {
		Connection conn = null;
		ResultSet rs=null;
		try{
			conn = getConnection();
			// Only SQL Server passes; any other connection type fails here before any SQL is
			// built.
			if (!DbmsTypeAsserter.isMssqlserver(conn.getClass().getName())){
				throw new BizException("数据库类型不支持执行存储过程");
			}else{
				log.debug("Call procedure begin...");
				if (params == null)
					params = new Object[] {};
				try {
					// Same exec form as callMssqlserver, so parameters fill the placeholders in
					// array order.
					String sql = "exec " + prcName + " ";
					for (int i = 0; i < params.length; i++)
						sql += "?,";
					if (sql.endsWith(","))
						sql = sql.substring(0, sql.lastIndexOf(","));
					log.info("call procedure sql:" + sql);
					CallableStatement cs = conn.prepareCall(sql);
					for (int i = 0; i < params.length; i++) {
						log.info("params[" + i + "]=" + params[i]);
						if (params[i] == null) {
							cs.setNull(i + 1, java.sql.Types.VARCHAR);
						} else {
							cs.setObject(i + 1, params[i]);
						}
					}
					// The rows are copied out, since closing the pooled connection below closes
					// the statement's own result set.
					CachedRowSet crs = RowSetProvider.newFactory().createCachedRowSet();
					crs.populate(cs.executeQuery());
					// The statement is closed only after the rows have been copied into crs.
					cs.close();
					rs = crs;
				} catch (Exception e) {
					log.error("Call Procedure err. prc:" + prcName + ",params:"
							+ ObjectUtils.toString(params) + ",errmsg:" + e);
					throw new BizException("调用存储过程失败,过程:" + prcName + ",参数:"
							+ ObjectUtils.toString(params));
				}
				log.info("Call procedure done.");
			}
		}catch(Exception e){
			log.error("Call Exception:" + e);
			throw new BizException(e);
		}finally{
			try{
				if(conn!=null){
					conn.close();
					conn=null;
				}
			}catch (Exception se) {
				log.error("closeDBConnection:" + "Catch Exception:" + se);
				throw new BizException("SQLException while closing DB connection "
						+ se.getMessage());
			}
		}
		return rs;
	}
	
	/**
	 * Passing null is the same as passing no parameters, giving "begin p(); end;" or "exec p ".
	 */
	public void call(String prcName) {
		call(prcName, null);
	}
	
}
