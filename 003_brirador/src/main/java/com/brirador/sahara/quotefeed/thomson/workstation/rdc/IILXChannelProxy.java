/*
 * Gives Java code a typed handle on a COM channel object through the J-Integra bridge, for
 * registering subscribers and publishers, subscribing, fetching snapshots, publishing row sets and
 * paging through results. The static block runs JIntegraInit.init first and then registers one
 * interface descriptor that lists every member with its Java parameter classes and its COM Param
 * entries. Each typed method packs its arguments into an Object array in the descriptor's order
 * and passes it to vtblInvoke with a fixed slot number. The ByName methods instead look up a
 * dispatch id at run time. Out values come back through one-element arrays.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

/**
 * Proxy class: the static descriptor table and the typed call methods must agree on member order,
 * argument order and slot numbers, or calls reach the wrong member or send mismatched arguments.
 */
public class IILXChannelProxy extends Dispatch
        implements IILXChannel, Serializable {
    /**
     * Lazily filled caches of Class objects shared by the whole descriptor table. Each use follows
     * the pattern "field == null ? (field = classForName(...)) : field", so every class is looked
     * up once and reused wherever the table needs it again.
     */
    static Class iILXChannelClass;
    static Class iILXChannelProxyClass;
    static Class intArrayClass;
    static Class stringClass;
    static Class iILXSubscriberListenerClass;
    static Class iILXSubscriberListenerProxyClass;
    static Class iILXPublisherListenerClass;
    static Class iILXPublisherListenerProxyClass;
    static Class iILXSubscriptionListenerClass;
    static Class objectClass;
    static Class iILXSubscriptionListenerProxyClass;
    static Class iILXWritableRowSetClass;
    static Class iILXWritableRowSetProxyClass;
    static Class iILXRowSetProxyClass;
    /**
     * Holds the IILXChannel interface class. It is final and is assigned only in the static block,
     * after JIntegraInit.init has run.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;

    static {
        // Must run before the descriptor registration below, because the InterfaceDesc.add call
        // comes after it in the same static block.
        JIntegraInit.init();
        // Uses the same cache-or-load pattern as the table, so iILXChannelClass is filled here and
        // reused by any later lookup.
        targetClass = iILXChannelClass == null
                ? (iILXChannelClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannel"))
                : iILXChannelClass;
        // Registers the descriptor under this proxy's interface id with 7 as its first slot. The
        // MemberDesc array is listed in slot order: registerSubscriber is slot 7, each later entry
        // takes the next number, and batchUnsubscribe ends at 31, which matches the numbers the
        // typed methods pass to vtblInvoke. Most entries end with a nameless Param that matches
        // the trailing one-element array each call appends. getMetaData, getWritableRowSet and
        // getName list only their result Param instead. Any class that fails to load here makes
        // the static block fail, so the proxy class cannot be used at all.
        InterfaceDesc.add("6d329292-da1f-11d1-8316-0000c03773ef", iILXChannelProxyClass == null ? (iILXChannelProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXChannelProxy")) : iILXChannelProxyClass, null, 7,
                new MemberDesc[]{new MemberDesc("registerSubscriber",
                        new Class[]{Integer.TYPE, intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, iILXSubscriberListenerClass == null ? (iILXSubscriberListenerClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriberListener")) : iILXSubscriberListenerClass},
                        new Param[]{new Param("lRDCID", 3, 2, 8, null, null),
                                new Param("lpSubscriberId", 16387, 4, 8, null, null),
                                new Param("bstrSubscriberName", 8, 2, 8, null, null),
                                new Param("pIILXSubscriberListener", 29, 2, 4, "f5be35d1-dad5-11d1-8316-0000c03773ef", iILXSubscriberListenerProxyClass == null ? (iILXSubscriberListenerProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriberListenerProxy")) : iILXSubscriberListenerProxyClass),
                                new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("unRegisterSubscriber",
                                new Class[]{Integer.TYPE},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("_TraceRefCount",
                                new Class[0],
                                new Param[]{new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("_TraceModuldLockCount",
                                new Class[0],
                                new Param[]{new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("registerPublisher",
                                new Class[]{intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, iILXPublisherListenerClass == null ? (iILXPublisherListenerClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPublisherListener")) : iILXPublisherListenerClass},
                                new Param[]{new Param("lpPublisherId", 16387, 4, 8, null, null),
                                        new Param("bstrPublisherName", 8, 2, 8, null, null),
                                        new Param("pIILXPublisherListener", 29, 2, 4, "1618e813-dada-11d1-8316-0000c03773ef", iILXPublisherListenerProxyClass == null ? (iILXPublisherListenerProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPublisherListenerProxy")) : iILXPublisherListenerProxyClass),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("unRegisterPublisher",
                                new Class[]{Integer.TYPE},
                                new Param[]{new Param("lPublisherId", 3, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("subscribe",
                                new Class[]{Integer.TYPE, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, iILXSubscriptionListenerClass == null ? (iILXSubscriptionListenerClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListener")) : iILXSubscriptionListenerClass, Integer.TYPE, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("bstrSubscriptionFilter", 8, 2, 8, null, null),
                                        new Param("pIILXSubscriptionListener", 29, 2, 4, "1618e814-dada-11d1-8316-0000c03773ef", iILXSubscriptionListenerProxyClass == null ? (iILXSubscriptionListenerProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListenerProxy")) : iILXSubscriptionListenerProxyClass),
                                        new Param("bSnapshot", 3, 2, 8, null, null),
                                        new Param("vUserData", 12, 2, 8, null, null),
                                        new Param("lpSubscriptionId", 16387, 4, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("unSubscribe",
                                new Class[]{Integer.TYPE, Integer.TYPE},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("getSnapShot",
                                new Class[]{Integer.TYPE, Integer.TYPE, iILXSubscriptionListenerClass == null ? (iILXSubscriptionListenerClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListener")) : iILXSubscriptionListenerClass},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("pIILXSubscriptionListener", 29, 2, 4, "1618e814-dada-11d1-8316-0000c03773ef", iILXSubscriptionListenerProxyClass == null ? (iILXSubscriptionListenerProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListenerProxy")) : iILXSubscriptionListenerProxyClass),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("publishSnapshot",
                                new Class[]{Integer.TYPE, Integer.TYPE, iILXWritableRowSetClass == null ? (iILXWritableRowSetClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet")) : iILXWritableRowSetClass},
                                new Param[]{new Param("lPublisherId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("pIILXRowSet", 29, 2, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", iILXWritableRowSetProxyClass == null ? (iILXWritableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : iILXWritableRowSetProxyClass),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("publishUpdate",
                                new Class[]{Integer.TYPE, iILXWritableRowSetClass == null ? (iILXWritableRowSetClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet")) : iILXWritableRowSetClass},
                                new Param[]{new Param("lPublisherId", 3, 2, 8, null, null),
                                        new Param("pIILXRowSet", 29, 2, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", iILXWritableRowSetProxyClass == null ? (iILXWritableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : iILXWritableRowSetProxyClass),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("sendAcknowldegment",
                                new Class[]{Integer.TYPE, Integer.TYPE, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass},
                                new Param[]{new Param("lPublisherId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("vKeyField", 12, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("sendAcknowledgmentError",
                                new Class[]{Integer.TYPE, Integer.TYPE, Integer.TYPE, iILXWritableRowSetClass == null ? (iILXWritableRowSetClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSet")) : iILXWritableRowSetClass},
                                new Param[]{new Param("lPublisherId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("lErrorCode", 3, 2, 8, null, null),
                                        new Param("pIILXRowSet", 29, 2, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", iILXWritableRowSetProxyClass == null ? (iILXWritableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : iILXWritableRowSetProxyClass),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("getMetaData",
                                new Class[0],
                                new Param[]{new Param("ppIILXRowSet", 29, 20, 4, "6d329294-da1f-11d1-8316-0000c03773ef", iILXRowSetProxyClass == null ? (iILXRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")) : iILXRowSetProxyClass)}),
                        new MemberDesc("getWritableRowSet",
                                new Class[0],
                                new Param[]{new Param("ppWritableRowSet", 29, 20, 4, "09c36712-8a1e-11d2-b230-00c04f948ee9", iILXWritableRowSetProxyClass == null ? (iILXWritableRowSetProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXWritableRowSetProxy")) : iILXWritableRowSetProxyClass)}),
                        new MemberDesc("getName",
                                new Class[0],
                                new Param[]{new Param("bstrChannelName", 8, 20, 8, null, null)}),
                        new MemberDesc("setResponceCount",
                                new Class[]{Integer.TYPE, Integer.TYPE},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("lCount", 3, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("setLayoutType",
                                new Class[]{Integer.TYPE, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("bstrLayoutType", 8, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("groupSubscribe",
                                new Class[]{Integer.TYPE, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, iILXSubscriptionListenerClass == null ? (iILXSubscriptionListenerClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListener")) : iILXSubscriptionListenerClass, Integer.TYPE, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("bstrSubscriptionFilter", 8, 2, 8, null, null),
                                        new Param("pIILXSubscriptionListener", 29, 2, 4, "1618e814-dada-11d1-8316-0000c03773ef", iILXSubscriptionListenerProxyClass == null ? (iILXSubscriptionListenerProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListenerProxy")) : iILXSubscriptionListenerProxyClass),
                                        new Param("bSnapshot", 3, 2, 8, null, null),
                                        new Param("vUserData", 12, 2, 8, null, null),
                                        new Param("lpSubscriptionId", 16387, 4, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("getNext",
                                new Class[]{Integer.TYPE, Integer.TYPE, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("bstrLastSymbol", 8, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("getPrev",
                                new Class[]{Integer.TYPE, Integer.TYPE, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("bstrLastSymbol", 8, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("flush",
                                new Class[0],
                                new Param[]{new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("getSnapShotEx",
                                new Class[]{Integer.TYPE, Integer.TYPE, stringClass == null ? (stringClass = classForName("java.lang.String")) : stringClass, Integer.TYPE},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("lSubscriptionId", 3, 2, 8, null, null),
                                        new Param("bstrSQL", 8, 2, 8, null, null),
                                        new Param("bGetSnapshotAndUpdate", 3, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("flushExt",
                                new Class[]{Integer.TYPE, iILXSubscriptionListenerClass == null ? (iILXSubscriptionListenerClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListener")) : iILXSubscriptionListenerClass, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass, intArrayClass == null ? (intArrayClass = classForName("[I")) : intArrayClass},
                                new Param[]{new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("pIILXSubscriptionListener", 29, 2, 4, "1618e814-dada-11d1-8316-0000c03773ef", iILXSubscriptionListenerProxyClass == null ? (iILXSubscriptionListenerProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionListenerProxy")) : iILXSubscriptionListenerProxyClass),
                                        new Param("vUserData", 12, 2, 8, null, null),
                                        new Param("lpSubscriptionId", 16387, 4, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)}),
                        new MemberDesc("batchUnsubscribe",
                                new Class[]{Integer.TYPE, Integer.TYPE, objectClass == null ? (objectClass = classForName("java.lang.Object")) : objectClass},
                                new Param[]{new Param("lRDCID", 3, 2, 8, null, null),
                                        new Param("lSubscriberId", 3, 2, 8, null, null),
                                        new Param("vtSubscriptionIds", 16396, 2, 8, null, null),
                                        new Param("", 24, 0, 8, null, null)})});
    }

    /**
     * Returns a fixed version string. This override is the only place the proxy states one.
     */
    protected String getJintegraVersion() {
        return "1.6.0";
    }

    /**
     * Creates the proxy against a host given by address or name and a program id, using this
     * interface's id and the supplied AuthInfo. Name resolution and connection failures reach the
     * caller as UnknownHostException or IOException.
     */
    public IILXChannelProxy(String strIPOrName, String strProgId, AuthInfo authInfo)
            throws UnknownHostException, IOException {
        super(strIPOrName, "6d329292-da1f-11d1-8316-0000c03773ef", strProgId, authInfo);
    }

    /**
     * The no-argument constructor does nothing beyond the base constructor.
     */
    public IILXChannelProxy() {
    }

    /**
     * Wraps an existing object as this interface, using the same interface id the static block
     * registers.
     */
    public IILXChannelProxy(Object o)
            throws IOException {
        super(o, "6d329292-da1f-11d1-8316-0000c03773ef");
    }

    /**
     * Lets subclasses wrap an object under an interface name or id of their own choosing instead
     * of this one.
     */
    protected IILXChannelProxy(Object o, String name)
            throws IOException {
        super(o, name);
    }

    /**
     * Subclass constructor that also takes a domain and passes it to the base class along with the
     * host, program id and credentials.
     */
    protected IILXChannelProxy(String strIPOrName, String strDomain, String strProgId, AuthInfo authInfo)
            throws IOException {
        super(strIPOrName, strDomain, strProgId, authInfo);
    }

    /**
     * Made public here, with no change in behaviour: the call goes straight to the base class.
     */
    public void addListener(String events, Object sink, Object evSource)
            throws IOException {
        super.addListener(events, sink, evSource);
    }

    /**
     * Delegates to the base class without change, so it detaches the sink registered for the given
     * events.
     */
    public void removeListener(String events, Object sink)
            throws IOException {
        super.removeListener(events, sink);
    }

    /**
     * Reads a property by name with no arguments. The dispatch id is resolved on every call. A
     * missing name surfaces as NoSuchFieldException.
     */
    public Object getPropertyByName(String propName)
            throws NoSuchFieldException, IOException, AutomationException {
        Variant[] varArr = new Variant[0];
        // 2L is the invoke flag used by both property accessors; invokeMethodByName passes 1L
        // instead. getVARIANT unwraps the returned Variant into a plain Java object.
        return super.invoke(propName, super.getDispatchIdOfName(propName), 2L, varArr).getVARIANT();
    }

    /**
     * Property access with one argument, named "rhs". It uses the same 2L flag as the no-argument
     * form.
     */
    public Object getPropertyByName(String propName, Object propVal)
            throws NoSuchFieldException, IOException, AutomationException {
        Variant[] varArr = new Variant[1];
        // A null value is not wrapped directly: a type-10 Variant carrying a fixed code is sent in
        // its place. Any other value goes in as a type-12 Variant holding the object.
        if (propVal == null)
            varArr[0] = new Variant("rhs", 10, 2147614724L);
        else
            varArr[0] = new Variant("rhs", 12, propVal);
        return super.invoke(propName, super.getDispatchIdOfName(propName), 2L, varArr).getVARIANT();
    }

    /**
     * Calls a member by name with positional arguments. A null indices array throws
     * NullPointerException at indices.length. An empty array sends no arguments.
     */
    public Object invokeMethodByName(String methodName, Object[] indices)
            throws NoSuchMethodException, IOException, AutomationException {
        Variant[] varArr = new Variant[indices.length];
        // Arguments are named p0, p1 and so on by position. For example, {5, null} gives p0 as a
        // type-12 Variant holding 5 and p1 as the same type-10 placeholder that the property
        // setter uses for null.
        for (int i = 0; i < indices.length; i++)
            if (indices[i] == null)
                varArr[i] = new Variant(new StringBuffer("p").append(i).toString(), 10, 2147614724L);
            else
                varArr[i] = new Variant(new StringBuffer("p").append(i).toString(), 12, indices[i]);
        try {
            return super.invoke(methodName, super.getDispatchIdOfName(methodName), 1L, varArr).getVARIANT();
        } catch (NoSuchFieldException e) {
            // getDispatchIdOfName and invoke report an unknown name as NoSuchFieldException. It is
            // rethrown as NoSuchMethodException with the method name in the message, so callers
            // see a method-style error.
            throw new NoSuchMethodException(new StringBuffer("There is no method called ").append(methodName).toString());
        }
    }

    /**
     * Boxes the id and passes the caller's int array itself, not a copy, so any subscriber id the
     * call stores into it is seen by the caller. Arguments must stay in the order of this member's
     * Param list in the static table.
     */
    public void registerSubscriber(int lRDCID, int[] lpSubscriberId, String bstrSubscriberName, IILXSubscriberListener pIILXSubscriberListener)
            throws IOException, AutomationException {
        Object[] aobj = new Object[5];
        aobj[0] = new Integer(lRDCID);
        aobj[1] = lpSubscriberId;
        aobj[2] = bstrSubscriberName;
        aobj[3] = pIILXSubscriberListener;
        // The one-element array in the final position pairs with the nameless last Param of the
        // descriptor. Every void call here appends one.
        aobj[4] = new Object[1];
        // Slot 7 is registerSubscriber, the first member of the descriptor table.
        vtblInvoke("registerSubscriber", 7, aobj);
    }

    /**
     * Slot 8. It takes the id obtained from registerSubscriber.
     */
    public void unRegisterSubscriber(int lSubscriberId)
            throws IOException, AutomationException {
        Object[] aobj = new Object[2];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = new Object[1];
        vtblInvoke("unRegisterSubscriber", 8, aobj);
    }

    /**
     * Takes no caller arguments, so the argument list holds only the trailing one-element array.
     * Slot 9.
     */
    public void _TraceRefCount()
            throws IOException, AutomationException {
        Object[] aobj = new Object[1];
        aobj[0] = new Object[1];
        vtblInvoke("_TraceRefCount", 9, aobj);
    }

    /**
     * Same shape as _TraceRefCount, at slot 10. The member name is spelled exactly as in the
     * descriptor, because vtblInvoke receives that name.
     */
    public void _TraceModuldLockCount()
            throws IOException, AutomationException {
        Object[] aobj = new Object[1];
        aobj[0] = new Object[1];
        vtblInvoke("_TraceModuldLockCount", 10, aobj);
    }

    /**
     * Unlike registerSubscriber, there is no leading id argument: the caller's int array comes
     * first and receives the publisher id. Slot 11.
     */
    public void registerPublisher(int[] lpPublisherId, String bstrPublisherName, IILXPublisherListener pIILXPublisherListener)
            throws IOException, AutomationException {
        Object[] aobj = new Object[4];
        aobj[0] = lpPublisherId;
        aobj[1] = bstrPublisherName;
        aobj[2] = pIILXPublisherListener;
        aobj[3] = new Object[1];
        vtblInvoke("registerPublisher", 11, aobj);
    }

    /**
     * Slot 12. It takes the id obtained from registerPublisher.
     */
    public void unRegisterPublisher(int lPublisherId)
            throws IOException, AutomationException {
        Object[] aobj = new Object[2];
        aobj[0] = new Integer(lPublisherId);
        aobj[1] = new Object[1];
        vtblInvoke("unRegisterPublisher", 12, aobj);
    }

    /**
     * bSnapshot travels as a boxed int, not a boolean. vUserData is passed as given and is
     * described as a type-12 Param in the table. The caller's int array receives the new
     * subscription id. Slot 13.
     */
    public void subscribe(int lSubscriberId, String bstrSubscriptionFilter, IILXSubscriptionListener pIILXSubscriptionListener, int bSnapshot, Object vUserData, int[] lpSubscriptionId)
            throws IOException, AutomationException {
        Object[] aobj = new Object[7];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = bstrSubscriptionFilter;
        aobj[2] = pIILXSubscriptionListener;
        aobj[3] = new Integer(bSnapshot);
        aobj[4] = vUserData;
        aobj[5] = lpSubscriptionId;
        aobj[6] = new Object[1];
        vtblInvoke("subscribe", 13, aobj);
    }

    /**
     * Both ids are boxed in order, subscriber then subscription. Slot 14.
     */
    public void unSubscribe(int lSubscriberId, int lSubscriptionId)
            throws IOException, AutomationException {
        Object[] aobj = new Object[3];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = new Object[1];
        vtblInvoke("unSubscribe", 14, aobj);
    }

    /**
     * Passes the listener together with the subscriber and subscription ids. Slot 15.
     */
    public void getSnapShot(int lSubscriberId, int lSubscriptionId, IILXSubscriptionListener pIILXSubscriptionListener)
            throws IOException, AutomationException {
        Object[] aobj = new Object[4];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = pIILXSubscriptionListener;
        aobj[3] = new Object[1];
        vtblInvoke("getSnapShot", 15, aobj);
    }

    /**
     * Takes a publisher id, not a subscriber id, together with the subscription id and the
     * writable row set. Slot 16.
     */
    public void publishSnapshot(int lPublisherId, int lSubscriptionId, IILXWritableRowSet pIILXRowSet)
            throws IOException, AutomationException {
        Object[] aobj = new Object[4];
        aobj[0] = new Integer(lPublisherId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = pIILXRowSet;
        aobj[3] = new Object[1];
        vtblInvoke("publishSnapshot", 16, aobj);
    }

    /**
     * Unlike publishSnapshot, it takes no subscription id. Slot 17.
     */
    public void publishUpdate(int lPublisherId, IILXWritableRowSet pIILXRowSet)
            throws IOException, AutomationException {
        Object[] aobj = new Object[3];
        aobj[0] = new Integer(lPublisherId);
        aobj[1] = pIILXRowSet;
        aobj[2] = new Object[1];
        vtblInvoke("publishUpdate", 17, aobj);
    }

    /**
     * The member name keeps the spelling used in the descriptor table and must match it. vKeyField
     * is passed unboxed as an Object. Slot 18.
     */
    public void sendAcknowldegment(int lPublisherId, int lSubscriptionId, Object vKeyField)
            throws IOException, AutomationException {
        Object[] aobj = new Object[4];
        aobj[0] = new Integer(lPublisherId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = vKeyField;
        aobj[3] = new Object[1];
        vtblInvoke("sendAcknowldegment", 18, aobj);
    }

    /**
     * The error code is boxed as the third argument, before the row set. Slot 19.
     */
    public void sendAcknowledgmentError(int lPublisherId, int lSubscriptionId, int lErrorCode, IILXWritableRowSet pIILXRowSet)
            throws IOException, AutomationException {
        Object[] aobj = new Object[5];
        aobj[0] = new Integer(lPublisherId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = new Integer(lErrorCode);
        aobj[3] = pIILXRowSet;
        aobj[4] = new Object[1];
        vtblInvoke("sendAcknowledgmentError", 19, aobj);
    }

    /**
     * Out-only call: the one-element result array is the whole argument list, with no trailing
     * element, matching getMetaData's single Param. Slot 20.
     */
    public IILXRowSet getMetaData()
            throws IOException, AutomationException {
        IILXRowSet[] result = new IILXRowSet[1];
        Object aobj[] = new Object[1];
        aobj[0] = result;
        vtblInvoke("getMetaData", 20, aobj);
        // Returns whatever vtblInvoke stored in the array. If nothing was stored, the result is
        // null.
        return result[0];
    }

    /**
     * Same out-array pattern as getMetaData, here for a writable row set at slot 21.
     */
    public IILXWritableRowSet getWritableRowSet()
            throws IOException, AutomationException {
        IILXWritableRowSet[] result = new IILXWritableRowSet[1];
        Object aobj[] = new Object[1];
        aobj[0] = result;
        vtblInvoke("getWritableRowSet", 21, aobj);
        return result[0];
    }

    /**
     * Same out-array pattern, with a String result at slot 22.
     */
    public String getName()
            throws IOException, AutomationException {
        String[] result = new String[1];
        Object aobj[] = new Object[1];
        aobj[0] = result;
        vtblInvoke("getName", 22, aobj);
        return result[0];
    }

    /**
     * The name keeps the descriptor's spelling. The subscriber id and count are boxed in that
     * order. Slot 23.
     */
    public void setResponceCount(int lSubscriberId, int lCount)
            throws IOException, AutomationException {
        Object[] aobj = new Object[3];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = new Integer(lCount);
        aobj[2] = new Object[1];
        vtblInvoke("setResponceCount", 23, aobj);
    }

    /**
     * Passes the layout string unchanged after the boxed subscriber id. Slot 24.
     */
    public void setLayoutType(int lSubscriberId, String bstrLayoutType)
            throws IOException, AutomationException {
        Object[] aobj = new Object[3];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = bstrLayoutType;
        aobj[2] = new Object[1];
        vtblInvoke("setLayoutType", 24, aobj);
    }

    /**
     * Its arguments and Param list have the same shape as subscribe, but it goes to slot 25, so
     * mixing up the two calls changes which member runs.
     */
    public void groupSubscribe(int lSubscriberId, String bstrSubscriptionFilter, IILXSubscriptionListener pIILXSubscriptionListener, int bSnapshot, Object vUserData, int[] lpSubscriptionId)
            throws IOException, AutomationException {
        Object[] aobj = new Object[7];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = bstrSubscriptionFilter;
        aobj[2] = pIILXSubscriptionListener;
        aobj[3] = new Integer(bSnapshot);
        aobj[4] = vUserData;
        aobj[5] = lpSubscriptionId;
        aobj[6] = new Object[1];
        vtblInvoke("groupSubscribe", 25, aobj);
    }

    /**
     * Passes the last symbol as a string along with both ids. Slot 26.
     */
    public void getNext(int lSubscriberId, int lSubscriptionId, String bstrLastSymbol)
            throws IOException, AutomationException {
        Object[] aobj = new Object[4];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = bstrLastSymbol;
        aobj[3] = new Object[1];
        vtblInvoke("getNext", 26, aobj);
    }

    /**
     * Same arguments as getNext, sent to slot 27.
     */
    public void getPrev(int lSubscriberId, int lSubscriptionId, String bstrLastSymbol)
            throws IOException, AutomationException {
        Object[] aobj = new Object[4];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = bstrLastSymbol;
        aobj[3] = new Object[1];
        vtblInvoke("getPrev", 27, aobj);
    }

    /**
     * No caller arguments, only the trailing array. Slot 28.
     */
    public void flush()
            throws IOException, AutomationException {
        Object[] aobj = new Object[1];
        aobj[0] = new Object[1];
        vtblInvoke("flush", 28, aobj);
    }

    /**
     * The query string is passed after the two ids, and bGetSnapshotAndUpdate is boxed as an int
     * last. Slot 29.
     */
    public void getSnapShotEx(int lSubscriberId, int lSubscriptionId, String bstrSQL, int bGetSnapshotAndUpdate)
            throws IOException, AutomationException {
        Object[] aobj = new Object[5];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = new Integer(lSubscriptionId);
        aobj[2] = bstrSQL;
        aobj[3] = new Integer(bGetSnapshotAndUpdate);
        aobj[4] = new Object[1];
        vtblInvoke("getSnapShotEx", 29, aobj);
    }

    /**
     * Like subscribe, but with no filter string and no snapshot flag. The caller's int array
     * receives the resulting id. Slot 30.
     */
    public void flushExt(int lSubscriberId, IILXSubscriptionListener pIILXSubscriptionListener, Object vUserData, int[] lpSubscriptionId)
            throws IOException, AutomationException {
        Object[] aobj = new Object[5];
        aobj[0] = new Integer(lSubscriberId);
        aobj[1] = pIILXSubscriptionListener;
        aobj[2] = vUserData;
        aobj[3] = lpSubscriptionId;
        aobj[4] = new Object[1];
        vtblInvoke("flushExt", 30, aobj);
    }

    /**
     * vtSubscriptionIds is passed as a plain Object. The table describes it with a different Param
     * type from the other Object arguments. Slot 31 is the last member in the table.
     */
    public void batchUnsubscribe(int lRDCID, int lSubscriberId, Object vtSubscriptionIds)
            throws IOException, AutomationException {
        Object[] aobj = new Object[4];
        aobj[0] = new Integer(lRDCID);
        aobj[1] = new Integer(lSubscriberId);
        aobj[2] = vtSubscriptionIds;
        aobj[3] = new Object[1];
        vtblInvoke("batchUnsubscribe", 31, aobj);
    }

    /**
     * Used by the static table to load each class. It turns a checked ClassNotFoundException into
     * NoClassDefFoundError, which can be thrown from the static block.
     */
    static Class classForName(String classForName) {
        try {
            return Class.forName(classForName);
        } catch (ClassNotFoundException classNotFound) {
            // Keeps only the message of the original exception, not the exception itself.
            throw new NoClassDefFoundError(classNotFound.getMessage());
        }
    }
}
