/*
 * Turns a query into a dialect-specific paged query and a row-count query for a DBMS_TYPE constant
 * from DbmsTypeAsserter. buildPagSql computes the row window from page and size and dispatches to
 * one builder per dialect. The Sybase, Informix and MySQL builders only cap the row count at the
 * window's end. offset skips leading rows on the ResultSet, returning early only for Oracle and
 * DB2.
 */
package com.landania.edw.dao;

import com.landania.edw.ex.DaoException;
import com.landania.edw.util.Assert;
import com.landania.edw.util.StringUtils;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * 根据参数中的数据库类型，自动构建不同数据库的特定分页SQL 所有SQL语句中的空白包括制表符，换行符等必须是单个空格
 */
public class PaginationSqlBuilder {
	public static String buildPagSql(String querySql, int currentPage,
			int pageSize, String resultOrderby, int dbmsType) {

		Assert.hasText(querySql);
		// Page 3 of size 16 gives begin 32 and end 48, i.e. rows 33 to 48 where the dialect
		// applies a lower bound.
		final int begin = (currentPage - 1) * pageSize;
		final int end = currentPage * pageSize;

		switch (dbmsType) {
		case DbmsTypeAsserter.DBMS_TYPE_TERADATA:
			return pagTeradata(querySql, begin, end, resultOrderby);
		case DbmsTypeAsserter.DBMS_TYPE_ORACLE:
			return pagOracle(querySql, begin, end);
		case DbmsTypeAsserter.DBMS_TYPE_MSSQLSERVER:
			return pagSQLServer(querySql, begin, end, resultOrderby);
		case DbmsTypeAsserter.DBMS_TYPE_DB2:
			return pagDB2(querySql, begin, end);
		case DbmsTypeAsserter.DBMS_TYPE_SYBASE:
			return pagSybase(querySql, end, resultOrderby);
		case DbmsTypeAsserter.DBMS_TYPE_INFORMIX:
			return pagInformix(querySql, end);
		case DbmsTypeAsserter.DBMS_TYPE_MYSQL:
			return pagMysql(querySql, end);
		default:
			throw new DaoException("构造分页SQL出错,不支持的数据库类型。");
		}
	}

	/**
	 * Teradata的分页SQL 样例:
	 * select d.*,row_number() OVER(ORDER BY 1) RN from (sql) d QUALIFY rn > 10 and rn <= 20
	 */
	private static String pagTeradata(String querySql, int begin, int end,
			String resultOrderby) {
		// With no order given, row_number runs over the constant 1, so numbering follows whatever
		// order the database produces.
		if (!StringUtils.hasText(resultOrderby))
			resultOrderby = "1";//无序承认
		String sql = "select d.*,row_number() OVER(ORDER BY " + resultOrderby
				+ ") RN";
		sql += " from (" + querySql + ") d";
		// QUALIFY filters on the computed window value, keeping rn from begin+1 through end.
		sql += " QUALIFY rn > " + begin + " and rn <= " + end;
		return sql;
	}

	/**
	 * Oracle的分页SQL
	 */
	private static String pagOracle(String sql, int begin, int end) {
		StringBuffer psql = new StringBuffer(sql.length() + 100);
		psql
				.append("select * from ( select row_.*, rownum rownum_ from ( ");
		psql.append(sql);
		// The inner filter caps rows at end with rownum before the outer one drops the first begin
		// rows through the aliased rownum_.
		psql.append(" ) row_ where rownum <= " + end + ") where rownum_ > "
				+ begin);
		return psql.toString();
	}

	/**
	 * DB2的分页SQL
	 */
	private static String pagDB2(String sql, int begin, int end) {
		// Text before the first "select" is copied unchanged ahead of the wrapper.
		int startOfSelect = sql.toLowerCase().indexOf("select");

		StringBuffer psql = new StringBuffer(sql.length() + 100);
		psql.append(sql.substring(0, startOfSelect));
		psql.append("select * from ( select ");
		psql.append(getRowNumber(sql));

		// For "select a from t order by a" with begin 32 and end 48 the plain branch gives "select
		// * from ( select rownumber() over(order by a) as rownumber_, a from t order by a ) as
		// temp_ where rownumber_ between 32+1 and 48"; with DISTINCT the whole query is wrapped as
		// row_.
		if (hasDistinct(sql)) {
			psql.append(" row_.* from ( ");
			psql.append(sql.substring(startOfSelect));
			psql.append(" ) as row_");
		} else {
			psql.append(sql.substring(startOfSelect + 6));
		}

		psql.append(" ) as temp_ where rownumber_ ");
		psql.append("between ".concat(begin + "+1").concat(" and ").concat(end
				+ ""));
		return psql.toString();
	}

	private static boolean hasDistinct(String sql) {
		if (sql.toLowerCase().indexOf("select distinct") >= 0)
			return true;
		else
			return false;
	}

	private static String getRowNumber(String sql) {
		StringBuffer rownumber = new StringBuffer(50)
				.append("rownumber() over(");

		int orderByIndex = sql.toLowerCase().indexOf("order by");

		// The ORDER BY text is copied from the first "order by" through the end of the query; a
		// DISTINCT query gets an empty over().
		if (orderByIndex > 0 && !hasDistinct(sql)) {
			rownumber.append(sql.substring(orderByIndex));
		}

		rownumber.append(") as rownumber_,");

		return rownumber.toString();
	}

	/**
	 * Sybase的分页SQL
	 */
	private static String pagSybase(String sql, int end, String resultOrderby) {
		return pagMysql(sql, end);
	}

	/**
	 * Informix的分页SQL
	 */
	private static String pagInformix(String sql, int end) {
		// Inserts the cap after the first "select": "select * from t" with end 48 becomes "select
		// first 48 * from t".
		return new StringBuffer(sql.length() + 8).append(sql).insert(
				sql.toLowerCase().indexOf("select") + 6,
				" first ".concat(String.valueOf(end))).toString();
	}

	/**
	 * Mysql的分页SQL
	 */
	private static String pagMysql(String sql, int end) {
		// For end 48 this only appends " limit 48", leaving the rows before the page to offset.
		return new StringBuffer(sql.length() + 20).append(sql).append(
				" limit ".concat(String.valueOf(end))).toString();
	}

	/**
	 * SQLServer的分页SQL
	 */
	private static String pagSQLServer(String sql, int begin, int end,
			String orderby) {
		StringBuffer psql = new StringBuffer(sql.length() + 100);
		// orderby is inserted as given; SQL Server's row_number needs an ORDER BY, so callers have
		// to supply one.
		psql.append("select * from ( select d.*,row_number() OVER(order by "
				+ orderby + ") as rownum from ( ");
		psql.append(sql);

		psql.append(" ) d ) r where r.rownum <= " + end + " and r.rownum > "
				+ begin);
		return psql.toString();
	}

	/**
	 * 将结果集游标跳过前begin行（Oracle和DB2除外）
	 * 
	 * @param rs
	 * @param rowsum
	 * @param begin
	 * @param dbmsType
	 * @throws SQLException
	 */
	public static void offset(ResultSet rs, int rowsum, int begin, int dbmsType)
			throws SQLException {
		if (dbmsType == DbmsTypeAsserter.DBMS_TYPE_ORACLE
				|| dbmsType == DbmsTypeAsserter.DBMS_TYPE_DB2)
			return;
		// Skipping happens only when begin is positive and below rowsum, e.g. begin 32 with rowsum
		// 40 calls next 32 times; begin at or past rowsum skips nothing.
		for (int i = 0; i < begin && begin > 0 && begin < rowsum; i++)
			rs.next();
	}

	/**
	 * 根据查询SQL为某表达式的COUNT(*)，用于得到记录总数
	 */
	public static String buildCountSql(String querySql, int dbmsType) {
		Assert.hasText(querySql);
		// For Teradata, the trimmed query is kept from its first space, which drops the leading
		// keyword: "sel * from t order by 1" gives " * from t order by 1". TOP is added so that
		// the ORDER BY can stay inside the derived table.
		if (dbmsType == DbmsTypeAsserter.DBMS_TYPE_TERADATA
				&& querySql.toLowerCase().indexOf("order by") != -1) {
			String tmp = querySql.trim().substring(querySql.toLowerCase().trim()
					.indexOf(" "));
			tmp = "select count(*) ROW_SUM from (select top 100000000 "
					+ tmp + ") count__";
			return tmp;
		}
		// The count column is named ROW_SUM, matching Pagination.ROW_SUM, and the derived table is
		// aliased count__.
		return "select count(*) ROW_SUM from (" + querySql + ") count__";
	}

	public static void main(String[] args) throws Exception {
		// Prints count queries for an ordered query, an unordered one, and one using the short
		// "sel" keyword with repeated spaces.
		String sql = " select * from ptest.tty_sales order by 1";
		System.out.println(PaginationSqlBuilder.buildCountSql(sql,
				DbmsTypeAsserter.DBMS_TYPE_TERADATA));

		System.out.println(PaginationSqlBuilder.buildCountSql(
				"  select * from ptest.tty_sales",
				DbmsTypeAsserter.DBMS_TYPE_TERADATA));

		System.out.println(PaginationSqlBuilder.buildCountSql(
				"sel   * from ptest.tty_sales",
				DbmsTypeAsserter.DBMS_TYPE_TERADATA));
	}
}
