/*
 * Wraps a J-Integra dispatch proxy for the live-chart callback interface so Java code can call the
 * remote object like a local one. A constructor either creates the remote object by its class id
 * on a host, localhost by default, or wraps an existing dispatch object; getActiveObject and
 * bindUsingMoniker build an instance from a running object or a moniker. Each interface method
 * forwards to the single proxy field, and most rethrow the proxy's AutomationException after
 * resetting its stack trace. TalSession_LiveChart calls init once, then getLiveChart followed by
 * getFieldAs calls, and dispose at the end.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/*
 * The class com.brirador.sahara.quotefeed.tal.TalCallBack_LiveChart is a wrapper for the dispatch interface,
 * com.brirador.sahara.quotefeed.tal._TalCallBack_LiveChart.
 * @see com.brirador.sahara.quotefeed.tal._TalCallBack_LiveChart
 */
public class TalCallBack_LiveChart implements RemoteObjRef, _TalCallBack_LiveChart
{
	public TalCallBack_LiveChart() throws java.io.IOException, java.net.UnknownHostException
	{
		this("localhost");
	}

	public TalCallBack_LiveChart(java.lang.String host) throws java.io.IOException, java.net.UnknownHostException
	{
		// Creates a new remote instance identified by CLSID on the given host; lookup or
		// connection failures surface as UnknownHostException or IOException, so no wrapper is
		// returned.
		d__TalCallBack_LiveChartProxy = new _TalCallBack_LiveChartProxy(CLSID,host,null);
	}

	public TalCallBack_LiveChart(Object d) throws java.io.IOException
	{
		// Wraps an object already obtained from J-Integra, such as the result of
		// Dispatch.getActiveObject, instead of creating a new instance.
		d__TalCallBack_LiveChartProxy = new _TalCallBack_LiveChartProxy(d);
	}

	public Dispatch getJintegraDispatch()
	{
		return d__TalCallBack_LiveChartProxy;
	}

	public _TalCallBack_LiveChart getAs_TalCallBack_LiveChart()
	{
		return d__TalCallBack_LiveChartProxy;
	}

	protected String getJintegraVersion()
	{
		return "1.6.0";
	}

	public boolean equals(Object o)
	{
		// Delegates to the proxy's equals, so o is compared with the proxy rather than with this
		// wrapper; with no proxy, as in a deserialized copy, the result is false.
		return ((getJintegraDispatch()==null) ? false : getJintegraDispatch().equals(o));
	}

	public int hashCode()
	{
		// Mirrors equals: hashes the proxy, or gives 0 when there is none.
		return ((getJintegraDispatch()==null) ? 0 : getJintegraDispatch().hashCode());
	}

	public void release()
	{
		// Releases the remote reference held by the proxy through J-Integra's Cleaner.
		Cleaner.release(d__TalCallBack_LiveChartProxy);
	}

	public static TalCallBack_LiveChart getActiveObject() throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalCallBack_LiveChart(Dispatch.getActiveObject(CLSID));
	}

	public static TalCallBack_LiveChart bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalCallBack_LiveChart(Dispatch.bindUsingMoniker(moniker));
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
			ret=d__TalCallBack_LiveChartProxy.getPropertyByName(s);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			// fillInStackTrace replaces the recorded stack with the current one, so the rethrown
			// trace starts in this wrapper method rather than inside the proxy.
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
			ret=d__TalCallBack_LiveChartProxy.getPropertyByName(s,index);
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
		// Unlike the other forwarders, no catch is used here, so exceptions reach the caller with
		// the stack trace the proxy produced.
		ret=d__TalCallBack_LiveChartProxy.invokeMethodByName(s,params);
		return ret;
	}

	/**
	* Forwards the call to the interface method, init().
	*/
	public void init(Object session, Object conv, int userTimeOut)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// Passes the session object, the conversation and the timeout straight to the remote
			// callback.
			d__TalCallBack_LiveChartProxy.init(session,conv,userTimeOut);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, getLiveChart().
	*/
	public void getLiveChart(java.lang.String query, java.lang.String time, java.lang.String[][] fieldNames,
	                         int[] resultType)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// fieldNames and resultType are out-parameters: the caller passes one-element arrays
			// and reads fieldNames[0] and resultType[0] after the call returns.
			d__TalCallBack_LiveChartProxy.getLiveChart(query,time,fieldNames,resultType);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, getFieldAsString().
	*/
	public void getFieldAsString(java.lang.String[][] retvals)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// retvals is an out-parameter; callers allocate a one-element outer array and read
			// retvals[0].
			d__TalCallBack_LiveChartProxy.getFieldAsString(retvals);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, getFieldAsDouble().
	*/
	public void getFieldAsDouble(double[][] retvals)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d__TalCallBack_LiveChartProxy.getFieldAsDouble(retvals);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, getFieldAsInteger().
	*/
	public void getFieldAsInteger(int[][] retvals)
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d__TalCallBack_LiveChartProxy.getFieldAsInteger(retvals);
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, dispose().
	*/
	public void dispose()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d__TalCallBack_LiveChartProxy.dispose();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * Transient, so it is left out of serialization and reads as null in a deserialized copy;
	 * equals and hashCode check for that null.
	 */
	private transient _TalCallBack_LiveChartProxy d__TalCallBack_LiveChartProxy=null;
	/**
	 * Class id used both to create the remote instance and to look up a running one in
	 * getActiveObject.
	 */
	private static final java.lang.String CLSID="fbd4311e-18d7-41f2-8125-74d2679a1d0e";
}
