package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

/*
 * The class com.brirador.sahara.quotefeed.tal.TalConvData is a wrapper for the dispatch interface,
 * com.brirador.sahara.quotefeed.tal.ITalConvData.
 * @see com.brirador.sahara.quotefeed.tal.ITalConvData
 */
public class TalConvData implements RemoteObjRef, ITalConvData
{
	/**
	 * Binds to a new data object on the local host.
	 */
	public TalConvData() throws java.io.IOException, java.net.UnknownHostException
	{
		this("localhost");
	}

	/**
	 * Creates the class identified by CLSID on the given host. UnknownHostException is thrown if
	 * the name cannot be resolved.
	 */
	public TalConvData(java.lang.String host) throws java.io.IOException, java.net.UnknownHostException
	{
		d_ITalConvDataProxy = new ITalConvDataProxy(CLSID,host,null);
	}

	/**
	 * Wraps an already obtained dispatch object, as getActiveObject and bindUsingMoniker do.
	 */
	public TalConvData(Object d) throws java.io.IOException
	{
		d_ITalConvDataProxy = new ITalConvDataProxy(d);
	}

	public Dispatch getJintegraDispatch()
	{
		return d_ITalConvDataProxy;
	}

	public ITalConvData getAsITalConvData()
	{
		return d_ITalConvDataProxy;
	}

	protected String getJintegraVersion()
	{
		return "1.6.0";
	}

	public boolean equals(Object o)
	{
		// Equality and hash are taken from the proxy so they stay consistent. A null proxy is
		// unequal to everything and hashes to 0.
		return ((getJintegraDispatch()==null) ? false : getJintegraDispatch().equals(o));
	}

	public int hashCode()
	{
		return ((getJintegraDispatch()==null) ? 0 : getJintegraDispatch().hashCode());
	}

	public void release()
	{
		// The field is not cleared here, so the released proxy is still reachable through this
		// wrapper.
		Cleaner.release(d_ITalConvDataProxy);
	}

	public static TalConvData getActiveObject() throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalConvData(Dispatch.getActiveObject(CLSID));
	}

	public static TalConvData bindUsingMoniker(String moniker) throws com.linar.jintegra.AutomationException,java.io.IOException
	{
		return new TalConvData(Dispatch.bindUsingMoniker(moniker));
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
			// Every forwarder that catches AutomationException calls fillInStackTrace first. This
			// makes the rethrown trace start at the wrapper method rather than inside the proxy.
			ret=d_ITalConvDataProxy.getPropertyByName(s);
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
			ret=d_ITalConvDataProxy.getPropertyByName(s,index);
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
		// No catch here, so exceptions keep the trace recorded inside the proxy.
		ret=d_ITalConvDataProxy.invokeMethodByName(s,params);
		return ret;
	}

	/**
	* Forwards the call to the interface method, GetType().
	*/
	public int getType()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// getType returns the numeric form and getTypeS the string form. Both are fetched from
			// the remote object on every call.
			return d_ITalConvDataProxy.getType();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetItem().
	*/
	public java.lang.String getItem()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvDataProxy.getItem();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetFormat().
	*/
	public java.lang.String getFormat()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvDataProxy.getFormat();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, FirstField().
	*/
	public void firstField()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// Takes no arguments and returns nothing, so its only effect is on the remote object's
			// state. The same holds for nextField, nextSubField and debugBreak.
			d_ITalConvDataProxy.firstField();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, NextField().
	*/
	public void nextField()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d_ITalConvDataProxy.nextField();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetFieldValue().
	*/
	public java.lang.String getFieldValue()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// Returns the value as a string. getFieldValueNumeric returns it as a double, and
			// neither converts on this side.
			return d_ITalConvDataProxy.getFieldValue();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetNumRecords().
	*/
	public int getNumRecords()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// The record, field and sub-field counts are each a separate remote call. Cache them
			// if they are read in a loop.
			return d_ITalConvDataProxy.getNumRecords();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetNumFields().
	*/
	public int getNumFields()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvDataProxy.getNumFields();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetTypeS().
	*/
	public java.lang.String getTypeS()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvDataProxy.getTypeS();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetNumSubFields().
	*/
	public int getNumSubFields()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvDataProxy.getNumSubFields();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, NextSubField().
	*/
	public void nextSubField()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d_ITalConvDataProxy.nextSubField();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetFieldId().
	*/
	public int getFieldId()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			// Reads the id from the remote object; nothing here ties it to a name.
			return d_ITalConvDataProxy.getFieldId();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, DebugBreak().
	*/
	public void debugBreak()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			d_ITalConvDataProxy.debugBreak();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	* Forwards the call to the interface method, GetFieldValueNumeric().
	*/
	public double getFieldValueNumeric()
		throws java.io.IOException,com.linar.jintegra.AutomationException
	{
		try
		{
			return d_ITalConvDataProxy.getFieldValueNumeric();
		}
		catch (com.linar.jintegra.AutomationException e)
		{
			e.fillInStackTrace();
			throw e;
		}
	}

	/**
	 * transient: after Java deserialization this is null and every forwarder would fail.
	 */
	private transient ITalConvDataProxy d_ITalConvDataProxy=null;
	/**
	 * Identifies the class used by the host constructor and by getActiveObject.
	 */
	private static final java.lang.String CLSID="d2908026-9adf-40a3-975d-4a58aedc12b9";
}
