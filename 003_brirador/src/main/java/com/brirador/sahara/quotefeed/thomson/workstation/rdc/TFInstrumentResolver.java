/*
 * Wraps one remote instrument-resolving component through a single proxy and forwards each call to
 * it. An instance is built by creating the component by class id on a host (localhost by default),
 * attaching to a running instance, binding through a moniker, or wrapping an existing dispatch
 * object. resolve and resolveEx pass symbol strings, the latter with an extra context string, and
 * return the remote row set. Equality, hashing and release all act on that same proxy.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class TFInstrumentResolver implements RemoteObjRef,ITFInstrumentResolver
{
    private static final String CLSID = "0644f1cb-abff-4d70-abc3-25d616416701";
    /**
     * This field is transient, so after deserialization it is null, which leaves equals false,
     * hashCode 0 and getAsITFInstrumentResolver null.
     */
    private transient ITFInstrumentResolverProxy d_ITFInstrumentResolverProxy = null;
    protected String getJintegraVersion()
    {
        return "1.6.0";
    }
    public ITFInstrumentResolver getAsITFInstrumentResolver()
    {
        return d_ITFInstrumentResolverProxy;
    }
    public boolean equals(Object obj)
    {
        // Equality and hash both come from the proxy, so they agree; with no proxy nothing is
        // equal and the hash is 0.
        if ( getJintegraDispatch() == null )
            return false;
        return getJintegraDispatch().equals(obj);
    }
    public int hashCode()
    {
        if ( getJintegraDispatch() == null )
	    return 0;
        return getJintegraDispatch().hashCode();
    }
    public static TFInstrumentResolver getActiveObject()
        throws AutomationException, IOException
    {
        // Attaches to an instance already running under this class id.
        return new TFInstrumentResolver(Dispatch.getActiveObject(CLSID));
    }
    public static TFInstrumentResolver bindUsingMoniker(String MonikerName)
        throws AutomationException, IOException
    {
        // The object the runtime binds for the moniker is wrapped as in the Object constructor.
        return new TFInstrumentResolver(Dispatch.bindUsingMoniker(MonikerName));
    }
    public Dispatch getJintegraDispatch()
    {
        return d_ITFInstrumentResolverProxy;
    }
    public TFInstrumentResolver() throws IOException,  UnknownHostException
    {
        this("localhost");
    }
    public TFInstrumentResolver(String serverName) throws IOException,  UnknownHostException
    {
        // Creating the component by class id on serverName contacts that host now, so failures
        // surface from the constructor.
        d_ITFInstrumentResolverProxy = new ITFInstrumentResolverProxy(CLSID,serverName,null);
    }
    public TFInstrumentResolver(Object dispatchToWrap)
        throws IOException
    {
        // Wraps a dispatch object the caller already holds, without creating a new component.
        d_ITFInstrumentResolverProxy = new ITFInstrumentResolverProxy(dispatchToWrap);
    }
    public void release()
    {
        // Frees the single proxy; the field still holds its reference afterwards.
        Cleaner.release(d_ITFInstrumentResolverProxy);
    }
    public Object getPropertyByName(java.lang.String name)
        throws NoSuchFieldException, IOException, AutomationException
    {
        try
        {
            return d_ITFInstrumentResolverProxy.getPropertyByName(name);
        }
        catch (AutomationException oo)
        {
            // fillInStackTrace resets the trace to this frame before rethrowing, so it starts at
            // the wrapper rather than inside the proxy.
            oo.fillInStackTrace();
            throw oo;
        }
        catch (NoSuchFieldException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
    public Object getPropertyByName(java.lang.String name, Object param)
        throws NoSuchFieldException, IOException, AutomationException
    {
        try
        {
            return d_ITFInstrumentResolverProxy.getPropertyByName(name, param);
        }
        catch (AutomationException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
        catch (NoSuchFieldException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
    public Object invokeMethodByName(java.lang.String name, Object[] params)
        throws NoSuchMethodException, IOException, AutomationException
    {
        // Exceptions from the proxy pass through here with their stack traces unchanged.
        return d_ITFInstrumentResolverProxy.invokeMethodByName(name, params);
    }
    /**
     * <p>Auto-generated method to represent the <code>Resolve</code>
     * method of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFInstrumentResolver</code>
     * interface.</p>
     */
    public IILXRowSet resolve(String bstrSymbol)
        throws IOException, AutomationException
    {
        // Call the method via the proxy.
        try
        {
            // Returns the row set that the remote resolve produces for the symbol; bstrSymbol is
            // not checked for null or empty here.
            return d_ITFInstrumentResolverProxy.resolve(bstrSymbol);
        }
        catch (AutomationException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
    /**
     * <p>Auto-generated method to represent the <code>ResolveEx</code>
     * method of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFInstrumentResolver</code>
     * interface.</p>
     */
    public IILXRowSet resolveEx(String bstrSymbol, String bstrContext)
        throws IOException, AutomationException
    {
        // Call the method via the proxy.
        try
        {
            // Works like resolve, with a context string passed alongside the symbol.
            return d_ITFInstrumentResolverProxy.resolveEx(bstrSymbol, bstrContext);
        }
        catch (AutomationException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
}
