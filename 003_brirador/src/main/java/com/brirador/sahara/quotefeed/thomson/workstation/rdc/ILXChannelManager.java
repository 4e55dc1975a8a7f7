/*
 * Wraps a COM channel-manager object reached through J-Integra. It holds two proxies onto the same
 * remote object, one for the channel-manager interface and one for the automation interface. The
 * wrapper is built in one of two ways: by creating the component on a host, "localhost" by
 * default, or around an existing reference from getActiveObject, bindUsingMoniker or the caller.
 * Each typed channel call (getChannel, createChannel, registerChannel, registerForChannel,
 * getListOfChannels) goes through the channel-manager proxy, which is also the Dispatch behind
 * equals and hashCode. release hands both proxies to the J-Integra Cleaner.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;

import java.io.IOException;

/**
 * Wrapper class for object ILXChannelManager.
 * 
 * Fields and methods of ILXChannelManager aggregated by this class.
 */
public class ILXChannelManager implements com.linar.jintegra.RemoteObjRef, com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelManager
{

    /**
     * Class id that the host constructor and getActiveObject use to identify the component; the
     * Object constructor does not read it.
     */
    private static final    String                          CLSID                                           = "4f228f82-b770-11d1-b632-0000c09d73ef";

    /**
     * Automation-interface proxy. Each constructor sets it after the channel-manager proxy, and
     * release frees it. No typed call in this class routes through it.
     */
    private transient       IILXAutomationChannelManagerProxy          d_IILXAutomationChannelManagerProxy= null;

                          protected String getJintegraVersion()
                          {
                              return "1.6.0";
                          }

    /**
     * Returns the proxy itself, so calls made on the result skip this wrapper's exception
     * handling.
     */
    public IILXChannelManager getAsIILXChannelManager()
    {
        return d_IILXChannelManagerProxy;
    }

    public IILXAutomationChannelManager getAsIILXAutomationChannelManager()
    {
        return d_IILXAutomationChannelManagerProxy;
    }

    /**
     * Hands the argument as given to the proxy's equals, so the answer is whatever the proxy
     * decides for that object; while the proxy is null the result is false.
     */
    public boolean equals(Object other) {
        return getJintegraDispatch()==null?false:getJintegraDispatch().equals(other);
    }

    /**
     * Agrees with equals: 0 while the proxy is null, otherwise the proxy's own hash code.
     */
    public int hashCode() {
        return getJintegraDispatch()==null?0:getJintegraDispatch().hashCode();
    }

    /**
     * Attaches to an instance already running under CLSID instead of creating one. The returned
     * reference is then wrapped through the Object constructor, so both proxies share it.
     */
    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXChannelManager getActiveObject()  throws java.io.IOException, AutomationException
    {
        return new ILXChannelManager(
            Dispatch.getActiveObject(
                CLSID
            )
        );
    }

    /**
     * Like getActiveObject, but resolves the object from the caller's moniker display name.
     */
    public static com.brirador.sahara.quotefeed.thomson.workstation.rdc.ILXChannelManager bindUsingMoniker(String displayName)  throws java.io.IOException, AutomationException
    {
        return new ILXChannelManager(
            Dispatch.bindUsingMoniker(
                displayName
            )
        );
    }

    public Dispatch getJintegraDispatch()
    {
        return d_IILXChannelManagerProxy;
    }

    private transient               IILXChannelManagerProxy              d_IILXChannelManagerProxy;

    public ILXChannelManager(
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // Example: new ILXChannelManager() runs this("localhost") and so creates the component on
        // the local machine.
        this("localhost");
    }

    public ILXChannelManager(
           String targetHost
    )
        throws IOException,
               java.net.UnknownHostException
    {
        // The automation proxy is built from the channel-manager proxy, so that one must be
        // created first. Any exception leaves the constructor unchanged and no wrapper is
        // returned. UnknownHostException is caught first because it is a subclass of IOException.
        try {
            d_IILXChannelManagerProxy = new IILXChannelManagerProxy(
                CLSID,
                targetHost,
                null
            );
            d_IILXAutomationChannelManagerProxy = new IILXAutomationChannelManagerProxy(
                d_IILXChannelManagerProxy
            );
        }
        catch (java.net.UnknownHostException throwable) {
            throw throwable;
        }
        catch (java.io.IOException throwable) {
            throw throwable;
        }
    }

    public ILXChannelManager(
           Object unknown
    )
        throws IOException
    {
        // Both proxies are built directly from the same unknown reference, not one from the other
        // as in the host constructor.
        d_IILXChannelManagerProxy = new IILXChannelManagerProxy(
            unknown
        );
        d_IILXAutomationChannelManagerProxy = new IILXAutomationChannelManagerProxy(
            unknown
        );
    }

    public void release()
    {
        // Frees both proxies. The fields keep their references afterwards, so equals and hashCode
        // still see a non-null proxy.
        com.linar.jintegra.Cleaner.release(d_IILXChannelManagerProxy);
        com.linar.jintegra.Cleaner.release(d_IILXAutomationChannelManagerProxy);
    }

    public Object getPropertyByName(
           String identifier
    )
        throws java.lang.NoSuchFieldException,
               IOException, AutomationException
    {
        // Late-bound read of a property by name. fillInStackTrace in each catch replaces the
        // recorded trace with one taken inside this method, so the trace starts at the wrapper
        // call. IOException is not caught and keeps its original trace.
        try {
            return d_IILXChannelManagerProxy.getPropertyByName(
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
            return d_IILXChannelManagerProxy.getPropertyByName(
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
        // No try block here, so every exception reaches the caller with the trace recorded where
        // it was thrown.
        return d_IILXChannelManagerProxy.invokeMethodByName(
            identifier,
            parameter
        );
    }

    public IILXChannel getChannel(
           String channelName
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        // Only AutomationException has its trace refilled; IOException passes through as thrown.
        try {
            return d_IILXChannelManagerProxy.getChannel(
                channelName
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void registerChannel(
           String filter,
           String sourceName,
           IILXChannelManagerListener callParam
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            d_IILXChannelManagerProxy.registerChannel(
                filter,
                sourceName,
                callParam
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public IILXChannel createChannel(
           String channelName,
           String filter,
           Object dbRef,
           Object sRef,
           Object tname,
           Object tlist,
           int statusType,
           int sessionId
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // All eight arguments are forwarded in declared order; statusType and sessionId pass
            // as plain ints.
            return d_IILXChannelManagerProxy.createChannel(
                channelName,
                filter,
                dbRef,
                sRef,
                tname,
                tlist,
                statusType,
                sessionId
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getListOfChannels()
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // The result is typed Object, so callers cast it to whatever type the proxy actually
            // returns.
            return d_IILXChannelManagerProxy.getListOfChannels();
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public void registerForChannel(
           String filter,
           String sourceName,
           IILXChannelManagerListener callParam
    )
        throws IOException,
               com.linar.jintegra.AutomationException
    {
        try {
            // Same argument shape as registerChannel but a separate remote method; the wrapper
            // adds only the trace refill.
            d_IILXChannelManagerProxy.registerForChannel(
                filter,
                sourceName,
                callParam
            );
        }
        catch (com.linar.jintegra.AutomationException e) {
            e.fillInStackTrace();
            throw e;
        }
    }
}
