/*
 * Manual check that runs a stored procedure through DAOOriginalImpl on the SQL Server connection
 * from AppJDBCConnector and logs the rows it returns.
 */
package com.landania.edw.dao.impl;

import java.sql.Connection;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * DebugerTool
 */
public class Tester{
	protected static Logger log = Logger.getLogger(Tester.class);
	public static void main (String args[]) throws Exception {
		String sql = " exec sra.dbo.sp_test ";
		DAOOriginalImpl jdbc = new DAOOriginalImpl();
		Connection conn = AppJDBCConnector.getMssqlConn();
		List list = jdbc.query(conn, sql, new Object[]{});
		log.info(list);
	}
}
