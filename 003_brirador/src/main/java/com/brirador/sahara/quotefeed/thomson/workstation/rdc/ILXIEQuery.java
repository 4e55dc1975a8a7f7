package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Java wrapper around one COM object reached through a single proxy, to which every call is
 * forwarded. The proxy field is transient, so a deserialized instance holds null: equals then
 * returns false, hashCode returns 0, and any forwarded call throws NullPointerException.
 */
public class ILXIEQuery
	implements RemoteObjRef, IILXIEQuery
{
	// interface proxies
	private transient IILXIEQueryProxy d_IILXIEQueryProxy = null;


	// retrieve the version of JIntegra which JIntegra-generated code should be compatible with
	protected String getJintegraVersion() { return "1.6.0"; }


	// IILXIEQuery getters


	public IILXIEQuery getAsIILXIEQuery() { return d_IILXIEQueryProxy; }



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
	 * Uses the same proxy as equals, so wrappers that compare equal also hash alike. Returns 0
	 * when no proxy is held.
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
	public static ILXIEQuery getActiveObject() throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXIEQuery(Dispatch.getActiveObject("af7b70ea-2be4-11d2-90f0-00c04f948ee4"));
	}

	/**
	 * Attempts to connect to the object identified by the given moniker.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public static ILXIEQuery bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXIEQuery(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	 * Returns the underlying COM IDispatch reference wrapped by this instance.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Dispatch getJintegraDispatch()
	{
	    // return the default interface proxy
		return d_IILXIEQueryProxy;
	}






	/**
	 * Creates and wraps a new COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXIEQuery() throws IOException, UnknownHostException
	{
		// create and wrap the object
		this("localhost");
	}

	/**
	 * Creates and wraps a new COM object on the specified server.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXIEQuery(String server) throws IOException, UnknownHostException
	{
		// create the interface proxies
		d_IILXIEQueryProxy = new IILXIEQueryProxy("af7b70ea-2be4-11d2-90f0-00c04f948ee4", server, null);
	}

	/**
	 * Wraps an existing COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXIEQuery(Object obj) throws IOException
	{
		// create the interface proxies
		d_IILXIEQueryProxy = new IILXIEQueryProxy(obj);
	}

	/**
	 * Explicitly clear any reference to the underlying COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void release()
	{
		// clear the references to the default interface proxies
		Cleaner.release(d_IILXIEQueryProxy);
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
			return d_IILXIEQueryProxy.getPropertyByName(propertyPath);
		}
		catch (AutomationException e)
		{
			// fillInStackTrace replaces the recorded stack with the current one, so the rethrown
			// exception points at this wrapper method rather than at frames inside the proxy. The
			// exception object and its message stay the same. IOException is not caught and keeps
			// its original trace.
			e.fillInStackTrace();

			throw e;
		}
		catch (NoSuchFieldException e)
		{
			// Same trace reset when the property path does not resolve.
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
			return d_IILXIEQueryProxy.getPropertyByName(propertyPath, params);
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
		return d_IILXIEQueryProxy.invokeMethodByName(methodPath, params);
	}

	/**
	 * URL and credentials are passed through unchanged, and nothing is checked here. Only
	 * AutomationException gets its trace reset.
	 */
	public void init(String URL, String username, String password) throws IOException, AutomationException
	{
		try
		{
			d_IILXIEQueryProxy.init(URL, username, password);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * The query text and options flags reach the COM object as given. The row set returned comes
	 * straight from the proxy.
	 */
	public IILXRowSet execute(String IEQLQuery, int options) throws IOException, AutomationException
	{
		try
		{
			return d_IILXIEQueryProxy.execute(IEQLQuery, options);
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
			return d_IILXIEQueryProxy.getRowCount();
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * The row count is forwarded without any range check in this class.
	 */
	public void setRowCount(int rhs) throws IOException, AutomationException
	{
		try
		{
			d_IILXIEQueryProxy.setRowCount(rhs);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

}
