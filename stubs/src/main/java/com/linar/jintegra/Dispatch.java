package com.linar.jintegra;

import java.io.IOException;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for J-Integra's Dispatch, the base of the generated COM proxies. The real bridge
 * reaches the COM server by DCOM; this one reaches a COM object in the same JVM: an object that a
 * feed registers under its CLSID or ProgID (register), or any Java object handed to a proxy. A
 * call by name or vtable slot goes to that object's public method of the same name with the call's
 * arguments, the result holder (the last argument of a vtable call) left out; its return value
 * fills the holder, wrapped in the proxy class the interface description names. With no object
 * registered for a CLSID, creating the proxy fails as DCOM does when no server answers.
 * Event sinks added with addListener are handed to the object's addListener(String, Object), if
 * it has one.
 */
public class Dispatch {
    public static final int METHOD = 1, PROPERTYGET = 2, PROPERTYPUT = 4;
    public static final int DISPATCH_METHOD = METHOD, DISPATCH_PROPERTYGET = PROPERTYGET, DISPATCH_PROPERTYPUT = PROPERTYPUT;

    private static final Map<String, Object> SERVERS = new ConcurrentHashMap<>();

    /** The COM object the calls go to. */
    protected Object target;
    private String iid;

    /** A COM class whose every creation gives a new object; register one instead of an object. */
    public interface Factory {
        Object create();
    }

    /**
     * Makes a COM object (or a Factory of them) reachable by its CLSID or ProgID, as a registered
     * COM server is.
     */
    public static void register(String clsidOrProgId, Object comObject) {
        SERVERS.put(clsidOrProgId.toLowerCase(), comObject);
    }

    public static void unregister(String clsidOrProgId) {
        SERVERS.remove(clsidOrProgId.toLowerCase());
    }

    private static volatile boolean serversLoaded;

    /**
     * The COM servers named by the system property com.linar.jintegra.servers (class names,
     * comma separated) register themselves (their static register()) on first use, as installed
     * COM servers are registered on a Windows host.
     */
    private static synchronized void loadServers() {
        if (serversLoaded)
            return;
        serversLoaded = true;
        String names = System.getProperty("com.linar.jintegra.servers");
        if (names == null)
            return;
        for (String name : names.split(",")) {
            try {
                Class.forName(name.trim()).getMethod("register").invoke(null);
            } catch (ReflectiveOperationException e) {
                Log.log("cannot register COM server " + name + ": " + e);
            }
        }
    }

    private static Object lookup(String clsidOrProgId, String where) throws AutomationException {
        loadServers();
        Object o = clsidOrProgId == null ? null : SERVERS.get(clsidOrProgId.toLowerCase());
        if (o == null)
            throw new AutomationException(0x80040154L, "Class not registered: " + clsidOrProgId + where);
        return o instanceof Factory ? ((Factory) o).create() : o;
    }

    public Dispatch() {
    }

    /** Creates the COM object of the class clsid (or ProgID) on host and binds it to the interface iid. */
    public Dispatch(String clsid, String iid, String host, AuthInfo authInfo) throws IOException {
        this.iid = iid;
        this.target = lookup(clsid, " on " + host);
    }

    /** Binds an existing COM object (or another proxy's) to the interface iid. */
    public Dispatch(Object comObject, String iid) throws IOException {
        this.iid = iid;
        this.target = comObject instanceof Dispatch ? ((Dispatch) comObject).target
                : comObject instanceof RemoteObjRef ? ((RemoteObjRef) comObject).getJintegraDispatch().target : comObject;
    }

    /** Binds an existing COM object through IDispatch. */
    public Dispatch(Object comObject) throws IOException {
        this(comObject, "00020400-0000-0000-C000-000000000046");
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, IOException {
        return invoke(name, getDispatchIdOfName(name), PROPERTYGET, new Variant[0]).getVARIANT();
    }

    public Object getPropertyByName(String name, Object arg) throws NoSuchFieldException, IOException {
        return invoke(name, getDispatchIdOfName(name), PROPERTYGET, new Variant[] { new Variant("rhs", Variant.VT_VARIANT, arg) }).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, IOException {
        Variant[] params = new Variant[args.length];
        for (int i = 0; i < args.length; i++)
            params[i] = new Variant("p" + i, Variant.VT_VARIANT, args[i]);
        try {
            return invoke(name, getDispatchIdOfName(name), METHOD, params).getVARIANT();
        } catch (NoSuchFieldException e) {
            throw new NoSuchMethodException(name);
        }
    }

    public static Object getActiveObject(String clsid) throws AutomationException, IOException {
        return lookup(clsid, "");
    }

    public static Object bindUsingMoniker(String moniker) throws AutomationException, IOException {
        return lookup(moniker, "");
    }

    void release() {
    }

    public boolean equals(Object o) {
        if (o instanceof RemoteObjRef)
            o = ((RemoteObjRef) o).getJintegraDispatch();
        return o instanceof Dispatch && ((Dispatch) o).target == target;
    }

    public int hashCode() {
        return System.identityHashCode(target);
    }

    public int getDispatchIdOfName(String name) throws NoSuchFieldException, IOException {
        if (target == null)
            throw new AutomationException(0x80004003L, "no COM object");
        for (java.lang.reflect.Method m : target.getClass().getMethods())
            if (m.getName().equals(name))
                return name.hashCode();
        throw new NoSuchFieldException(name);
    }

    /** A call by name (IDispatch::Invoke); flags 1 method, 2 property get, 4 property put. */
    public Variant invoke(String name, int dispId, long flags, Variant[] params) throws IOException {
        Object[] args = new Object[params.length];
        for (int i = 0; i < params.length; i++)
            args[i] = params[i].getVARIANT();
        return new Variant("result", Variant.VT_VARIANT, call(name, args, null));
    }

    /** A call through the vtable: the last element of params is the one-element result holder. */
    protected void vtblInvoke(String name, int slot, Object[] params) throws IOException {
        Object holder = params.length == 0 ? null : params[params.length - 1];
        Object[] args = new Object[Math.max(0, params.length - 1)];
        System.arraycopy(params, 0, args, 0, args.length);
        Object result = call(name, args, member(name));
        if (holder != null && holder.getClass().isArray() && Array.getLength(holder) == 1 && result != null)
            Array.set(holder, 0, wrap(result, holder.getClass().getComponentType(), member(name)));
    }

    private MemberDesc member(String name) {
        InterfaceDesc d = iid == null ? null : InterfaceDesc.get(iid);
        return d == null ? null : d.member(name);
    }

    /** An interface result becomes the proxy class the member description names. */
    private Object wrap(Object result, Class type, MemberDesc m) throws IOException {
        if (type.isInstance(result))
            return result;
        Class proxy = null;
        if (m != null && m.params.length > 0)
            proxy = m.params[m.params.length - 1].proxyClass;
        if (proxy == null && type.isInterface()) {
            try {
                proxy = Class.forName(type.getName() + "Proxy", true, type.getClassLoader());
            } catch (ClassNotFoundException none) {
            }
        }
        if (proxy == null)
            return result;
        try {
            return proxy.getConstructor(Object.class).newInstance(result);
        } catch (ReflectiveOperationException e) {
            throw new AutomationException(0x80004002L, "cannot wrap result of " + name(m) + ": " + e);
        }
    }

    private static String name(MemberDesc m) {
        return m == null ? "call" : m.name;
    }

    private Object call(String name, Object[] args, MemberDesc m) throws IOException {
        if (target == null)
            throw new AutomationException(0x80004003L, "no COM object");
        List<java.lang.reflect.Method> candidates = new ArrayList<>();
        for (java.lang.reflect.Method meth : target.getClass().getMethods())
            if (meth.getName().equals(name) && meth.getParameterCount() == args.length)
                candidates.add(meth);
        for (java.lang.reflect.Method meth : candidates) {
            try {
                Log.log("COM call " + name);
                return meth.invoke(target, args);
            } catch (IllegalArgumentException wrongTypes) {
                continue;
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof IOException)
                    throw (IOException) c;
                throw new AutomationException(0x80020009L, name + ": " + c);
            } catch (IllegalAccessException e) {
                throw new AutomationException(0x80020003L, name + ": " + e);
            }
        }
        throw new AutomationException(0x80020003L, "Member not found: " + name);
    }

    /**
     * Fires a COM event on a Java event sink, as the bridge does: the sink's method of that name
     * takes the generated event object, which is created for the source and filled by its
     * init(...) with the event's arguments.
     */
    public static void fireEvent(Object sink, String method, Object source, Object... args) throws IOException {
        for (java.lang.reflect.Method m : sink.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != 1)
                continue;
            try {
                Object event = m.getParameterTypes()[0].getConstructor(Object.class).newInstance(source);
                for (java.lang.reflect.Method init : event.getClass().getMethods())
                    if (init.getName().equals("init") && init.getParameterCount() == args.length) {
                        init.invoke(event, args);
                        break;
                    }
                m.invoke(sink, event);
                return;
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof IOException)
                    throw (IOException) c;
                throw new AutomationException(0x80020009L, method + ": " + c);
            } catch (ReflectiveOperationException e) {
                throw new AutomationException(0x80020003L, method + ": " + e);
            }
        }
        throw new AutomationException(0x80020003L, "no event method " + method);
    }

    /**
     * Calls back a Java object that a COM server was handed as an interface pointer (a listener),
     * as the bridge does: the object's public method of that name taking the arguments gets them,
     * each COM object among them bound to the proxy class of the interface its parameter declares
     * (the interface's name + "Proxy").
     */
    public static Object callSink(Object sink, String method, Object... args) throws IOException {
        for (java.lang.reflect.Method m : sink.getClass().getMethods()) {
            if (!m.getName().equals(method) || m.getParameterCount() != args.length)
                continue;
            Class[] types = m.getParameterTypes();
            Object[] call = args.clone();
            try {
                for (int i = 0; i < call.length; i++)
                    if (call[i] != null && types[i].isInterface() && !types[i].isInstance(call[i]))
                        call[i] = Class.forName(types[i].getName() + "Proxy", true, types[i].getClassLoader())
                                .getConstructor(Object.class).newInstance(call[i]);
                return m.invoke(sink, call);
            } catch (IllegalArgumentException wrongTypes) {
                continue;
            } catch (java.lang.reflect.InvocationTargetException e) {
                Throwable c = e.getCause();
                if (c instanceof IOException)
                    throw (IOException) c;
                throw new AutomationException(0x80020009L, method + ": " + c);
            } catch (ReflectiveOperationException e) {
                throw new AutomationException(0x80020003L, method + ": " + e);
            }
        }
        throw new AutomationException(0x80020003L, "no method " + method);
    }

    /** Connects an event sink of the interface eventClass to the COM object. */
    public void addListener(String eventClass, Object listener, Object source) throws IOException {
        try {
            target.getClass().getMethod("addListener", String.class, Object.class).invoke(target, eventClass, listener);
        } catch (NoSuchMethodException none) {
        } catch (ReflectiveOperationException e) {
            throw new AutomationException(0x80040200L, "cannot connect " + eventClass + ": " + e);
        }
    }

    public void removeListener(String eventClass, Object listener) throws IOException {
        try {
            target.getClass().getMethod("removeListener", String.class, Object.class).invoke(target, eventClass, listener);
        } catch (NoSuchMethodException none) {
        } catch (ReflectiveOperationException e) {
            throw new AutomationException(0x80040200L, "cannot disconnect " + eventClass + ": " + e);
        }
    }
}
