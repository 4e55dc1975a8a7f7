/*
 * Gives Java code a J-Integra wrapper around one COM class that runs synchronous queries, exposed
 * as IILXSynchQuery. Each method forwards to the single IILXSynchQueryProxy built in a
 * constructor. That proxy is either a new instance on a host or an existing object found by
 * getActiveObject or bindUsingMoniker. A caller may set the row count and then call execute, which
 * returns an IILXRowSet; the wrapper passes both calls straight through, so any link between them
 * lies in the COM object.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class ILXSynchQuery implements RemoteObjRef, IILXSynchQuery
{
	private static final String CLSID = "f4bc820b-53d8-11d2-9103-00c04f948ee4";
	/**
	 * Transient, so the proxy is not written out when this wrapper is serialized.
	 */
	private transient IILXSynchQueryProxy proxy = null;
	
	protected String getJintegraVersion()
	{
		return "1.6.0";
	}
	
	public IILXSynchQuery getAsIILXSynchQuery()
	{
		return proxy;
	}
	
	public boolean equals(Object obj)
	{
		return (this.getJintegraDispatch() == null) ? false : this.getJintegraDispatch().equals(obj);
	}
	
	public int hashCode()
	{
		return (this.getJintegraDispatch() == null) ? 0 : this.getJintegraDispatch().hashCode();
	}
	
	public static ILXSynchQuery getActiveObject() throws AutomationException, IOException
	{
		return new ILXSynchQuery(Dispatch.getActiveObject(CLSID));
	}
	
	public static ILXSynchQuery bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		return new ILXSynchQuery(Dispatch.bindUsingMoniker(moniker));
	}
	
	public Dispatch getJintegraDispatch()
	{
		return proxy;
	}
	
	public ILXSynchQuery() throws IOException, UnknownHostException
	{
		this("localhost");
	}
	
	public ILXSynchQuery(String hostName) throws IOException, UnknownHostException
	{
		proxy = new IILXSynchQueryProxy(CLSID, hostName, null);
	}
	
	public ILXSynchQuery(Object obj) throws IOException
	{
		// Used by both static factories to wrap the object that Dispatch hands back.
		proxy = new IILXSynchQueryProxy(obj);
	}
	
	public void release()
	{
		Cleaner.release(proxy);
	}
	
	public Object getPropertyByName(String propName) throws NoSuchFieldException, IOException, AutomationException
	{
		try
		{
			return proxy.getPropertyByName(propName);
		}
		catch (AutomationException v)
		{
			// Refilling the stack trace makes the rethrown exception point at this wrapper rather
			// than inside the proxy.
			v.fillInStackTrace();
			throw v;
		}
		catch (NoSuchFieldException v)
		{
			v.fillInStackTrace();
			throw v;
		}
	}
	
	public Object getPropertyByName(String propName, Object propValue) throws NoSuchFieldException, IOException, AutomationException
	{
		try
		{
			return proxy.getPropertyByName(propName, propValue);
		}
		catch (AutomationException v)
		{
			v.fillInStackTrace();
			throw v;
		}
		catch (NoSuchFieldException v)
		{
			v.fillInStackTrace();
			throw v;
		}
	}
	
	public Object invokeMethodByName(String methodName, Object[] params) throws NoSuchMethodException, IOException, AutomationException
	{
		// Unlike the property getters, this method lets exceptions pass through with their
		// original stack trace.
		return proxy.invokeMethodByName(methodName, params);
	}
	
	public IILXRowSet execute(int syntax, String clsName, int cols, int[] filters, int[] filterMods) throws IOException, AutomationException
	{
		try
		{
			// All five arguments go to the COM method unchanged; the filter arrays are not checked
			// here for null or matching length.
			return proxy.execute(syntax, clsName, cols, filters, filterMods);
		}
		catch (AutomationException v)
		{
			v.fillInStackTrace();
			throw v;
		}
	}
	
	public int getRowCount() throws IOException, AutomationException
	{
		try
		{
			return proxy.getRowCount();
		}
		catch (AutomationException v)
		{
			v.fillInStackTrace();
			throw v;
		}
	}
	
	public void setRowCount(int integer) throws IOException, AutomationException
	{
		try
		{
			// The value reaches the COM object unchanged, with no range check on the Java side.
			proxy.setRowCount(integer);
		}
		catch (AutomationException v)
		{
			v.fillInStackTrace();
			throw v;
		}
	}
}
