/*
 * Holds the trade monitor flags in a lazily created singleton and turns them into user-facing
 * description lines. The setters and getDescription synchronize on the instance, so a description
 * reads one consistent set of flags. The heartbeat callbacks in ServerStartupProcess set the
 * connected and conflict flags.
 */
package com.brirador.basketserver;

import java.util.LinkedList;
import java.util.List;

public final class ServerStatus
{
	/**
	 * Volatile so the double-checked creation in getInstance publishes a fully built instance.
	 */
	private static volatile ServerStatus singleton;

	/**
	 * Starts as connected, so no description line appears until a loss is reported.
	 */
	private boolean isTradeMonitorConnected = true;
	private boolean isTradeMonitorError = false;
	private boolean isTradeMonitorVersionConflict = false;


	/**
	 * Double-checked creation that locks on the ServerStatus class object, loaded once by name and
	 * cached in serverStatusClass.
	 */
	public static ServerStatus getInstance()
	{
		if (singleton == null)
		{
			Class clazz = null;
			if (serverStatusClass == null)
			{
				serverStatusClass = loadClass("com.brirador.basketserver.ServerStatus");
			}
			clazz = serverStatusClass;
			synchronized (clazz)
			{
				if (singleton == null)
					singleton = new ServerStatus();
			}

		}
		return singleton;
	}

	public synchronized void setTradeMonitorConnected(boolean isTradeMonitorConnected)
	{
		this.isTradeMonitorConnected = isTradeMonitorConnected;
	}

	public synchronized void setTradeMonitorError(boolean isTradeMonitorError)
	{
		this.isTradeMonitorError = isTradeMonitorError;
	}

	public synchronized void setTradeMonitorVersionConflict(boolean isTradeMonitorVersionConflict)
	{
		this.isTradeMonitorVersionConflict = isTradeMonitorVersionConflict;
	}
	public synchronized List getDescription()
	{
		List description = new LinkedList();

		// Disconnection takes precedence: with connected=false and error=true only the connection
		// line is returned. The version conflict flag adds no line.
		if (!isTradeMonitorConnected)
		{
			description.add("Cannot establish connection to trade monitor.\n" +
						"The process may not be running.");
		}
		else
		if (isTradeMonitorError)
		{
			description.add("An error has occurred in the trade monitor.\n" +
						"See trade monitor log for details.");
		}

		return description;
	}

	static Class serverStatusClass;

	/**
	 * A missing class surfaces as a NoClassDefFoundError.
	 */
	static Class loadClass(String pClassName)
	{
		try
		{
			return Class.forName(pClassName);
		}
		catch (ClassNotFoundException e)
		{
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
