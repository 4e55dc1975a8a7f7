/*
 * Wraps a COM subscriber object so Java code can drive it through IILXSubscriber and receive its
 * events through a _lIILXSubscriberListenerAuto. Every call goes to one IILXSubscriberProxy, made
 * in a constructor or by the static getActiveObject and bindUsingMoniker factories. Besides
 * property lookup and registering listeners, the calls run, traceRefCount and traceModuldLockCount
 * each forward to the proxy with no arguments and rethrow AutomationException after refilling its
 * stack trace.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class ILXSubscriber implements RemoteObjRef, IILXSubscriber
{
    private static final String CLSID = "c6311a75-d9e8-11d1-8316-0000c03773ef";

    protected String getJintegraVersion()
    {
        return "1.6.0";
    }

    public IILXSubscriber getAsIILXSubscriber()
    {
        return this.proxy;
    }

    public boolean equals(Object obj)
    {
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }

    public int hashCode()
    {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    public static ILXSubscriber getActiveObject()
            throws AutomationException, IOException
    {
        return new ILXSubscriber(Dispatch.getActiveObject("c6311a75-d9e8-11d1-8316-0000c03773ef"));
    }

    public static ILXSubscriber bindUsingMoniker(String monikerName) throws AutomationException, IOException
    {
        return new ILXSubscriber(Dispatch.bindUsingMoniker(monikerName));
    }

    public Dispatch getJintegraDispatch()
    {
        return this.proxy;
    }

    private transient IILXSubscriberProxy proxy = null;

    /**
     * Registers the listener under a fixed interface id string and passes this wrapper along as
     * the third argument.
     */
    public void add_lIILXSubscriberListenerAutoListener(_lIILXSubscriberListenerAuto obj)
            throws IOException
    {
        this.proxy.addListener("613c2393-d9ef-11d1-8316-0000c03773ef", obj, this);
    }

    /**
     * Uses the same id string as the add method, and omits this wrapper.
     */
    public void remove_lIILXSubscriberListenerAutoListener(_lIILXSubscriberListenerAuto obj)
            throws IOException
    {
        this.proxy.removeListener("613c2393-d9ef-11d1-8316-0000c03773ef", obj);
    }

    /**
     * Delegates to the host constructor with "localhost", so a new object is created locally.
     */
    public ILXSubscriber()
            throws IOException, UnknownHostException
    {
        this("localhost");
    }

    public ILXSubscriber(String host)
            throws IOException, UnknownHostException
    {
        this.proxy = new IILXSubscriberProxy("c6311a75-d9e8-11d1-8316-0000c03773ef", host, null);
    }

    /**
     * Wraps an existing object instead of creating one, which is how the two static factories
     * build their results.
     */
    public ILXSubscriber(Object obj)
            throws IOException
    {
        this.proxy = new IILXSubscriberProxy(obj);
    }

    /**
     * The proxy field stays set after Cleaner gets it.
     */
    public void release()
    {
        Cleaner.release(this.proxy);
    }

    public Object getPropertyByName(String name)
            throws NoSuchFieldException, IOException, AutomationException
    {
        try {
            return this.proxy.getPropertyByName(name); } catch (AutomationException e) {
            // The trace is refilled so it starts at this wrapper, and the exception is then
            // rethrown unchanged.
            e.fillInStackTrace(); throw e; } catch (NoSuchFieldException e1) {
            e1.fillInStackTrace(); throw e1;
        }
    }

    public Object getPropertyByName(String name, Object index)
            throws NoSuchFieldException, IOException, AutomationException
    {
        try {
            return this.proxy.getPropertyByName(name, index); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e; } catch (NoSuchFieldException e1) {
            e1.fillInStackTrace(); throw e1;
        }
    }

    /**
     * Catches nothing, so exceptions keep the proxy's stack trace.
     */
    public Object invokeMethodByName(String methodName, Object[] parameters)
            throws NoSuchMethodException, IOException, AutomationException
    {
        return this.proxy.invokeMethodByName(methodName, parameters);
    }

    /**
     * Takes no arguments and returns nothing, so its only effect is whatever the proxy does.
     */
    public void traceRefCount()
            throws IOException, AutomationException
    {
        try {
            this.proxy.traceRefCount(); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    public void traceModuldLockCount()
            throws IOException, AutomationException
    {
        try {
            this.proxy.traceModuldLockCount(); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }

    /**
     * Blocks for as long as the proxy's run call takes, since it is forwarded on the calling
     * thread.
     */
    public void run()
            throws IOException, AutomationException
    {
        try {
            this.proxy.run(); } catch (AutomationException e) {
            e.fillInStackTrace(); throw e;
        }
    }
}
