package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

/**
 * Java wrapper around one COM object reached through a single proxy, to which every call is
 * forwarded. The field is transient, so after deserialization it is null: equals returns false,
 * hashCode returns 0, and forwarded calls throw NullPointerException.
 */
public class ILXPortfolioMgt
	implements RemoteObjRef, IILXPortfolioMgt
{
	// interface proxies
	private transient IILXPortfolioMgtProxy d_IILXPortfolioMgtProxy = null;


	// retrieve the version of JIntegra which JIntegra-generated code should be compatible with
	protected String getJintegraVersion() { return "1.6.0"; }


	// IILXPortfolioMgt getters


	public IILXPortfolioMgt getAsIILXPortfolioMgt() { return d_IILXPortfolioMgtProxy; }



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
	 * Matches equals by hashing the same proxy, and returns 0 when none is held.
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
	public static ILXPortfolioMgt getActiveObject() throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXPortfolioMgt(Dispatch.getActiveObject("3c1f0c52-cac8-11d3-8d3f-00c04f5f279f"));
	}

	/**
	 * Attempts to connect to the object identified by the given moniker.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public static ILXPortfolioMgt bindUsingMoniker(String moniker) throws AutomationException, IOException
	{
		// connect to the active object and return a wrapper
		return new ILXPortfolioMgt(Dispatch.bindUsingMoniker(moniker));
	}

	/**
	 * Returns the underlying COM IDispatch reference wrapped by this instance.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public Dispatch getJintegraDispatch()
	{
	    // return the default interface proxy
		return d_IILXPortfolioMgtProxy;
	}






	/**
	 * Creates and wraps a new COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXPortfolioMgt() throws IOException, UnknownHostException
	{
		// create and wrap the object
		this("localhost");
	}

	/**
	 * Creates and wraps a new COM object on the specified server.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXPortfolioMgt(String server) throws IOException, UnknownHostException
	{
		// create the interface proxies
		d_IILXPortfolioMgtProxy = new IILXPortfolioMgtProxy("3c1f0c52-cac8-11d3-8d3f-00c04f5f279f", server, null);
	}

	/**
	 * Wraps an existing COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public ILXPortfolioMgt(Object obj) throws IOException
	{
		// create the interface proxies
		d_IILXPortfolioMgtProxy = new IILXPortfolioMgtProxy(obj);
	}

	/**
	 * Explicitly clear any reference to the underlying COM object.
	 * <p>Generated via JIntegra v1.6.0.
	 */
	public void release()
	{
		// clear the references to the default interface proxies
		Cleaner.release(d_IILXPortfolioMgtProxy);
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
			return d_IILXPortfolioMgtProxy.getPropertyByName(propertyPath);
		}
		catch (AutomationException e)
		{
			// fillInStackTrace re-records the stack at this point, so the trace starts in this
			// wrapper and not inside the proxy. The same exception object is then rethrown.
			e.fillInStackTrace();

			throw e;
		}
		catch (NoSuchFieldException e)
		{
			// Same trace reset for a property path that does not resolve.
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
			return d_IILXPortfolioMgtProxy.getPropertyByName(propertyPath, params);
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
		return d_IILXPortfolioMgtProxy.invokeMethodByName(methodPath, params);
	}

	/**
	 * The row set is forwarded as is; nothing is checked here, so the proxy receives whatever is
	 * passed, null included. The other row-set methods below follow the same rule.
	 */
	public void addComponent(IILXWritableRowSet rowSet) throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.addComponent(rowSet);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	public void addPortfolio(IILXWritableRowSet rowSet) throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.addPortfolio(rowSet);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	public void deletePortfolio(IILXWritableRowSet rowSet) throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.deletePortfolio(rowSet);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	public void modifyComponent(IILXWritableRowSet rowSet) throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.modifyComponent(rowSet);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * The returned row set comes straight from the proxy, and no wrapper is added here.
	 */
	public IILXWritableRowSet getWritableRowSet() throws IOException, AutomationException
	{
		try
		{
			return d_IILXPortfolioMgtProxy.getWritableRowSet();
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * All four arguments are typed Object and forwarded untouched, so no type check happens before
	 * the COM call.
	 */
	public void setMetaData(Object rowSet, Object columnName, Object columnDescription, Object columnTypeEnum) throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.setMetaData(rowSet, columnName, columnDescription, columnTypeEnum);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	public void deleteComponent(IILXWritableRowSet rowSet) throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.deleteComponent(rowSet);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * Takes no argument, unlike reloadPortfolio, which is given a row set.
	 */
	public void refreshPortfolio() throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.refreshPortfolio();
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

	/**
	 * Only AutomationException has its trace reset; IOException passes through with its original
	 * trace.
	 */
	public void reloadPortfolio(IILXWritableRowSet rowSet) throws IOException, AutomationException
	{
		try
		{
			d_IILXPortfolioMgtProxy.reloadPortfolio(rowSet);
		}
		catch (AutomationException e)
		{
			e.fillInStackTrace();

			throw e;
		}
	}

}
