package com.landania.edw.dao;

import com.landania.edw.dao.impl.DAOMybatisTemplateImpl;
import com.landania.edw.dao.impl.DAOOriginalImpl;
import com.landania.edw.dao.impl.DAOSpringTemplateImpl;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;
import java.util.Map;

import javax.sql.DataSource;

/**
 * 整合了Spring模板方式和纯JDBC方式，更专注于对数据的操作
 */
public interface IIntegratedDAO {

	/**
	 * 在spring中配置好后，用这个id获取
	 * <br>SpringBeansGetter.getBean(SPRING_ID)
	 */
	public static final String SPRING_ID = "IntegratedDAO";

	/**
	 * 单条sql语句更新或者保存
	 * @param statement
	 * @param parameter
	 * @return
	 */
	int update(String statement,Object parameter);
	
	/**
	 * @param conn
	 * @param querySql
	 * @param params
	 * @return
	 */
	List query(Connection conn, String querySql, Object[] params);

	/**
	 * Pagination carries querySql, page size and current page. Its getCountSql and getPagSql turn
	 * these into SQL for a DbmsTypeAsserter code.
	 */
	Pagination query(Connection conn, Pagination pag);

	Pagination query(Pagination pag,Class clazz);
	Pagination query(Pagination pag);

	Pagination query(Connection conn, Pagination pag, String serviceClazz,
			String method);

	Object load(Pagination pag, String serviceClazz, String method, Class clazz);

	Pagination query(Pagination pag, String serviceClazz, String method, Class clazz);

	Pagination query(Pagination pag, String serviceClazz, String method);

	/**
	 * @param procedure
	 */
	void call(String procedure);

	/**
	 * @param procedure
	 * @param paras
	 */
	void call(String procedure, Object[] paras);

	/**
	 * @param procedure
	 * @param paras
	 * @return
	 */
	ResultSet callQuery(String procedure, Object[] paras);

	/**
	 * @param conn
	 * @param sql
	 * @param blobs
	 * @return
	 */
	int execute(Connection conn, String sql, List blobs);

	/**
	 * @param conn
	 * @param sql
	 * @return
	 */
	int execute(Connection conn, String sql);

	/**
	 * @param sql
	 * @param blobs
	 * @return
	 */
	int execute(String sql, List blobs);

	/**
	 * @param sql
	 * @param paras
	 * @return
	 */
	int execute(String sql, Object[] paras);

	/**
	 * @param sql
	 * @return
	 */
	int execute(String sql);

	/**
	 * @return
	 */
	Connection getConnection();

	/**
	 * @return
	 */
	DataSource getDataSource();

	/**
	 * These expose the underlying MyBatis, Spring template and plain JDBC implementations for
	 * operations this interface does not declare.
	 */
	DAOMybatisTemplateImpl getMybatisTemplate();

	DAOSpringTemplateImpl getSpringTemplate();

	DAOOriginalImpl getJdbc();

	/**
	 * @param queryString
	 * @param paras
	 * @return
	 */
	List query(String queryString, Object[] paras);

	/**
	 * @param queryString
	 * @return
	 */
	List query(String queryString);

	/**
	 * @param queryString
	 * @param paras
	 * @return
	 */
	Map query4map(String queryString, Object[] paras);

	/**
	 * @param queryString
	 * @return
	 */
	Map query4map(String queryString);

	/**
	 * 批量sql语句更新或者保存
	 * @param sqls
	 * @return
	 */
	int[] batchUpdate(String sqls[]);

	public Object query4Object(String sql, Object[] params, Class clazz);
}
