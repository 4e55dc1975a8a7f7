package com.brirador.zclasses;

import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.IClientDB;
import com.brirador.utils.IDBServerAdapter;

/**
 * Hands the client the trade database store: the running connection's store when it has one,
 * otherwise one DBTradingSource opened on first use.
 */
public class DBTradingFactory
{
	private static IClientDB clientDB;

	private DBTradingFactory()
	{
	}

	public static synchronized IClientDB clientDB()
	{
		IDBServerAdapter store = null;
		try
		{
			store = ZConnection.getInstance().getTradeStore();
		}
		catch (RuntimeException notConnected)
		{
		}
		if (store instanceof IClientDB)
			return (IClientDB) store;

		if (clientDB == null)
		{
			try
			{
				clientDB = (IClientDB) new DBTradingSource();
			}
			catch (Throwable t)
			{
				throw new RuntimeException("Unable to open the trade database: " + t.getMessage(), t);
			}
		}
		return clientDB;
	}
}
