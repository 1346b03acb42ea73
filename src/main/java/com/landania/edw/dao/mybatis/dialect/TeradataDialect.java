/*
 * Builds a Teradata paging query by appending a qualify clause that filters on row_number over an
 * order expression, which defaults to ordering by the first column.
 */
package com.landania.edw.dao.mybatis.dialect;

/**
 * teradata
 */

public class TeradataDialect extends Dialect {

    public String getLimitString(String sql, int offset, int limit,
            Object dbSpecial) {

        String orderBy = "order by 1 ";
        if(dbSpecial!=null){
            orderBy = (String)dbSpecial;
        }
        // The whole expression is lowercased and prefixed with "order by" unless it already starts
        // with "order"; dbSpecial ID with offset 20 and limit 10 keeps row numbers above 20 and up
        // to 30 under "order by id".
        orderBy = orderBy.toLowerCase();
        orderBy = orderBy.startsWith("order")?orderBy:"order by "+orderBy;
        StringBuffer pagingSelect = new StringBuffer();
        pagingSelect.append(sql);
        pagingSelect.append("  qualify row_number() over("+orderBy+" )> "+offset+" and row_number() over("+orderBy+") <= "+(offset+limit));

        return pagingSelect.toString();
    }

}
