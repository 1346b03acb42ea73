/*
 * Stand-in for a SQL Server server and its JDBC driver, which can't be had here: the part of SQL
 * Server that the code builders read. It accepts jdbc:sqlserver://host;databaseName=NAME URLs and
 * hands every statement on to an in-memory H2 database of that name in SQL Server mode, set up by
 * the script mssql/NAME.sql on the class path (the catalogue views and functions, and the tables).
 * What H2 can't take is done here:
 * - "exec NAME args" of a procedure that returns rows runs as "SELECT * FROM NAME(args)", a call
 *   of the H2 table function of that name;
 * - result set metadata names the columns' types as SQL Server does (varchar, int, decimal, ...);
 * - object_id, sp_pkeys and dbo.sp_test are the static functions below, bound by the script.
 */
package mssql;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MssqlStandInDriver implements Driver {

	static {
		try {
			DriverManager.registerDriver(new MssqlStandInDriver());
		} catch (SQLException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	private static final String PREFIX = "jdbc:sqlserver://";

	private static final Pattern DATABASE = Pattern.compile("databaseName=(\\w+)", Pattern.CASE_INSENSITIVE);

	private static final Pattern EXEC = Pattern.compile("^\\s*exec(?:ute)?\\s+([\\w.]+)(.*)$", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** the methods whose first argument is SQL text */
	private static final List<String> SQL_METHODS = Arrays.asList("prepareStatement", "prepareCall", "execute",
			"executeQuery", "executeUpdate", "addBatch");

	/** the JDBC objects handed out wrapped, so their SQL and metadata pass through here */
	private static final List<Class<?>> WRAPPED = Arrays.<Class<?>>asList(Statement.class, PreparedStatement.class,
			java.sql.CallableStatement.class, ResultSet.class, ResultSetMetaData.class);

	private static final Map<String, String> TYPES = new HashMap<String, String>();

	static {
		String[] types = { "CHARACTER VARYING", "varchar", "CHARACTER", "char", "INTEGER", "int", "BIGINT", "bigint",
				"SMALLINT", "smallint", "NUMERIC", "decimal", "DECIMAL", "decimal", "DOUBLE PRECISION", "float",
				"REAL", "real", "DATE", "date", "TIMESTAMP", "datetime", "BOOLEAN", "bit" };
		for (int i = 0; i < types.length; i += 2) {
			TYPES.put(types[i], types[i + 1]);
		}
	}

	public boolean acceptsURL(String url) {
		return url != null && url.startsWith(PREFIX);
	}

	public Connection connect(String url, Properties info) throws SQLException {
		if (!acceptsURL(url)) {
			return null;
		}
		Matcher m = DATABASE.matcher(url);
		String db = m.find() ? m.group(1) : "master";
		Connection h2 = DriverManager.getConnection("jdbc:h2:mem:" + db
				+ ";MODE=MSSQLServer;DATABASE_TO_UPPER=FALSE;CASE_INSENSITIVE_IDENTIFIERS=TRUE;NON_KEYWORDS=VALUE"
				+ ";DB_CLOSE_DELAY=-1;INIT=RUNSCRIPT FROM 'classpath:mssql/" + db + ".sql' CHARSET 'UTF-8'", info);
		return (Connection) wrap(h2, Connection.class);
	}

	/**
	 * "exec sp_pkeys 'T'" becomes "SELECT * FROM sp_pkeys('T')"; other SQL passes unchanged.
	 */
	static String translate(String sql) {
		Matcher m = EXEC.matcher(sql);
		return m.matches() ? "SELECT * FROM " + m.group(1) + "(" + m.group(2).trim() + ")" : sql;
	}

	private static Object wrap(final Object target, final Class<?> type) {
		return Proxy.newProxyInstance(MssqlStandInDriver.class.getClassLoader(), new Class<?>[] { type },
				(proxy, method, args) -> {
					if (args != null && args.length > 0 && args[0] instanceof String && SQL_METHODS.contains(method.getName())) {
						args[0] = translate((String) args[0]);
					}
					Object re;
					try {
						re = method.invoke(target, args);
					} catch (InvocationTargetException e) {
						throw e.getCause();
					}
					if (method.getName().equals("getColumnTypeName") && TYPES.containsKey(re)) {
						return TYPES.get(re);
					}
					return re != null && WRAPPED.contains(method.getReturnType()) ? wrap(re, method.getReturnType()) : re;
				});
	}

	// ------------------------ the catalogue functions bound by mssql/*.sql ------------------------

	/** object_id('T'): the table's id in sys.objects, or null. */
	public static Integer objectId(Connection conn, String name) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT object_id FROM sys.objects WHERE name = ?");
		ps.setString(1, name);
		ResultSet rs = ps.executeQuery();
		return rs.next() ? Integer.valueOf(rs.getInt(1)) : null;
	}

	/** sp_pkeys 'T': one row per key column of the table, in key order. */
	public static ResultSet spPkeys(Connection conn, String table) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("SELECT k.TABLE_NAME AS TABLE_NAME, k.COLUMN_NAME AS COLUMN_NAME,"
				+ " k.ORDINAL_POSITION AS KEY_SEQ, k.CONSTRAINT_NAME AS PK_NAME"
				+ " FROM INFORMATION_SCHEMA.KEY_COLUMN_USAGE k JOIN INFORMATION_SCHEMA.TABLE_CONSTRAINTS c"
				+ " ON c.CONSTRAINT_NAME = k.CONSTRAINT_NAME AND c.TABLE_NAME = k.TABLE_NAME"
				+ " WHERE c.CONSTRAINT_TYPE = 'PRIMARY KEY' AND k.TABLE_NAME = ? ORDER BY k.ORDINAL_POSITION");
		ps.setString(1, table);
		return ps.executeQuery();
	}

	/** dbo.sp_test: the database's tables. */
	public static ResultSet spTest(Connection conn) throws SQLException {
		return conn.createStatement().executeQuery("SELECT name FROM sys.objects ORDER BY name");
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info) {
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion() {
		return 1;
	}

	public int getMinorVersion() {
		return 0;
	}

	public boolean jdbcCompliant() {
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException {
		throw new SQLFeatureNotSupportedException();
	}
}
