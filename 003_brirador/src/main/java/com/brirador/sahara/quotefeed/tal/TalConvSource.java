/*
 * Wraps a J-Integra dispatch proxy for the conversation-source interface, the entry point that
 * hands out conversation objects. It is built either by creating the remote object by class id on
 * a host, localhost by default, or by wrapping an existing dispatch object, and getActiveObject
 * and bindUsingMoniker do the same through a running object or a moniker. Every interface call
 * forwards to the one proxy field; getConversation returns an ITalConv that TalSession_LiveChart
 * wraps in its own proxy. TalConvSourceProxyFactory creates one instance with the default
 * constructor and shares it.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/*
 * The class com.brirador.sahara.quotefeed.tal.TalConvSource is a wrapper for the dispatch interface,
 * com.brirador.sahara.quotefeed.tal.ITalConvSource.
 * @see com.brirador.sahara.quotefeed.tal.ITalConvSource
 */
public class TalConvSource implements RemoteObjRef, ITalConvSource
{
	public TalConvSource() throws java.io.IOException, java.net.UnknownHostException
	{
		this("localhost");
	}

	public TalConvSource(java.lang.String host) throws java.io.IOException, java.net.UnknownHostException
	{
		// Starts a new remote instance for CLSID on host; failures surface as UnknownHostException
		// or IOException from the proxy constructor.
		d_ITalConvSourceProxy = new ITalConvSourceProxy(CLSID,host,null);
	}

	public TalConvSource(Object d) throws java.io.IOException
	{
		// Wraps an already obtained dispatch object instead of starting a new instance;
		// getActiveObject and bindUsingMoniker use this path.
		d_ITalConvSourceProxy = new ITalConvSourceProxy(d);
	}

	public Dispatch getJintegraDispatch()
	{
		return d_ITalConvSourceProxy;
	}

	public ITalConvSource getAsITalConvSource()
	{
		return d_ITalConvSourceProxy;
	}

	protected String getJintegraVersion()
	{
		return "1.6.0";
	}

	public boolean equals(Object o)
	{
		// Compares the proxy, not this wrapper, with o, and gives false when the proxy is null.
		return ((getJintegraDispatch()==null) ? false : getJintegraDispatch().equals(o));
	}

	public int hashCode()
	{
		return ((getJintegraDispatch()==null) ? 0 : getJintegraDispatch().hashCode());
	}

	public void release()
	{
		// Releases the remote reference through J-Integra's Cleaner; this method does not clear
		// the proxy field.
		Cleaner.release(d_ITalConvSourceProxy);
	}

	public static TalConvSource getActiveObject() throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalConvSource(Dispatch.getActiveObject(CLSID));
	}

	public static TalConvSource bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalConvSource(Dispatch.bindUsingMoniker(moniker));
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
			ret=d_ITalConvSourceProxy.getPropertyByName(s);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			// Resets the stack trace to this point before rethrowing, so the trace shows the
			// wrapper call site.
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
			ret=d_ITalConvSourceProxy.getPropertyByName(s,index);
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
		// Not wrapped in a catch, so exceptions keep the stack trace set by the proxy.
		ret=d_ITalConvSourceProxy.invokeMethodByName(s,params);
		return ret;
	}

	/**
	* Forwards the call to the interface method, getConversation().
	*/
	public ITalConv getConversation(java.lang.String user, java.lang.String service, java.lang.String topic)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// user, service and topic go to the remote source unchanged; TalSession_LiveChart
			// passes its session name with a fixed service and topic.
			return d_ITalConvSourceProxy.getConversation(user,service,topic);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetVersion().
	*/
	public java.lang.String getVersion()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvSourceProxy.getVersion();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, getApplication().
	*/
	public java.lang.String getApplication()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvSourceProxy.getApplication();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, InfoMsg().
	*/
	public void infoMsg(java.lang.String msg)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d_ITalConvSourceProxy.infoMsg(msg);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Transient: not serialized, so a deserialized wrapper holds null here.
	 */
	private transient ITalConvSourceProxy d_ITalConvSourceProxy=null;
	private static final java.lang.String CLSID="021220b8-8c4a-471d-830d-23e0bccb5d54";
}
