/*
 * Maps a class-name string to one of the DBMS_TYPE constants that PaginationSqlBuilder switches
 * on. assertDbmsType tests its rules in order, returns on the first match and throws BizException
 * when none applies. Each is* helper calls it and compares the result, so the helpers throw on the
 * same inputs rather than returning false.
 */
package com.landania.edw.dao;

import com.landania.edw.ex.BizException;

import org.apache.log4j.Logger;

/**
 * 判断 jdbc 厂商
 */
public class DbmsTypeAsserter {

	private static Logger log = Logger.getLogger(DbmsTypeAsserter.class);

	/**
	 * These numbers are the case labels in PaginationSqlBuilder.buildPagSql and the values checked
	 * in its offset method.
	 */
	public static final int DBMS_TYPE_TERADATA = 0;
	public static final int DBMS_TYPE_ORACLE = 1;
	public static final int DBMS_TYPE_MSSQLSERVER = 2;
	public static final int DBMS_TYPE_DB2 = 3;
	public static final int DBMS_TYPE_SYBASE = 4;
	public static final int DBMS_TYPE_INFORMIX = 5;
	public static final int DBMS_TYPE_MYSQL = 6;

	/**
	 * The Proxool check is case-sensitive and runs first; ORACLE and IBM are case-insensitive
	 * substrings, e.g. "oracle.jdbc.driver.T4CConnection" gives DBMS_TYPE_ORACLE; the two SQL
	 * Server rules need the whole name, ignoring case.
	 */
	public static int assertDbmsType(String driverClass) {
		log.info(driverClass);
		if (driverClass.indexOf("EnhancerByProxool") != -1)
			return DBMS_TYPE_TERADATA;
		if (driverClass.toUpperCase().indexOf("ORACLE") != -1)
			return DBMS_TYPE_ORACLE;
		if (driverClass.toUpperCase().indexOf("IBM") != -1)
			return DBMS_TYPE_DB2;
		if (driverClass
				.equalsIgnoreCase("org.apache.commons.dbcp.PoolingDataSource$PoolGuardConnectionWrapper"))
			return DBMS_TYPE_MSSQLSERVER;
		if (driverClass
				.equalsIgnoreCase("net.sourceforge.jtds.jdbc.ConnectionJDBC3"))
			return DBMS_TYPE_MSSQLSERVER;
		throw new BizException("无法自动判断数据库厂商.");
	}

	public static boolean isTeradata(String driverClass) {
		if (assertDbmsType(driverClass) == DBMS_TYPE_TERADATA)
			return true;
		return false;
	}

	public static boolean isOracle(String driverClass) {
		if (DBMS_TYPE_ORACLE == assertDbmsType(driverClass))
			return true;
		return false;
	}

	public static boolean isMssqlserver(String driverClass) {
		if (DBMS_TYPE_MSSQLSERVER == assertDbmsType(driverClass))
			return true;
		return false;
	}

	public static boolean isDb2(String driverClass) {
		if (DBMS_TYPE_DB2 == assertDbmsType(driverClass))
			return true;
		return false;
	}

	public static boolean isSybase(String driverClass) {
		if (DBMS_TYPE_SYBASE == assertDbmsType(driverClass))
			return true;
		return false;
	}

	public static boolean isInformix(String driverClass) {
		if (DBMS_TYPE_INFORMIX == assertDbmsType(driverClass))
			return true;
		return false;
	}

	public static boolean isMysql(String driverClass) {
		if (DBMS_TYPE_MYSQL == assertDbmsType(driverClass))
			return true;
		return false;
	}

	public static void main(String[] args) throws Exception {

	}

}
