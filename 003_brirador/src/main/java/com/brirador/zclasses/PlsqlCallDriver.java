package com.brirador.zclasses;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Array;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.DriverPropertyInfo;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.util.HashSet;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * JDBC driver for the user database that lets the code's Oracle call syntax run on the served
 * database (H2 in Oracle mode). A URL "jdbc:plsql:REST" opens "jdbc:REST" and hands back that
 * connection, with prepareCall taking the PL/SQL block forms the code uses:
 * <ul>
 * <li>"begin ? := pkg.F(?, ?); end;" runs as "? = CALL pkg.F(?, ?)"</li>
 * <li>"begin pkg.P(?, ?); end;" and "exec P ?, ?" run as "CALL pkg.P(?, ?)"</li>
 * </ul>
 * The procedures of the schema return one row whose column k is the value of the call's k-th
 * parameter, which is how H2 hands out out parameters. An out parameter registered as
 * OracleTypes.CURSOR holds an ARRAY there, and getObject gives it back as a ResultSet with one
 * row per element (column 1 the element).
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
	 * Translates the SQL given to prepareCall.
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
			return PlsqlCallDriver.invoke(con, method, args);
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
