package com.brirador.zclasses;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.Blob;
import java.sql.CallableStatement;
import java.sql.Clob;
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
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JDBC driver for the user database that lets the code's Oracle call syntax run on the served
 * database (H2 in Oracle mode). A URL "jdbc:plsql:REST" opens "jdbc:REST" and hands back that
 * connection, with prepareCall and a Statement's execute calls taking the PL/SQL block forms the
 * code uses:
 * <ul>
 * <li>"begin ? := pkg.F(?, ?); end;" runs as "? = CALL pkg.F(?, ?)"</li>
 * <li>"begin pkg.P(?, ?); end;" and "exec P ?, ?" run as "CALL pkg.P(?, ?)"</li>
 * </ul>
 * The procedures of the schema return one row whose column k is the value of the call's k-th
 * parameter, which is how H2 hands out out parameters. An out parameter registered as
 * OracleTypes.CURSOR holds an ARRAY there, and getObject gives it back as a ResultSet with one
 * row per element (column 1 the element).
 * A CLOB or BLOB read by a Statement's "SELECT ... FOR UPDATE" is written through its locator as
 * on Oracle: Clob.setCharacterStream(1) and Blob.setBinaryStream(1) give a stream that stores what
 * was written in that row when it is closed.
 */
public class PlsqlCallDriver implements Driver
{
	public static final String URL_PREFIX = "jdbc:plsql:";

	/** oracle.jdbc.OracleTypes.CURSOR */
	private static final int CURSOR = -10;

	private static final Pattern FUNCTION_BLOCK = Pattern.compile(
		"\\s*begin\\s+\\?\\s*:=\\s*([\\w.$#]+)\\s*(\\((.*)\\))?\\s*;\\s*end\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern PROCEDURE_BLOCK = Pattern.compile(
		"\\s*begin\\s+([\\w.$#]+)\\s*(\\((.*)\\))?\\s*;\\s*end\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern FOR_UPDATE = Pattern.compile(
		"\\s*select\\s+(.*?)\\s+from\\s+(.*\\sfor\\s+update\\s*)", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern EXEC = Pattern.compile(
		"\\s*exec(?:ute)?\\s+([\\w.$#]+)\\s*(\\((.*)\\)|(.*?))\\s*;?\\s*", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	static
	{
		try
		{
			DriverManager.registerDriver(new PlsqlCallDriver());
		}
		catch (SQLException e)
		{
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Rewrites a PL/SQL block or exec call into the CALL form; any other text comes back as it is.
	 */
	public static String translate(String sql)
	{
		Matcher m = FUNCTION_BLOCK.matcher(sql);
		if (m.matches())
			return "? = CALL " + m.group(1) + "(" + (m.group(3) == null ? "" : m.group(3)) + ")";
		m = PROCEDURE_BLOCK.matcher(sql);
		if (m.matches())
			return "CALL " + m.group(1) + "(" + (m.group(3) == null ? "" : m.group(3)) + ")";
		m = EXEC.matcher(sql);
		if (m.matches())
			return "CALL " + m.group(1) + "(" + (m.group(3) != null ? m.group(3) : m.group(4)) + ")";
		return sql;
	}

	public Connection connect(String url, Properties info) throws SQLException
	{
		if (!acceptsURL(url))
			return null;
		Connection con = DriverManager.getConnection("jdbc:" + url.substring(URL_PREFIX.length()), info);
		return (Connection) Proxy.newProxyInstance(PlsqlCallDriver.class.getClassLoader(),
			new Class[] { Connection.class }, new ConnectionHandler(con));
	}

	public boolean acceptsURL(String url)
	{
		return url != null && url.startsWith(URL_PREFIX);
	}

	public DriverPropertyInfo[] getPropertyInfo(String url, Properties info)
	{
		return new DriverPropertyInfo[0];
	}

	public int getMajorVersion()
	{
		return 1;
	}

	public int getMinorVersion()
	{
		return 0;
	}

	public boolean jdbcCompliant()
	{
		return false;
	}

	public Logger getParentLogger() throws SQLFeatureNotSupportedException
	{
		throw new SQLFeatureNotSupportedException();
	}

	private static Object invoke(Object target, Method method, Object[] args) throws Throwable
	{
		try
		{
			return method.invoke(target, args);
		}
		catch (InvocationTargetException e)
		{
			throw e.getTargetException();
		}
	}

	/**
	 * Translates the SQL given to prepareCall and to a plain Statement.
	 */
	private static class ConnectionHandler implements InvocationHandler
	{
		private final Connection con;

		ConnectionHandler(Connection con)
		{
			this.con = con;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (method.getName().equals("prepareCall"))
			{
				args[0] = translate((String) args[0]);
				CallableStatement cs = (CallableStatement) PlsqlCallDriver.invoke(con, method, args);
				return Proxy.newProxyInstance(PlsqlCallDriver.class.getClassLoader(),
					new Class[] { CallableStatement.class }, new CallHandler(cs));
			}
			if (method.getName().equals("createStatement") && (args == null || args.length == 0))
				return Proxy.newProxyInstance(PlsqlCallDriver.class.getClassLoader(),
					new Class[] { Statement.class }, new StatementHandler(con, con.createStatement()));
			return PlsqlCallDriver.invoke(con, method, args);
		}
	}

	/**
	 * Runs the call blocks it is given as calls, and a "SELECT ... FOR UPDATE" with the row id as an
	 * extra last column, so that a CLOB or BLOB read from it can be written the Oracle way, through
	 * its locator: the Writer of Clob.setCharacterStream(1) or the OutputStream of
	 * Blob.setBinaryStream(1) stores what was written in that column of that row when it is closed.
	 */
	private static class StatementHandler implements InvocationHandler
	{
		private final Connection con;
		private final Statement st;

		StatementHandler(Connection con, Statement st)
		{
			this.con = con;
			this.st = st;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			if (method.getName().startsWith("execute") && args != null && args[0] instanceof String)
				args[0] = translate((String) args[0]);
			Matcher m = method.getName().equals("executeQuery") ? FOR_UPDATE.matcher((String) args[0]) : null;
			if (m == null || !m.matches())
				return PlsqlCallDriver.invoke(st, method, args);
			final ResultSet rs = st.executeQuery("SELECT " + m.group(1) + ", _ROWID_ FROM " + m.group(2));
			return Proxy.newProxyInstance(PlsqlCallDriver.class.getClassLoader(),
				new Class[] { ResultSet.class }, new InvocationHandler() {
					public Object invoke(Object p, Method rm, Object[] a) throws Throwable
					{
						final boolean clob = rm.getName().equals("getClob");
						if (!clob && !rm.getName().equals("getBlob"))
							return PlsqlCallDriver.invoke(rs, rm, a);
						final Object lob = PlsqlCallDriver.invoke(rs, rm, a);
						if (lob == null)
							return null;
						ResultSetMetaData md = rs.getMetaData();
						int column = a[0] instanceof Integer ? ((Integer) a[0]).intValue() : rs.findColumn((String) a[0]);
						final String update = "UPDATE " + md.getSchemaName(column) + "." + md.getTableName(column)
							+ " SET " + md.getColumnName(column) + " = ? WHERE _ROWID_ = ?";
						final long rowId = rs.getLong(md.getColumnCount());
						return Proxy.newProxyInstance(PlsqlCallDriver.class.getClassLoader(),
							new Class[] { clob ? Clob.class : Blob.class }, new InvocationHandler() {
								public Object invoke(Object p2, Method lm, Object[] a2) throws Throwable
								{
									if (!lm.getName().equals(clob ? "setCharacterStream" : "setBinaryStream"))
										return PlsqlCallDriver.invoke(lob, lm, a2);
									if (clob)
										return new StringWriter() {
											public void close() throws IOException
											{
												store(update, rowId, toString());
											}
										};
									return new ByteArrayOutputStream() {
										public void close() throws IOException
										{
											store(update, rowId, toByteArray());
										}
									};
								}
							});
					}
				});
		}

		private void store(String update, long rowId, Object value) throws IOException
		{
			try
			{
				PreparedStatement ps = con.prepareStatement(update);
				try
				{
					ps.setObject(1, value);
					ps.setLong(2, rowId);
					ps.executeUpdate();
				}
				finally
				{
					ps.close();
				}
			}
			catch (SQLException e)
			{
				throw new IOException(e);
			}
		}
	}

	/**
	 * Keeps which out parameters are cursors and hands them out as result sets.
	 */
	private static class CallHandler implements InvocationHandler
	{
		private final CallableStatement cs;
		private final Set cursors = new HashSet();

		CallHandler(CallableStatement cs)
		{
			this.cs = cs;
		}

		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			String name = method.getName();
			if (name.equals("registerOutParameter") && args[0] instanceof Integer && ((Integer) args[1]).intValue() == CURSOR)
			{
				cursors.add(args[0]);
				cs.registerOutParameter(((Integer) args[0]).intValue(), java.sql.Types.ARRAY);
				return null;
			}
			if (name.equals("getObject") && args.length == 1 && cursors.contains(args[0]))
			{
				Array array = cs.getArray(((Integer) args[0]).intValue());
				if (array == null)
					return null;
				// column 1 of Array.getResultSet() is the index, column 2 the element
				final ResultSet rs = array.getResultSet();
				return Proxy.newProxyInstance(PlsqlCallDriver.class.getClassLoader(),
					new Class[] { ResultSet.class }, new InvocationHandler() {
						public Object invoke(Object p, Method m, Object[] a) throws Throwable
						{
							if (m.getName().startsWith("get") && a != null && a.length > 0 && a[0] instanceof Integer)
								a[0] = Integer.valueOf(((Integer) a[0]).intValue() + 1);
							return PlsqlCallDriver.invoke(rs, m, a);
						}
					});
			}
			return PlsqlCallDriver.invoke(cs, method, args);
		}
	}
}
