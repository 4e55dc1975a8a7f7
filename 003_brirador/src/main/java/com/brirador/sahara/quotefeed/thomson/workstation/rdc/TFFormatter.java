/*
 * Wraps one remote formatting component behind two interface views and forwards each typed call to
 * it. An instance is built by creating the component by class id on a named host (localhost by
 * default), attaching to a running instance, binding through a moniker, or wrapping a dispatch
 * object the caller already holds. The ITFFormatter2 proxy carries all calls as well as identity,
 * equality and hashing. The ITFFormatter proxy is only handed out through getAsITFFormatter and
 * freed in release.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class TFFormatter implements RemoteObjRef,ITFFormatter2,ITFFormatter
{
    private static final String CLSID = "6e18041a-65fd-48c1-a21e-b213a4de7449";
    /**
     * Both proxy fields are transient, so a deserialized instance holds null here;
     * getJintegraDispatch then returns null, equals answers false and hashCode 0.
     */
    private transient ITFFormatter2Proxy d_ITFFormatter2Proxy = null;
    /**
     * Second view typed as the ITFFormatter interface; none of the forwarding methods below call
     * through it.
     */
    private transient ITFFormatterProxy d_ITFFormatterProxy = null;
    protected String getJintegraVersion()
    {
        return "1.6.0";
    }
    public ITFFormatter2 getAsITFFormatter2()
    {
        return d_ITFFormatter2Proxy;
    }
    public ITFFormatter getAsITFFormatter()
    {
        return d_ITFFormatterProxy;
    }
    public boolean equals(Object obj)
    {
        // Equality is delegated to the primary proxy, and without a proxy nothing is equal.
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
    public static TFFormatter getActiveObject()
        throws AutomationException, IOException
    {
        // Attaches to an instance already running under this class id instead of creating a new
        // one.
        return new TFFormatter(Dispatch.getActiveObject(CLSID));
    }
    public static TFFormatter bindUsingMoniker(String MonikerName)
        throws AutomationException, IOException
    {
        // The runtime resolves the moniker string, and the object it returns is wrapped as in the
        // Object constructor.
        return new TFFormatter(Dispatch.bindUsingMoniker(MonikerName));
    }
    public Dispatch getJintegraDispatch()
    {
        return d_ITFFormatter2Proxy;
    }
    public TFFormatter() throws IOException,  UnknownHostException
    {
        // The no-argument form creates the component on the local machine.
        this("localhost");
    }
    public TFFormatter(String serverName) throws IOException,  UnknownHostException
    {
        // The remote object is created by class id here, so IOException or UnknownHostException
        // surface from construction.
        d_ITFFormatter2Proxy = new ITFFormatter2Proxy(CLSID,serverName,null);
        // The ITFFormatter proxy is built from the proxy just made rather than from the class id,
        // so no second creation by class id happens here.
        d_ITFFormatterProxy = new ITFFormatterProxy(d_ITFFormatter2Proxy);
    }
    public TFFormatter(Object dispatchToWrap)
        throws IOException
    {
        d_ITFFormatter2Proxy = new ITFFormatter2Proxy(dispatchToWrap);
        // Both proxies wrap the same supplied object.
        d_ITFFormatterProxy = new ITFFormatterProxy(dispatchToWrap);
    }
    public void release()
    {
        // Releases the primary proxy first, then the secondary one; the fields still hold their
        // references afterwards.
        Cleaner.release(d_ITFFormatter2Proxy);
        Cleaner.release(d_ITFFormatterProxy);
    }
    public Object getPropertyByName(java.lang.String name)
        throws NoSuchFieldException, IOException, AutomationException
    {
        try
        {
            return d_ITFFormatter2Proxy.getPropertyByName(name);
        }
        catch (AutomationException oo)
        {
            // fillInStackTrace replaces the recorded stack with the current one, so the rethrown
            // trace starts at this wrapper rather than inside the proxy.
            oo.fillInStackTrace();
            throw oo;
        }
        catch (NoSuchFieldException oo)
        {
            // An unknown property name is rethrown the same way, its trace likewise starting here.
            oo.fillInStackTrace();
            throw oo;
        }
    }
    public Object getPropertyByName(java.lang.String name, Object param)
        throws NoSuchFieldException, IOException, AutomationException
    {
        try
        {
            return d_ITFFormatter2Proxy.getPropertyByName(name, param);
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
        // Unlike the property lookups, exceptions from the proxy pass through with their stack
        // traces unchanged.
        return d_ITFFormatter2Proxy.invokeMethodByName(name, params);
    }
    /**
     * <p>Auto-generated method to represent the <code>ConvertHkTstampToUnixTime</code>
     * method of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter2</code>
     * interface.</p>
     */
    public int convertHkTstampToUnixTime(String bstrTstamp)
        throws IOException, AutomationException
    {
        // Call the method via the proxy.
        try
        {
            // The timestamp string goes to the remote object unchanged and its int result is
            // returned as is.
            return d_ITFFormatter2Proxy.convertHkTstampToUnixTime(bstrTstamp);
        }
        catch (AutomationException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
    /**
     * <p>Auto-generated method to represent the <code>ConvertCustomTstampToHkTstamp</code>
     * method of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter2</code>
     * interface.</p>
     */
    public String convertCustomTstampToHkTstamp(String bstrCustomTstamp, int lYear, int lMonth, short iDay, int lHour, short iMinutes)
        throws IOException, AutomationException
    {
        // Call the method via the proxy.
        try
        {
            // Day and minutes travel as short and the other date parts as int, in the order
            // received.
            return d_ITFFormatter2Proxy.convertCustomTstampToHkTstamp(bstrCustomTstamp, lYear, lMonth, iDay, lHour, iMinutes);
        }
        catch (AutomationException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
    /**
     * <p>Auto-generated method to represent the <code>ConvertCustomTstampToUnixTime</code>
     * method of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter2</code>
     * interface.</p>
     */
    public int convertCustomTstampToUnixTime(String bstrCustomTstamp, int lYear, int lMonth, short iDay, int lHour, short iMinutes)
        throws IOException, AutomationException
    {
        // Call the method via the proxy.
        try
        {
            return d_ITFFormatter2Proxy.convertCustomTstampToUnixTime(bstrCustomTstamp, lYear, lMonth, iDay, lHour, iMinutes);
        }
        catch (AutomationException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
    /**
     * <p>Auto-generated method to represent the <code>GetFormattedValue</code>
     * method of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter2</code>
     * interface.</p>
     */
    public String getFormattedValue(float dValue, int lSigDigits)
        throws IOException, AutomationException
    {
        // Call the method via the proxy.
        try
        {
            // dValue is a float despite its prefix, and lSigDigits is forwarded without any range
            // check here.
            return d_ITFFormatter2Proxy.getFormattedValue(dValue, lSigDigits);
        }
        catch (AutomationException oo)
        {
            oo.fillInStackTrace();
            throw oo;
        }
    }
}
