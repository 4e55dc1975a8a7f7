/*
 * Applies the late-bound proxy pattern of IILXSubscriptionProxy to IILXSymListManagerEvents, the
 * type that IILXSymListManager.register returns. Class loading initializes J-Integra and records
 * this class under the events interface identifier. Every call then resolves a member name to a
 * dispatch id before it invokes through Dispatch. The events interface declares no methods, so
 * callers reach its members through the name-based helpers below.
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

public class IILXSymListManagerEventsProxy extends Dispatch implements IILXSymListManagerEvents, Serializable {

    static {
        JIntegraInit.init();
    }

    public static final Class targetClass;
    static Class iILXSymListManagerEventsClass;
    static Class iILXSymListManagerEventsProxyClass;

    static final int xxDummy = 0;


    static {
        // Both class caches are null at this point, so classForName loads the interface and the
        // proxy and stores them.
        targetClass = iILXSymListManagerEventsClass == null ? (iILXSymListManagerEventsClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListManagerEvents")) : iILXSymListManagerEventsClass;
        InterfaceDesc.add("282223d1-e45b-11d3-9f78-00c04f502764", iILXSymListManagerEventsProxyClass == null ? (iILXSymListManagerEventsProxyClass = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListManagerEventsProxy")) : iILXSymListManagerEventsProxyClass, null, 0, null);
    }

    protected String getJintegraVersion() {
        return "1.6.0";
    }

    public IILXSymListManagerEventsProxy(String s, String s1, AuthInfo authinfo) throws UnknownHostException, IOException {
        // Supplies the registered identifier itself, so callers give only the two strings and
        // credentials; the protected constructors below let a subclass pass a different
        // identifier.
        super(s, "282223d1-e45b-11d3-9f78-00c04f502764", s1, authinfo);
    }

    /**
     * Relies on Dispatch's no-argument constructor; nothing here binds the instance to an object.
     */
    public IILXSymListManagerEventsProxy() {
    }

    public IILXSymListManagerEventsProxy(Object obj) throws IOException {
        super(obj, "282223d1-e45b-11d3-9f78-00c04f502764");
    }

    protected IILXSymListManagerEventsProxy(Object obj, String s) throws IOException {
        super(obj, s);
    }

    protected IILXSymListManagerEventsProxy(String s, String s1, String s2, AuthInfo authinfo) throws IOException {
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
        // This is a property read with an empty argument array; the overload below uses the same
        // flag, 2L, but adds one variant named rhs.
        return super.invoke(s, super.getDispatchIdOfName(s), 2L, avariant).getVARIANT();
    }

    public Object getPropertyByName(String s, Object obj) throws NoSuchFieldException, IOException, AutomationException {
        com.linar.jintegra.Variant avariant[] = new com.linar.jintegra.Variant[1];
        // Null goes as the fixed type-10 variant holding 0x80020004; any other value is wrapped as
        // type 12.
        if(obj == null)
            avariant[0] = new Variant("rhs", 10, 0x80020004L);
        else
            avariant[0] = new Variant("rhs", 12, obj);
        return super.invoke(s, super.getDispatchIdOfName(s), 2L, avariant).getVARIANT();
    }

    public Object invokeMethodByName(String s, Object aobj[]) throws NoSuchMethodException, IOException, AutomationException {
        com.linar.jintegra.Variant avariant[] = new com.linar.jintegra.Variant[aobj.length];
        // Argument variants are named p0, p1 and onward by index, and a null slot becomes the
        // type-10 placeholder, so the variant array keeps one entry per position.
        for(int i = 0; i < aobj.length; i++)
            if(aobj[i] == null)
                avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 10, 0x80020004L);
            else
                avariant[i] = new Variant((new StringBuffer()).append("p").append(i).toString(), 12, aobj[i]);

        try {
            return super.invoke(s, super.getDispatchIdOfName(s), 1L, avariant).getVARIANT();
        }
        catch(NoSuchFieldException nosuchfieldexception) {
            // Only NoSuchFieldException is translated; IOException and AutomationException from
            // the call pass through unchanged.
            throw new NoSuchMethodException((new StringBuffer()).append("There is no method called ").append(s).toString());
        }
    }

    static Class classForName(String s) {
        try {
            return Class.forName(s);
        }
        catch(ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
    }

}
