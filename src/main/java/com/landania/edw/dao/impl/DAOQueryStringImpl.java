/*
 * Runs Pagination-driven selects over the inherited JDBC plumbing. The SQL and parameters either
 * already sit on the Pagination or are filled in by QueryStringParser from a class name and method
 * name. When paging is needed, a count statement first sets the row sum, then the dialect-specific
 * page SQL runs. Both statements bind values looked up by key from the parameter map. Results stay
 * lists of column maps unless a class is given, in which case each map becomes an instance. It
 * also overrides the array-based query with plain setObject binding.
 */
package com.landania.edw.dao.impl;

import com.landania.edw.dao.DbmsTypeAsserter;
import com.landania.edw.dao.Pagination;
import com.landania.edw.dao.xquery.QueryStringParser;
import com.landania.edw.ex.DaoException;
import com.landania.edw.util.Assert;
import com.landania.edw.util.BeanUtils;
import com.landania.edw.util.ObjectUtils;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.log4j.Logger;
import org.springframework.jdbc.support.JdbcUtils;

public class DAOQueryStringImpl extends DAOOriginalImpl {
	/**
	 * This private logger hides the inherited protected one, so code in this class logs through
	 * this field.
	 */
	private Logger log = Logger.getLogger(this.getClass());

	private void setParameter(PreparedStatement ps, List params, Map value)
			throws SQLException {
		// Each key's value is bound at its 1-based position. A key missing from the map binds
		// Types.NULL.
		for (int i = 1; i <= params.size(); i++) {
			String field = (String) params.get(i - 1);
			Object v=value.get(field);
			if(v instanceof String){
				ps.setString(i, (String) v);
			}else if(v instanceof Time){
				ps.setTime(i, (Time)v);
			}else if(v instanceof Timestamp){
				ps.setTimestamp(i, (Timestamp)v);
			}else if(v instanceof Date){
				ps.setDate(i, new java.sql.Date(((Date)v).getTime()));
			}else if(v==null){
				ps.setNull(i, Types.NULL);
			}else{
				ps.setObject(i, v);
			}
		}
	}

	/**
	 * Each row map is converted on its own; an empty list gives an empty Vector.
	 */
	private List covertJdbcMap(List list, Class pojo) throws DaoException {
		List pojos = new Vector();
		for (int i = 0; i < list.size(); i++) {
			pojos.add(BeanUtils.jdbcMap2pojo((Map) list.get(i), pojo));
		}
		return pojos;
	}

	// --------------------------queryString查询方式-----------------------------------//

	public Pagination query(Pagination page, String serviceClazz, String method)
			throws DaoException {
		// The connection comes straight from the data source and is closed in finally; every
		// failure reaches the caller as a DaoException holding only the message.
		Connection conn = null;
		try {
			conn = getDataSource().getConnection();
			return query(conn, page, serviceClazz, method);
		} catch (Exception ex) {
			ex.printStackTrace();
			log.error("DaoJdbcImpl.newQuery()：" + ex);
			throw new DaoException(ex.getMessage());
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}

	/**
	 * The Pagination returned by the map query is the same object, its result list replaced by
	 * converted objects.
	 */
	public Pagination query(Pagination pag, String serviceClazz, String method,Class clazz) throws DaoException {
		pag=query(pag, serviceClazz, method);
		pag.setQueryResult(covertJdbcMap(pag.getQueryResult(), clazz));
		return pag;
	}

	public Pagination query(Connection conn, Pagination pag,
			String serviceClazz, String method) throws DaoException {
		try {
			// parse works on pag in place and must leave its query SQL set, since query(conn, pag)
			// asserts it is not null.
			QueryStringParser.parse(serviceClazz,method,pag);
			return query(conn, pag);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("DaoJdbcImpl.newQuery()：" + e);
			throw new DaoException(e.getMessage());
		}
	}

	// ---------------------------query 查询方式-----------------------------------------------//
	public Pagination query(Pagination pag) throws DaoException {
		// Same open-and-close pattern as the query-string variant, but the SQL must already be on
		// pag.
		Connection conn=null;
		try{
			conn = getDataSource().getConnection();
			return query(conn, pag);
		}catch(Exception ex){
			log.error("DaoJdbcImpl.queryWithSql()："+ex);
			throw new DaoException(ex.getMessage());
		} finally {
			JdbcUtils.closeConnection(conn);
		}
	}
	
	public Pagination query(Pagination pag, Class clazz) throws DaoException {
		pag=query(pag);
		pag.setQueryResult(covertJdbcMap(pag.getQueryResult(),clazz));
		return pag;
	}
	
	
	/**
	 * Runs an optional count, then the main or paged select, on the caller's connection, closing
	 * only the two statements.
	 */
	public Pagination query(Connection conn, Pagination pag) throws DaoException {
		Date d=new Date();
		Assert.notNull(pag.getQuerySql(), "没有可执行的SQL");
		String sqlQuery = pag.getQuerySql();
		log.debug(conn.getClass().getName());
		// The driver's connection class name picks the dialect used to build both the count SQL
		// and the page SQL.
		int dbmsType = DbmsTypeAsserter.assertDbmsType(conn.getClass().getName());
		PreparedStatement psCount = null;
		PreparedStatement psQuery = null;
		try {
			if (pag.isNeedpage()) {
				String sqlCount = pag.getCountSql(dbmsType);
				// 计算记录行数
				log.info("count param:"+pag.getQueryParameters());
				log.info("count sql:"+sqlCount);
				psCount = conn.prepareStatement(sqlCount);
				// The count and page statements are bound with the same key list, so each must
				// carry placeholders matching those keys in order.
				setParameter(psCount, pag.getParameterKeys(), pag.getQueryParameters());
				// The count query must return at least one row with a column named ROW_SUM; an
				// empty result makes get(0) throw, which ends as a DaoException.
				Map temp = (Map) resultSet2list(psCount.executeQuery()).get(0);
				pag.setRowSum(Integer.parseInt(temp.get("ROW_SUM").toString()));
				//转页的查询语句
				sqlQuery = pag.getPagSql(dbmsType);
			}
			
			psQuery = conn.prepareStatement(sqlQuery);
			log.info("query param:"+pag.getQueryParameters());
			log.info("query sql:"+sqlQuery);
			setParameter(psQuery, pag.getParameterKeys(),
					pag.getQueryParameters());
			ResultSet rs = psQuery.executeQuery();
			pag.setQueryResult(resultSet2list(rs));
			log.info("耗时:"+((new Date()).getTime()-d.getTime())/1000+" 秒.");
			return pag;
		} catch (Exception ex) {
			log.error("DaoJdbcImpl.query():" + ex);
			log.error("query param:" + pag.getQueryParameters());
			log.error("query param:" + pag.getParameterKeys());
			log.error("error query sql:\n" + pag.getQuerySql());
			log.error("error page sql:\n" + sqlQuery);
			log.error("error count sql:\n" + pag.getCountSql(dbmsType));
			throw new DaoException("DaoJdbcImpl.query():" + ex);
		} finally {
			JdbcUtils.closeStatement(psCount);
			JdbcUtils.closeStatement(psQuery);
		}
	}

	/**
	 * Every value, null included, goes through setObject, with no VARCHAR null handling or timing
	 * log. Because this overrides the parent method, the inherited query(sql, params) also lands
	 * here on this class.
	 */
	@Override
	public List query(Connection conn, String sql, Object[] params) {
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(sql);
			for (int i = 0; i < params.length; i++) {
				ps.setObject(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			return resultSet2list(rs);
		} catch (Exception ex) {
			log.error("DaoJdbcImpl.query():" + ex);
			log.error("conn:" + conn);
			log.error("sql:" + sql);
			log.error("params:\n" + ObjectUtils.toString(params));
			throw new DaoException("DaoJdbcImpl.query():" + ex);
		} finally {
			JdbcUtils.closeStatement(ps);
		}
	}

}
