/*
 * Wraps a query so that SQL Server numbers its rows with row_number over the ordering passed in
 * dbSpecial, and keeps only the rows of the requested page.
 */
package com.landania.edw.dao.mybatis.dialect;

/**
 * mssql
 */

public class SqlserverDialect extends Dialect {

	
	public String getLimitString(String sql, int offset, int limit,
			Object dbSpecial) {
		// Line up a row_number() over(order by ...) column
        // in front of the select list
        StringBuffer sb = new StringBuffer();
        
        sb.append("select * from (");
        sb.append("select row_number() over(order by " + dbSpecial
                + ") rownum_,");

        // remove "select[ distinct] " prefix.
        sb.append(sql.substring(getAfterSelectInsertPoint(sql)));
        // Row numbers start at 1, so offset 20 and limit 10 keep rownum_ 21 through 30.
        sb.append(") t where t.rownum_>" + offset + " and t.rownum_<=" + (offset+limit));
        return sb.toString();
	}

	static int getAfterSelectInsertPoint(String sql) {
        int selectIndex = sql.toLowerCase().indexOf("select");
        int selectDistinctIndex = sql.toLowerCase().indexOf("select distinct");
        // 15 and 6 are the lengths of "select distinct" and "select". The longer skip applies only
        // when "select distinct" begins at the first "select"; for "select a from t", the text
        // kept after the insert point is " a from t".
        return selectIndex + (selectDistinctIndex == selectIndex ? 15 : 6);
    }
}
