/*
 * Lets Java code drive a COM object by name through J-Integra's Dispatch. Loading the class first
 * runs JIntegraInit.init, then records this proxy under a fixed interface identifier, which the
 * public constructors also pass to Dispatch when they bind an instance. Each call turns a member
 * name into a dispatch id with getDispatchIdOfName, packs the arguments into a Variant array,
 * invokes, and unwraps the result with getVARIANT.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.Variant;

import java.io.IOException;
import java.io.Serializable;
import java.net.UnknownHostException;

public class IILXSubscriptionProxy extends Dispatch implements IILXSubscription, Serializable {

    static {
        JIntegraInit.init();
    }

    public static final Class targetClass;
    static Class iILXSubscriptionClass;
    static Class iILXSubscriptionProxyClass;

    static final int xxDummy = 0;


    static {
        // Both cache fields are still null while the class initializes, so classForName loads the
        // interface and proxy classes and stores them, and targetClass becomes the
        // IILXSubscription class.
        targetClass = iILXSubscriptionClass == null ? (iILXSubscriptionClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscription")) : iILXSubscriptionClass;
        // Keys this proxy class by the same identifier string that the public constructors hand to
        // Dispatch.
        InterfaceDesc.add("3d057fa2-ff0a-11d1-8319-0000c03773ef", iILXSubscriptionProxyClass == null ? (iILXSubscriptionProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSubscriptionProxy")) : iILXSubscriptionProxyClass, null, 0, null);
    }

    protected String getJintegraVersion() {
        return "1.6.0";
    }

    public IILXSubscriptionProxy(String s, String s1, AuthInfo authinfo) throws UnknownHostException, IOException {
        super(s, "3d057fa2-ff0a-11d1-8319-0000c03773ef", s1, authinfo);
    }

    public IILXSubscriptionProxy() {
    }

    public IILXSubscriptionProxy(Object obj) throws IOException {
        super(obj, "3d057fa2-ff0a-11d1-8319-0000c03773ef");
    }

    protected IILXSubscriptionProxy(Object obj, String s) throws IOException {
        super(obj, s);
    }

    protected IILXSubscriptionProxy(String s, String s1, String s2, AuthInfo authinfo) throws IOException {
        super(s, s1, s2, authinfo);
    }

    public void addListener(String s, Object obj, Object obj1) throws IOException {
        super.addListener(s, obj, obj1);
    }

    public void removeListener(String s, Object obj) throws IOException {
        super.removeListener(s, obj);
    }

    public Object getPropertyByName(String s) throws NoSuchFieldException, IOException, AutomationException {
        Variant avariant[] = new Variant[0];
        // The argument array is empty, and any NoSuchFieldException from the lookup or the call
        // escapes unchanged, unlike in invokeMethodByName.
        return super.invoke(s, super.getDispatchIdOfName(s), 2L, avariant).getVARIANT();
    }

    public Object getPropertyByName(String s, Object obj) throws NoSuchFieldException, IOException, AutomationException {
        com.linar.jintegra.Variant avariant[] = new com.linar.jintegra.Variant[1];
        // Null is never wrapped: it is sent as a type-10 variant holding 0x80020004 instead of a
        // type-12 variant holding the object.
        if(obj == null)
            avariant[0] = new Variant("rhs", 10, 0x80020004L);
        else
            avariant[0] = new Variant("rhs", 12, obj);
        return super.invoke(s, super.getDispatchIdOfName(s), 2L, avariant).getVARIANT();
    }

    public Object invokeMethodByName(String s, Object aobj[]) throws NoSuchMethodException, IOException, AutomationException {
        com.linar.jintegra.Variant avariant[] = new com.linar.jintegra.Variant[aobj.length];
        // Each argument becomes a variant named by its index, so {null, "x"} yields p0 as the
        // type-10 placeholder and p1 wrapping "x". A null array throws NullPointerException at
        // aobj.length, and an empty one invokes with no arguments.
        for(int i = 0; i < aobj.length; i++)
            if(aobj[i] == null)
                avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L);
            else
                avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 12, aobj[i]);

        try {
            return super.invoke(s, super.getDispatchIdOfName(s), 1L, avariant).getVARIANT();
        }
        catch(NoSuchFieldException nosuchfieldexception) {
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(s).toString());
        }
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            // A static initializer cannot throw checked exceptions, so the failure is rethrown as
            // an Error, which leaves class initialization without being wrapped.
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
