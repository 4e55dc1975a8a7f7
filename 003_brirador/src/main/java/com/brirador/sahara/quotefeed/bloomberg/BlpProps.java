/*
 * Wraps a COM object, identified by the class id below, in a J-Integra Dispatch so that callers
 * can read its properties and invoke its methods by name. Instances come from the static binders,
 * which look up an existing object and pass it to the Object constructor. Each accessor then
 * forwards to the held dispatch, and release hands that dispatch to the Cleaner.
 */
package com.brirador.sahara.quotefeed.bloomberg;

import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Cleaner;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.RemoteObjRef;

import java.io.IOException;
import java.net.UnknownHostException;

public class BlpProps implements RemoteObjRef {

    protected String getJintegraVersion() {
        return "1.6.0";
    }

    /**
     * Unique COM identifier for the class.
     */
    private static final String CLSID = "faf1ea90-98f4-11d2-a0ab-00805f01c257";

    /**
     * Set only by the Object constructor; every other member reads it.
     */
    private transient Dispatch d_dispatchProxy = null;

    /**
     * Both equals and hashCode go to the dispatch. With no dispatch set, equals is false even when
     * an object is compared with itself, and hashCode is 0.
     */
    @Override
    public boolean equals(Object obj) {
        return getJintegraDispatch() == null ? false : getJintegraDispatch().equals(obj);
    }

    @Override
    public int hashCode() {
        return getJintegraDispatch() == null ? 0 : getJintegraDispatch().hashCode();
    }

    /**
     * Attaches to an instance already running under CLSID instead of creating one.
     */
    public static BlpProps getActiveObject() throws AutomationException, IOException {
        return new BlpProps(Dispatch.getActiveObject(CLSID));
    }

    public static BlpProps bindUsingMoniker(String monikerString) throws AutomationException, IOException {
        return new BlpProps(Dispatch.bindUsingMoniker(monikerString));
    }

    public Dispatch getJintegraDispatch() {
        return d_dispatchProxy;
    }

    public BlpProps() throws IOException, UnknownHostException {
        this("localhost");
    }

    public BlpProps(String hostName) throws IOException, UnknownHostException {
    }

    /**
     * Binds to existing remote object.
     */
    public BlpProps(Object remoteObject) throws IOException {
        d_dispatchProxy = new Dispatch(remoteObject);
    }

    public void release() {
        Cleaner.release(d_dispatchProxy);
    }

    public Object getPropertyByName(String propertyName) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_dispatchProxy.getPropertyByName(propertyName);
        } catch (AutomationException e) {
            // Refilling the stack trace makes the rethrown exception's trace start at this method
            // instead of inside the dispatch layer.
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    public Object getPropertyByName(String propertyName, Object arg1) throws NoSuchFieldException, IOException, AutomationException {
        try {
            return d_dispatchProxy.getPropertyByName(propertyName, arg1);
        } catch (AutomationException e) {
            e.fillInStackTrace();
            throw e;
        } catch (NoSuchFieldException e) {
            e.fillInStackTrace();
            throw e;
        }
    }

    /**
     * Unlike the getters, this method lets exceptions pass through without refilling their trace.
     */
    public Object invokeMethodByName(String methodName, Object[] args) throws NoSuchMethodException, IOException, AutomationException {
        return d_dispatchProxy.invokeMethodByName(methodName, args);
    }

}
