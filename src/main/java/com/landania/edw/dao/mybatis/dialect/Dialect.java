package com.landania.edw.dao.mybatis.dialect;

/**
 * 方言
 */
public abstract class Dialect {

    /**
	 * 数据库类型
	 */
    public static enum Type {
        /**
         * oracle
         */
        ORACLE, 
		/**
		 *  teradata
		 */    
        TERADATA, 
		/**
		 *  mysql
		 */    
        MYSQL, 
		/**
		 *  sqlserver
		 */    
        SQLSERVER
    }
    
    /**
     * 将sql变成分页sql语句
     * 
     * @param sql 实际的sql语句
     * @param offset 分页开始纪录条数
     * @param limit 分页每页显示纪录条数
     * @param dbSpecial 数据库相关的附加参数（如排序字段）
     * @return 分页sql
     */
    public abstract String getLimitString(String sql, int offset,int limit, Object dbSpecial);
    
    
}
