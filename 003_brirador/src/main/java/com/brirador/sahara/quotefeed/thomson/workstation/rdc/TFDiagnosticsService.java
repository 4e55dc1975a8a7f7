/*
 * Wraps a diagnostics-service proxy in a plain Java object. Every constructor and factory builds
 * one ITFDiagnosticsServiceProxy, and the statistic and by-name methods forward to it. Most
 * forwarders catch AutomationException, and the property getters also catch NoSuchFieldException;
 * they refill the stack trace and rethrow, so the trace starts at this wrapper.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

public class TFDiagnosticsService
    implements RemoteObjRef, ITFDiagnosticsService
{
    /**
     * The field is transient, so a deserialised instance holds null here; equals then returns
     * false and hashCode returns 0.
     */
    private transient ITFDiagnosticsServiceProxy d_ITFDiagnosticsServiceProxy = null;
    private static final String CLSID = "9924fe07-8968-44d8-bd39-a2da03faedd9";

    protected String getJintegraVersion()
    {
        return "1.6.0";
    }

    /**
     * Returns the same proxy object as getJintegraDispatch.
     */
    public ITFDiagnosticsService getAsITFDiagnosticsService()
    {
        return d_ITFDiagnosticsServiceProxy;
    }

    public boolean equals(Object obj)
    {
        // Equality is decided by the proxy's equals applied to obj itself, not to obj's proxy, and
        // is false when no proxy is held.
        return (getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj));
    }

    public int hashCode()
    {
        return (getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode());
    }

    public static TFDiagnosticsService getActiveObject() throws AutomationException, java.io.IOException
    {
        // Looks up a running instance by CLSID and wraps it through the Object constructor.
        Object obj = Dispatch.getActiveObject(CLSID);
        return new TFDiagnosticsService(obj);
    }

    public static TFDiagnosticsService bindUsingMoniker(String moniker) throws AutomationException, java.io.IOException
    {
        // Dispatch resolves the moniker, and the result is wrapped the same way.
        Object obj = Dispatch.bindUsingMoniker(moniker);
        return new TFDiagnosticsService(obj);
    }

    public Dispatch getJintegraDispatch()
    {
        return d_ITFDiagnosticsServiceProxy;
    }

    public TFDiagnosticsService() throws java.io.IOException, java.net.UnknownHostException
    {
        // The host defaults to localhost.
        this("localhost");
    }

    public TFDiagnosticsService(String host) throws java.io.IOException, java.net.UnknownHostException
    {
		d_ITFDiagnosticsServiceProxy = new ITFDiagnosticsServiceProxy(CLSID, host, null);
    }

    public TFDiagnosticsService(Object target) throws java.io.IOException
    {
        d_ITFDiagnosticsServiceProxy = new ITFDiagnosticsServiceProxy(target);
    }

    public void release()
    {
        // Hands the proxy to Cleaner.release; the field itself is not cleared here.
        Cleaner.release(d_ITFDiagnosticsServiceProxy);
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        try
        {
            return d_ITFDiagnosticsServiceProxy.getPropertyByName(name);
        }
        catch (AutomationException _exc)
        {
            // fillInStackTrace replaces the recorded trace with the current one, so the rethrown
            // exception shows this wrapper as its origin and loses the frames recorded on the
            // proxy side.
            _exc.fillInStackTrace();
            throw _exc;
        }
        catch (NoSuchFieldException _exc)
        {
            _exc.fillInStackTrace();
            throw _exc;
        }
    }

    public Object getPropertyByName(String name, Object value) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        try
        {
            return d_ITFDiagnosticsServiceProxy.getPropertyByName(name, value);
        }
        catch (AutomationException _exc)
        {
            _exc.fillInStackTrace();
            throw _exc;
        }
        catch (NoSuchFieldException _exc)
        {
            _exc.fillInStackTrace();
            throw _exc;
        }
    }

    public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, java.io.IOException, AutomationException
    {
        // Unlike the other forwarders, this one lets exceptions pass through with their traces
        // untouched.
        return d_ITFDiagnosticsServiceProxy.invokeMethodByName(name, args);
    }

    public void addDynamicStatistic(String bstrName, String bstrCategory, String bstrSubCategory, Object varIniValue, byte bstype) throws java.io.IOException, AutomationException
    {
        try
        {
            d_ITFDiagnosticsServiceProxy.addDynamicStatistic(bstrName, bstrCategory, bstrSubCategory, varIniValue, bstype);
        }
        catch (AutomationException _exc)
        {
            // Only AutomationException is refilled here; an IOException propagates with its
            // original trace.
            _exc.fillInStackTrace();
            throw _exc;
        }
    }

    public void updateStatistic(String bstrName, Object varValue) throws java.io.IOException, AutomationException
    {
        try
        {
            // Same pattern as addDynamicStatistic; varValue is forwarded as given.
            d_ITFDiagnosticsServiceProxy.updateStatistic(bstrName, varValue);
        }
        catch (AutomationException _exc)
        {
            _exc.fillInStackTrace();
            throw _exc;
        }
    }
}
