package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Java wrapper around one COM object reached through a single proxy. Events arrive through
 * listeners registered with add_IILXQueryClientListener, which passes this wrapper to the proxy
 * along with the listener. The proxy field is transient, so after deserialization it is null and
 * forwarded calls throw NullPointerException.
 */
public class ILXQueryClient
	implements RemoteObjRef, IILXQueryClient
{
	// interface proxies
	private transient IILXQueryClientProxy d_IILXQueryClientProxy = null;


	// retrieve the version of JIntegra which JIntegra-generated code should be compatible with
	protected String getJintegraVersion() { return "1.6.0"; }


	// IILXQueryClient getters


	public IILXQueryClient getAsIILXQueryClient() { return d_IILXQueryClientProxy; }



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
	 * Hashes the same proxy that equals compares, so equal wrappers hash alike. Returns 0 without
	 * a proxy.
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
	public static ILXQueryClient getActiveObject() throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXQueryClient(Dispatch.getActiveObject("becad8f5-e4eb-11d1-90da-00c04f948ee4"));
	}

	/**
	 * Attempts to connect to the object identified by the given moniker.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public static ILXQueryClient bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXQueryClient(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	 * Returns the underlying COM IDispatch reference wrapped by this instance.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Dispatch getJintegraDispatch()
	{
	    // return the default interface proxy
		return d_IILXQueryClientProxy;
	}






	/**
	 * Adds a listener for the _IILXQueryClient events of the IILXQueryClient interface.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void add_IILXQueryClientListener(_IILXQueryClient listener) throws IOException
	{
		// delegate to the underlying proxy
		d_IILXQueryClientProxy.addListener("becad8f9-e4eb-11d1-90da-00c04f948ee4", listener, this);
	}

	/**
	 * Removes a listener for the _IILXQueryClient events of the IILXQueryClient interface.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void remove_IILXQueryClientListener(_IILXQueryClient listener) throws IOException
	{
		// delegate to the underlying proxy
		d_IILXQueryClientProxy.removeListener("becad8f9-e4eb-11d1-90da-00c04f948ee4", listener);
	}


	/**
	 * Creates and wraps a new COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXQueryClient() throws IOException, UnknownHostException
	{
		// create and wrap the object
		this("localhost");
	}

	/**
	 * Creates and wraps a new COM object on the specified server.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXQueryClient(String server) throws IOException, UnknownHostException
	{
		// create the interface proxies
		d_IILXQueryClientProxy = new IILXQueryClientProxy("becad8f5-e4eb-11d1-90da-00c04f948ee4", server, null);
	}

	/**
	 * Wraps an existing COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXQueryClient(Object obj) throws IOException
	{
		// create the interface proxies
		d_IILXQueryClientProxy = new IILXQueryClientProxy(obj);
	}

	/**
	 * Explicitly clear any reference to the underlying COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void release()
	{
		// clear the references to the default interface proxies
		Cleaner.release(d_IILXQueryClientProxy);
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
			return d_IILXQueryClientProxy.getPropertyByName(propertyPath);
		}
		catch (AutomationException e)
		{
			// fillInStackTrace re-records the stack at this point, so the trace starts in this
			// wrapper instead of inside the proxy. IOException is not caught and keeps its
			// original trace.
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
			// The params object goes to the proxy unchanged; this overload differs from the one
			// above only in passing it.
			return d_IILXQueryClientProxy.getPropertyByName(propertyPath, params);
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
		return d_IILXQueryClientProxy.invokeMethodByName(methodPath, params);
	}

}
