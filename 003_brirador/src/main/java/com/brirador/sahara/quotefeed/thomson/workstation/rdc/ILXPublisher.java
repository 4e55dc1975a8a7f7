package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Java wrapper around one COM object with no operations of its own beyond the generic ones. Its
 * events are reached through the add and remove listener methods, which hand this wrapper to the
 * proxy along with the listener. The proxy field is transient and is null after deserialization.
 */
public class ILXPublisher
	implements RemoteObjRef, IILXPublisher
{
	// interface proxies
	private transient IILXPublisherProxy d_IILXPublisherProxy = null;


	// retrieve the version of JIntegra which JIntegra-generated code should be compatible with
	protected String getJintegraVersion() { return "1.6.0"; }


	// IILXPublisher getters


	public IILXPublisher getAsIILXPublisher() { return d_IILXPublisherProxy; }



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
	 * Hashes the same proxy that equals compares, and returns 0 when there is none.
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
	public static ILXPublisher getActiveObject() throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXPublisher(Dispatch.getActiveObject("e24c2ad3-06b2-11d2-8319-0000c03773ef"));
	}

	/**
	 * Attempts to connect to the object identified by the given moniker.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public static ILXPublisher bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXPublisher(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	 * Returns the underlying COM IDispatch reference wrapped by this instance.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Dispatch getJintegraDispatch()
	{
	    // return the default interface proxy
		return d_IILXPublisherProxy;
	}






	/**
	 * Adds a listener for the _IILXPublisherListenerAuto events of the IILXPublisher interface.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void add_IILXPublisherListenerAutoListener(_IILXPublisherListenerAuto listener) throws IOException
	{
		// delegate to the underlying proxy
		d_IILXPublisherProxy.addListener("d187e24d-8889-11d2-b22f-00c04f948ee9", listener, this);
	}

	/**
	 * Removes a listener for the _IILXPublisherListenerAuto events of the IILXPublisher interface.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void remove_IILXPublisherListenerAutoListener(_IILXPublisherListenerAuto listener) throws IOException
	{
		// delegate to the underlying proxy
		d_IILXPublisherProxy.removeListener("d187e24d-8889-11d2-b22f-00c04f948ee9", listener);
	}


	/**
	 * Creates and wraps a new COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXPublisher() throws IOException, UnknownHostException
	{
		// create and wrap the object
		this("localhost");
	}

	/**
	 * Creates and wraps a new COM object on the specified server.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXPublisher(String server) throws IOException, UnknownHostException
	{
		// create the interface proxies
		d_IILXPublisherProxy = new IILXPublisherProxy("e24c2ad3-06b2-11d2-8319-0000c03773ef", server, null);
	}

	/**
	 * Wraps an existing COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXPublisher(Object obj) throws IOException
	{
		// create the interface proxies
		d_IILXPublisherProxy = new IILXPublisherProxy(obj);
	}

	/**
	 * Explicitly clear any reference to the underlying COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void release()
	{
		// clear the references to the default interface proxies
		Cleaner.release(d_IILXPublisherProxy);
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
			return d_IILXPublisherProxy.getPropertyByName(propertyPath);
		}
		catch (AutomationException e)
		{
			// fillInStackTrace re-records the stack here, so the rethrown exception shows this
			// wrapper as its origin rather than frames inside the proxy.
			e.fillInStackTrace();

			throw e;
		}
		catch (NoSuchFieldException e)
		{
			// Same trace reset for a path that does not resolve.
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
			return d_IILXPublisherProxy.getPropertyByName(propertyPath, params);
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
		return d_IILXPublisherProxy.invokeMethodByName(methodPath, params);
	}

}
