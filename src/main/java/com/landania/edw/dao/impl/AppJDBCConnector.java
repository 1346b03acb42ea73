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

	public static final String SETTINGS = "/conf/jdbc.properties";

	/**
	 * The SQL Server connection of the mssql.* settings, as the code builders read the catalogue.
	 */
	public static Connection getMssqlConn() {
		String prefix = "mssql";
		try {
			Properties p = new Properties();
			InputStream in = AppJDBCConnector.class.getResourceAsStream(SETTINGS);
			try {
				p.load(in);
			} finally {
				in.close();
			}
			Class.forName(p.getProperty(prefix + ".driver"));
			return DriverManager.getConnection(p.getProperty(prefix + ".url"),
					p.getProperty(prefix + ".username"), p.getProperty(prefix + ".password"));
		} catch (Exception e) {
			throw new DaoException("取数据库连接出错:" + prefix + "," + e.getMessage(), e);
		}
	}
}
