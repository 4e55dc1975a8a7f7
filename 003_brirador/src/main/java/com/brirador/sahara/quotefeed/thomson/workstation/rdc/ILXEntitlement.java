/*
 * Wraps a COM entitlement object through one J-Integra proxy and forwards permission queries to
 * it. isEntitled and isServiceTableEntitled return a boolean, isFeatureEntitled and getBetaEnts
 * pass data through array arguments, and getFeatureAndExchangeInformations returns a row set. The
 * typed calls refresh the stack trace of an AutomationException before rethrowing, while
 * IOException passes through untouched. The proxy is created on a host, "localhost" by default, or
 * around an existing reference, and release hands it to the J-Integra Cleaner.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;

import java.io.IOException;

/**
 * Wrapper class for object ILXEntitlement.
 * 
 * Class ILXEntitlement
 * Fields and methods of ILXEntitlement aggregated by this class.
 */
public class ILXEntitlement implements com.linar.jintegra.RemoteObjRef, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXEntitlement
{

    /**
     * Class id used by the host constructor and getActiveObject to identify the component.
     */
    private static final    String                          CLSID                                           = "a8275136-bf64-11d2-9122-00c04f948ee4";

                          protected String getJintegraVersion()
                          {
                              return "1.6.0";
                          }

    public IILXEntitlement getAsIILXEntitlement()
    {
        return d_IILXEntitlementProxy;
    }

    public boolean equals(Object other) {
        // Passes the argument unchanged to the proxy's equals; false while the proxy is null, and
        // hashCode then returns 0.
        return getJintegraDispatch()==null?false:getJintegraDispatch().equals(other);
    }

    public int hashCode() {
        return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
    }

    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXEntitlement getActiveObject()  throws java.io.IOException, AutomationException
    {
        // Attaches to an instance already running under CLSID and wraps the returned reference
        // through the Object constructor.
        return new ILXEntitlement(
            Dispatch.getActiveObject(
                CLSID
            )
        );
    }

    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXEntitlement bindUsingMoniker(String displayName)  throws java.io.IOException, AutomationException
    {
        return new ILXEntitlement(
            Dispatch.bindUsingMoniker(
                displayName
            )
        );
    }

    public Dispatch getJintegraDispatch()
    {
        return d_IILXEntitlementProxy;
    }

    private transient               IILXEntitlementProxy              d_IILXEntitlementProxy;

    public ILXEntitlement(
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // Example: new ILXEntitlement() becomes this("localhost").
        this("localhost");
    }

    public ILXEntitlement(
           String targetHost
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // Any exception from creating the proxy is rethrown unchanged, so no wrapper is returned.
        // UnknownHostException is caught first because it is a subclass of IOException.
        try {
            d_IILXEntitlementProxy = new IILXEntitlementProxy(
                CLSID,
                targetHost,
                null
            );
        }
        catch (java.net.UnknownHostException throwable) {
            throw throwable;
        }
        catch (java.io.IOException throwable) {
            throw throwable;
        }
    }

    public ILXEntitlement(
           Object unknown
    )
        throws IOException
    {
        // Wraps an existing reference; CLSID is not used on this path.
        d_IILXEntitlementProxy = new IILXEntitlementProxy(
            unknown
        );
    }

    public void release()
    {
        // The field keeps its reference after release.
        com.linar.jintegra.Cleaner.release(d_IILXEntitlementProxy);
    }

    public Object getPropertyByName(
           String identifier
    )
        throws java.lang.NoSuchFieldException,
               IOException, AutomationException
    {
        try {
            // Both caught exception types get their trace replaced by fillInStackTrace at this
            // method before being rethrown.
            return d_IILXEntitlementProxy.getPropertyByName(
                identifier
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (java.lang.NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(
           String identifier,
           Object parameter
    )
        throws java.lang.NoSuchFieldException,
               IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            return d_IILXEntitlementProxy.getPropertyByName(
                identifier,
                parameter
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
        catch (java.lang.NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object invokeMethodByName(
           String identifier,
           Object[] parameter
    )
        throws java.lang.NoSuchMethodException,
               IOException,
               com.linar.jintegra.AutomationException
    {
        // No try block, so exceptions keep their original traces.
        return d_IILXEntitlementProxy.invokeMethodByName(
            identifier,
            parameter
        );
    }

    public boolean isEntitled(
           String ServiceTableID
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // The boolean comes straight from the proxy. A failed call surfaces as an exception
            // rather than as false, so callers must handle both outcomes.
            return d_IILXEntitlementProxy.isEntitled(
                ServiceTableID
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void isFeatureEntitled(
           String Exchange,
           int[] IN_FeatureId,
           int[] Ret_FeatureId
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Exchange and both int arrays go to the proxy as given. J-Integra passes by-reference
            // parameters as arrays, so any values the component writes back appear in these
            // caller-supplied arrays after the call.
            d_IILXEntitlementProxy.isFeatureEntitled(
                Exchange,
                IN_FeatureId,
                Ret_FeatureId
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public boolean isServiceTableEntitled(
           int IN_SrvTblId,
           String Exchange
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Takes a numeric service-table id plus exchange, unlike isEntitled, which takes a
            // single string.
            return d_IILXEntitlementProxy.isServiceTableEntitled(
                IN_SrvTblId,
                Exchange
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXRowSet getFeatureAndExchangeInformations(
           int feature
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Returns the proxy's row set for the given feature as is.
            return d_IILXEntitlementProxy.getFeatureAndExchangeInformations(
                feature
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void getBetaEnts(
           String[] allText
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Returns nothing directly; any text the component writes back appears in the caller's
            // String array, element 0 under J-Integra's by-reference array convention.
            d_IILXEntitlementProxy.getBetaEnts(
                allText
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
