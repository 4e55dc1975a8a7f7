package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Java wrapper holding two proxies for one COM object. All named operations go through the first
 * proxy, and the second is exposed only through getAsIILXAutomationQuery.
 */
public class ILXQuery
	implements RemoteObjRef, IILXQuery
{
	// interface proxies
	private transient IILXQueryProxy d_IILXQueryProxy = null;
	/**
	 * equals, hashCode and getJintegraDispatch use only the first proxy, never this one.
	 */
	private transient IILXAutomationQueryProxy d_IILXAutomationQueryProxy = null;


	// retrieve the version of JIntegra which JIntegra-generated code should be compatible with
	protected String getJintegraVersion() { return "1.6.0"; }


	// IILXQuery getters


	public IILXQuery getAsIILXQuery() { return d_IILXQueryProxy; }

	/**
	 * Returns null if this instance was deserialized, since both fields are transient.
	 */
	public IILXAutomationQuery getAsIILXAutomationQuery() { return d_IILXAutomationQueryProxy; }


	// Generic methods


	/**
	 * Determines whether the current wrapper represents the same underlying value as the given parameter.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public boolean equals(Object rhs)
	{
	    // delegate to the underlying proxy
	    return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(rhs));
	}

	/**
	 * Hashes the first proxy only, and returns 0 when it is absent.
	 */
	public int hashCode()
	{
	    // delegate to the underlying proxy
	    return (getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode());
	}

	/**
	 * Attempts to connect an active instance of a given CoClass.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public static ILXQuery getActiveObject() throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXQuery(Dispatch.getActiveObject("becad8f7-e4eb-11d1-90da-00c04f948ee4"));
	}

	/**
	 * Attempts to connect to the object identified by the given moniker.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public static ILXQuery bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXQuery(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	 * Returns the underlying COM IDispatch reference wrapped by this instance.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Dispatch getJintegraDispatch()
	{
	    // return the default interface proxy
		return d_IILXQueryProxy;
	}






	/**
	 * Creates and wraps a new COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXQuery() throws IOException, UnknownHostException
	{
		// create and wrap the object
		this("localhost");
	}

	/**
	 * Creates and wraps a new COM object on the specified server.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXQuery(String server) throws IOException, UnknownHostException
	{
		// create the interface proxies
		d_IILXQueryProxy = new IILXQueryProxy("becad8f7-e4eb-11d1-90da-00c04f948ee4", server, null);
		// Takes the first proxy rather than the server name. The first proxy must therefore be
		// assigned on the line above; swapping the two lines would pass null.
		d_IILXAutomationQueryProxy = new IILXAutomationQueryProxy(d_IILXQueryProxy); 
	}

	/**
	 * Wraps an existing COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXQuery(Object obj) throws IOException
	{
		// create the interface proxies
		d_IILXQueryProxy = new IILXQueryProxy(obj);
		// Both proxies wrap the same given object.
		d_IILXAutomationQueryProxy = new IILXAutomationQueryProxy(obj);
	}

	/**
	 * Explicitly clear any reference to the underlying COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void release()
	{
		// clear the references to the default interface proxies
		Cleaner.release(d_IILXQueryProxy);
		// Both proxies are released here, so any proxy field added later needs its own release
		// call.
		Cleaner.release(d_IILXAutomationQueryProxy);
	}




	

	



	/**
	 * Traverse an object's COM hierarchy to retrieve a property value from a contained object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Object getPropertyByName(String propertyPath) throws NoSuchFieldException, IOException, AutomationException
	{
		// delegate to the underlying proxy
		try
		{
			return d_IILXQueryProxy.getPropertyByName(propertyPath);
		}
		catch (AutomationException e)
		{
			// Resets the trace so it starts in this wrapper; the same exception is rethrown.
			e.fillInStackTrace();

			throw e;
		}
		catch (NoSuchFieldException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}





	/**
	 * Traverse an object's COM hierarchy to retrieve the value of a property from a contained object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Object getPropertyByName(String propertyPath, Object params) throws NoSuchFieldException, IOException, AutomationException
	{
		// delegate to the underlying proxy
		try
		{
			return d_IILXQueryProxy.getPropertyByName(propertyPath, params);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
		catch (NoSuchFieldException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}





	/**
	 * Traverse an object's COM hierarchy to invoke a method on a contained object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Object invokeMethodByName(String methodPath, Object[] params) throws NoSuchMethodException, IOException, AutomationException
	{
		// delegate to the underlying proxy
		return d_IILXQueryProxy.invokeMethodByName(methodPath, params);
	}

	/**
	 * The query ID is forwarded unchanged, and no check is made here.
	 */
	public void cancel(int queryID) throws IOException, AutomationException
	{
		try
		{
			d_IILXQueryProxy.cancel(queryID);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * The callback listener and options flags are passed to the COM object as given. The int
	 * result comes straight from the proxy.
	 */
	public int execute(int queryType, String queryStr, IILXQueryListener callback, int options) throws IOException, AutomationException
	{
		try
		{
			return d_IILXQueryProxy.execute(queryType, queryStr, callback, options);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	public int getRowCount() throws IOException, AutomationException
	{
		try
		{
			return d_IILXQueryProxy.getRowCount();
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	public void setRowCount(int rhs) throws IOException, AutomationException
	{
		try
		{
			d_IILXQueryProxy.setRowCount(rhs);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * Same pass-through as execute, with an added keyspace argument.
	 */
	public int rawExecute(int queryType, String keyspace, String query, IILXQueryListener callback, int options) throws IOException, AutomationException
	{
		try
		{
			return d_IILXQueryProxy.rawExecute(queryType, keyspace, query, callback, options);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * options is an Object while optionFlags is an int, and both are forwarded unchanged.
	 */
	public int retrieve(int queryType, String dir, String keyspacePrefix, Object options, IILXQueryListener callback, int optionFlags) throws IOException, AutomationException
	{
		try
		{
			return d_IILXQueryProxy.retrieve(queryType, dir, keyspacePrefix, options, callback, optionFlags);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

}
