/*
 * Wraps a COM object of one fixed class through the J-Integra bridge, so Java code can reach it as
 * IILXSubscription. Every call is forwarded to a single IILXSubscriptionProxy. Either a
 * constructor creates that proxy, or a static factory wraps an instance that is already running or
 * named by a moniker. Listeners register on that same proxy, and release hands it to the library's
 * Cleaner.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class ILXSubscription implements RemoteObjRef, IILXSubscription
{
	private static final String CLSID = "3d057fa3-ff0a-11d1-8319-0000c03773ef";
	/**
	 * Transient, so it is not written out when this wrapper is serialized.
	 */
	private transient IILXSubscriptionProxy proxy = null;
	
	protected String getJintegraVersion()
	{
		return "1.6.0";
	}
	
	public IILXSubscription getAsIILXSubscription()
	{
		return proxy;
	}
	
	public boolean equals(Object obj)
	{
		// Equality and hash both go through the proxy; with no proxy they fall back to false and
		// 0.
		return (this.getJintegraDispatch() == null) ? false : this.getJintegraDispatch().equals(obj);
	}
	
	public int hashCode()
	{
		return (this.getJintegraDispatch() == null) ? 0 : this.getJintegraDispatch().hashCode();
	}
	
	public static ILXSubscription getActiveObject() throws AutomationException, IOException
	{
		return new ILXSubscription(Dispatch.getActiveObject(CLSID));
	}
	
	public static ILXSubscription bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		return new ILXSubscription(Dispatch.bindUsingMoniker(moniker));
	}
	
	public Dispatch getJintegraDispatch()
	{
		return proxy;
	}
	
	public void add_IILXSubscriptionListenerAutoListener(_IILXSubscriptionListenerAuto listener) throws IOException
	{
		// Uses the same identifier string as the removal method, and passes this wrapper as the
		// event source.
		proxy.addListener("b7541662-1768-11d2-8319-0000c03773ef", listener, this);
	}
	
	public void remove_IILXSubscriptionListenerAutoListener(_IILXSubscriptionListenerAuto listener) throws IOException
	{
		proxy.removeListener("b7541662-1768-11d2-8319-0000c03773ef", listener);
	}
	
	public ILXSubscription() throws IOException, UnknownHostException
	{
		this("localhost");
	}
	
	public ILXSubscription(String hostName) throws IOException, UnknownHostException
	{
		// Creates a new instance of the CLSID class on the named host; the no-argument constructor
		// passes localhost.
		proxy = new IILXSubscriptionProxy(CLSID, hostName, null);
	}
	
	public ILXSubscription(Object obj) throws IOException
	{
		// Wraps an existing object, as getActiveObject and bindUsingMoniker do with what Dispatch
		// returns.
		proxy = new IILXSubscriptionProxy(obj);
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
			// Refilling the stack trace before rethrowing makes the trace start at this wrapper
			// method.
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
		return proxy.invokeMethodByName(methodName, params);
	}
}
