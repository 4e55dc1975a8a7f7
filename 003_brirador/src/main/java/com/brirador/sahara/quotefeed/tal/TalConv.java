package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/*
 * The class com.brirador.sahara.quotefeed.tal.TalConv is a wrapper for the dispatch interface,
 * com.brirador.sahara.quotefeed.tal.ITalConv.
 * @see com.brirador.sahara.quotefeed.tal.ITalConv
 */
public class TalConv implements RemoteObjRef, ITalConv
{
	/**
	 * Binds to a new conversation object on the local host.
	 */
	public TalConv() throws java.io.IOException, java.net.UnknownHostException
	{
		this("localhost");
	}

	/**
	 * Creates the class identified by CLSID on the given host. Host resolution failures surface as
	 * UnknownHostException.
	 */
	public TalConv(java.lang.String host) throws java.io.IOException, java.net.UnknownHostException
	{
		d_ITalConvProxy = new ITalConvProxy(CLSID,host,null);
	}

	/**
	 * Wraps an existing dispatch object. Used by getActiveObject and bindUsingMoniker, and for
	 * conversations returned by a conversation source.
	 */
	public TalConv(Object d) throws java.io.IOException
	{
		d_ITalConvProxy = new ITalConvProxy(d);
	}

	public Dispatch getJintegraDispatch()
	{
		return d_ITalConvProxy;
	}

	public ITalConv getAsITalConv()
	{
		return d_ITalConvProxy;
	}

	protected String getJintegraVersion()
	{
		return "1.6.0";
	}

	public boolean equals(Object o)
	{
		// Delegates to the proxy so equals and hashCode agree. A null proxy gives false and 0.
		return ((getJintegraDispatch()==null) ? false : getJintegraDispatch().equals(o));
	}

	public int hashCode()
	{
		return ((getJintegraDispatch()==null) ? 0 : getJintegraDispatch().hashCode());
	}

	public void release()
	{
		// Releases the remote reference but leaves the field set, so later calls still reach the
		// released proxy.
		Cleaner.release(d_ITalConvProxy);
	}

	public static TalConv getActiveObject() throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalConv(Dispatch.getActiveObject(CLSID));
	}

	public static TalConv bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalConv(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	* Forwards the call to the dispatch interface method, getPropertyByName,
	* and returns its value.
	*/
	public Object getPropertyByName(String s)
		throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object ret=null;
		try
		{
			// Rethrown exceptions get a fresh trace from fillInStackTrace, pointing at this
			// wrapper.
			ret=d_ITalConvProxy.getPropertyByName(s);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		catch (NoSuchFieldException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return ret;
	}

	/**
	* Forwards the call to the dispatch interface method, getPropertyByName,
	* and returns its value.
	*/
	public Object getPropertyByName(String s, Object index)
		throws NoSuchFieldException,java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object ret=null;
		try
		{
			ret=d_ITalConvProxy.getPropertyByName(s,index);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		catch (NoSuchFieldException e)
		{
			e.fillInStackTrace();
			throw e;
		}
		return ret;
	}

	/**
	* Forwards the call to the dispatch interface method, invokeMethodByName,
	* and returns its value.
	*/
	public Object invokeMethodByName(String s, Object[] params)
			throws NoSuchMethodException,java.io.IOException,com.linar.jintegra.AutomationException
	{
		Object ret= null;
		// Exceptions from this call are not caught, so they keep the trace recorded inside the
		// proxy.
		ret=d_ITalConvProxy.invokeMethodByName(s,params);
		return ret;
	}

	/**
	* Forwards the call to the interface method, Request().
	*/
	public void request(java.lang.String service, java.lang.String topic)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// Takes a service and a topic, while advise and unadvise take a service and an item.
			d_ITalConvProxy.request(service,topic);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, Advise().
	*/
	public void advise(java.lang.String service, java.lang.String item)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d_ITalConvProxy.advise(service,item);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, Unadvise().
	*/
	public void unadvise(java.lang.String service, java.lang.String item)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d_ITalConvProxy.unadvise(service,item);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, Execute().
	*/
	public void execute(java.lang.String command)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d_ITalConvProxy.execute(command);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, WaitForData().
	*/
	public void waitForData(int timeout)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// The timeout is passed through unchanged; no unit or range is enforced here.
			d_ITalConvProxy.waitForData(timeout);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetData().
	*/
	public ITalConvData getData()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// Returns whatever the proxy returns, typed only as ITalConvData.
			return d_ITalConvProxy.getData();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetStatus().
	*/
	public int getStatus()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// getStatus gives the numeric form and getStatusS the string form. Both are read
			// straight from the remote object each call.
			return d_ITalConvProxy.getStatus();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetStatusS().
	*/
	public java.lang.String getStatusS()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvProxy.getStatusS();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * transient: a deserialized TalConv has no proxy and compares unequal to everything.
	 */
	private transient ITalConvProxy d_ITalConvProxy=null;
	/**
	 * Identifies the class to create or look up as the active object.
	 */
	private static final java.lang.String CLSID="14159948-b97a-4425-bb8e-1ee8c36a560e";
}
