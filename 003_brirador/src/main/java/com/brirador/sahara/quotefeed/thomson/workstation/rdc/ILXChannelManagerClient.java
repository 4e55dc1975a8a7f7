/*
 * Wraps a COM channel-manager client object through a single J-Integra proxy. The proxy is created
 * on a host, "localhost" by default, or around an existing reference from getActiveObject,
 * bindUsingMoniker or the caller. Beyond late-bound property and method access, the class offers
 * only event subscription: add and remove pass a _IILXChannelManagerClient listener to the proxy
 * under one fixed interface id string. The same proxy is the Dispatch behind equals and hashCode,
 * and release hands it to the J-Integra Cleaner.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;

import java.io.IOException;

/**
 * Wrapper class for object ILXChannelManagerClient.
 * 
 * ILXChannelManagerClient Class.
 */
public class ILXChannelManagerClient implements com.linar.jintegra.RemoteObjRef, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManagerClient
{

    /**
     * Class id used by the host constructor and getActiveObject to identify the component.
     */
    private static final    String                          CLSID                                           = "ec0c5b48-ce2c-11d1-90d2-00c04f948ee4";

                          protected String getJintegraVersion()
                          {
                              return "1.6.0";
                          }

    public IILXChannelManagerClient getAsIILXChannelManagerClient()
    {
        return d_IILXChannelManagerClientProxy;
    }

    /**
     * Passes the argument unchanged to the proxy's equals; false while the proxy is null, and
     * hashCode then gives 0.
     */
    public boolean equals(Object other) {
        return getJintegraDispatch()==null?false:getJintegraDispatch().equals(other);
    }

    public int hashCode() {
        return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
    }

    /**
     * Attaches to a running instance under CLSID and wraps the returned reference through the
     * Object constructor.
     */
    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXChannelManagerClient getActiveObject()  throws java.io.IOException, AutomationException
    {
        return new ILXChannelManagerClient(
            Dispatch.getActiveObject(
                CLSID
            )
        );
    }

    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXChannelManagerClient bindUsingMoniker(String displayName)  throws java.io.IOException, AutomationException
    {
        return new ILXChannelManagerClient(
            Dispatch.bindUsingMoniker(
                displayName
            )
        );
    }

    public Dispatch getJintegraDispatch()
    {
        return d_IILXChannelManagerClientProxy;
    }

    /**
     * The only proxy; it is transient, so it is not serialized with the wrapper.
     */
    private transient               IILXChannelManagerClientProxy              d_IILXChannelManagerClientProxy;


        /**
         * Subscribes the listener under the fixed id string, passing this wrapper as the third
         * argument. remove uses the identical string, so a listener added here is removed under
         * the same id.
         */
        public void add_IILXChannelManagerClientListener(com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient listener)
            throws IOException
        {
            this.d_IILXChannelManagerClientProxy.addListener(
                "1a71f92c-c036-11d1-90d1-00c04f948ee4",
                listener,
                this
            );
        }

        /**
         * Passes the same id and the listener to the proxy's removeListener.
         */
        public void remove_IILXChannelManagerClientListener(com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient listener)
            throws IOException
        {
            this.d_IILXChannelManagerClientProxy.removeListener(
                "1a71f92c-c036-11d1-90d1-00c04f948ee4",
                listener
            );
        }

    public ILXChannelManagerClient(
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // Example: new ILXChannelManagerClient() becomes this("localhost").
        this("localhost");
    }

    public ILXChannelManagerClient(
           String targetHost
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // Creates the component from CLSID on the target host. Either caught exception is rethrown
        // unchanged, and no wrapper is returned.
        try {
            d_IILXChannelManagerClientProxy = new IILXChannelManagerClientProxy(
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

    public ILXChannelManagerClient(
           Object unknown
    )
        throws IOException
    {
        // Wraps an existing reference without using CLSID.
        d_IILXChannelManagerClientProxy = new IILXChannelManagerClientProxy(
            unknown
        );
    }

    public void release()
    {
        // The field keeps its reference after release, so equals and hashCode still see it.
        com.linar.jintegra.Cleaner.release(d_IILXChannelManagerClientProxy);
    }

    public Object getPropertyByName(
           String identifier
    )
        throws java.lang.NoSuchFieldException,
               IOException, AutomationException
    {
        // On AutomationException or NoSuchFieldException, fillInStackTrace replaces the trace with
        // one recorded here before rethrowing.
        try {
            return d_IILXChannelManagerClientProxy.getPropertyByName(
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
            return d_IILXChannelManagerClientProxy.getPropertyByName(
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
        // Not wrapped in try, so exceptions keep the trace from where they were thrown.
        return d_IILXChannelManagerClientProxy.invokeMethodByName(
            identifier,
            parameter
        );
    }
}
