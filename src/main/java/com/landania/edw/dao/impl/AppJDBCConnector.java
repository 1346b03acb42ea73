package com.landania.edw.dao.impl;

import com.landania.edw.ex.DaoException;

import java.io.InputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.Properties;

/**
 * Plain JDBC connections outside the Spring pool, made from the settings in
 * conf/jdbc.properties on the classpath. The caller closes them.
 */
public class AppJDBCConnector {

	/**
	 * The SQL Server connection of the mssql.* settings, as the code builders read the catalogue.
	 */
	public static Connection getMssqlConn() {
		try {
			Properties p = new Properties();
			InputStream in = AppJDBCConnector.class.getResourceAsStream("/conf/jdbc.properties");
			try {
				p.load(in);
			} finally {
				in.close();
			}
			Class.forName(p.getProperty("mssql.driver"));
			return DriverManager.getConnection(p.getProperty("mssql.url"), p.getProperty("mssql.username"),
					p.getProperty("mssql.password"));
		} catch (Exception e) {
			throw new DaoException("取SQL Server连接出错:" + e.getMessage(), e);
		}
	}
}
