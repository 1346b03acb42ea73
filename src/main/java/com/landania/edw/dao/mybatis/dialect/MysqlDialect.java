/*
 * Builds a MySQL paging query by appending a limit clause: with offset 20 and limit 10 the SQL
 * ends in limit 20 ,10, which skips 20 rows and returns the next 10.
 */
package com.landania.edw.dao.mybatis.dialect;

/**
 * mysql
 */

public class MysqlDialect extends Dialect {

	public String getLimitString(String sql, int offset, int limit,
			Object dbSpecial) {
		sql = sql.trim();
        StringBuffer pagingSelect = new StringBuffer( sql.length() + 50 );

        pagingSelect.append(sql);
        pagingSelect.append(" limit " + offset + " ,"+limit);

        return pagingSelect.toString();
	}

}
