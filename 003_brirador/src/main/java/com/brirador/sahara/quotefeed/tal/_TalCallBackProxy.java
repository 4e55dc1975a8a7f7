/*
 * Implements _TalCallBack on top of the J-Integra Dispatch base class, so Java code can call a COM
 * Automation object through it. Loading the class runs the static block, which first initialises
 * the library and then registers a member table under the IID, with one MemberDesc per interface
 * method in declaration order. The typed methods box their arguments into an Object array and pass
 * it to vtblInvoke, together with the method name from the interface constants and a numeric
 * index. The by-name helpers instead look up a dispatch id and call invoke with Variant arguments.
 */
package com.brirador.sahara.quotefeed.tal;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

/**
 *  This is the _TalCallBackProxy class
 *
*/
public class _TalCallBackProxy extends com.linar.jintegra.Dispatch implements _TalCallBack, Serializable
{
    /**
     * Holds the _TalCallBack interface class; it is resolved once in the static block and exposed
     * publicly.
     */
    public static final Class targetClass;
    final static int xxDummy = 0;
    /**
     * These are class caches filled by the conditional expressions in the static block. Each one
     * is looked up with classForName only while it is still null, so objectClass is resolved once
     * and reused for both init parameters.
     */
    static Class _TalCallBackClass;
    static Class _TalCallBackProxyClass;
    static Class objectClass;
    static
    {
        // Called first, so the library setup runs before the InterfaceDesc registration below.
        JIntegraInit.init();
        targetClass = (_TalCallBackClass != null)
            ? _TalCallBackClass
            : (_TalCallBackClass = classForName("com.brirador.sahara.quotefeed.tal._TalCallBack"));
   // Registers the proxy class and its member table under the interface IID. Each MemberDesc lists
   // the Java parameter types and a Param list whose last, unnamed entry pairs with the extra
   // one-element array that every typed method appends to its arguments.
   InterfaceDesc.add(_TalCallBack.IID, (_TalCallBackProxyClass != null)
        ? _TalCallBackProxyClass
        : (_TalCallBackProxyClass = classForName("com.brirador.sahara.quotefeed.tal._TalCallBackProxy")), null, 7, new MemberDesc[] {
            new MemberDesc("init", new Class[] {
                (objectClass != null)
                    ? objectClass
                    : (objectClass = classForName("java.lang.Object")),
                (objectClass != null)
                    ? objectClass
                    : (objectClass = classForName("java.lang.Object"))}, new Param[] {
                new Param("javaObject",9,2,8,null,null),
                new Param("conObj",9,2,8,null,null),
                new Param("",24,0,8,null,null)}),
            new MemberDesc("setCycles", new Class[] {
                short.class}, new Param[] {
                new Param("loops",2,2,8,null,null),
                new Param("",24,0,8,null,null)}),
            new MemberDesc("setSeqNum", new Class[] {
                short.class}, new Param[] {
                new Param("num",2,2,8,null,null),
                new Param("",24,0,8,null,null)}),
            new MemberDesc("startTimer", new Class[] {
                }, new Param[] {
                new Param("",24,0,8,null,null)}),
            new MemberDesc("stopTimer", new Class[] {
                }, new Param[] {
                new Param("",24,0,8,null,null)}),
            new MemberDesc("setTimerInterval", new Class[] {
                int.class}, new Param[] {
                new Param("interval",3,2,8,null,null),
                new Param("",24,0,8,null,null)}),
            new MemberDesc("callMe", new Class[] {
                }, new Param[] {
                new Param("",24,0,8,null,null)}),
            new MemberDesc("dispose", new Class[] {
                }, new Param[] {
                new Param("",24,0,8,null,null)})
        });
    }
    /**
     * Overrides the base class hook with a fixed version string.
     */
    protected String getJintegraVersion()
    {
        return "1.6.0";
    }
    /**
     * Binds to a COM object created from progid on remoteHost, using this interface's IID and the
     * given credentials; the host lookup may throw UnknownHostException.
     */
    public _TalCallBackProxy(String remoteHost, String progid, AuthInfo authInfo)
            throws java.net.UnknownHostException, java.io.IOException
    {
        super(remoteHost, IID, progid, authInfo);
    }
    /**
     * Creates an unbound proxy; the base class receives no target and no IID here.
     */
    public _TalCallBackProxy()
    {
    }
    /**
     * Wraps an existing object reference as this interface, using the IID constant.
     */
    public _TalCallBackProxy(Object target) throws java.io.IOException
    {
        super(target, IID);
    }
    /**
     * These protected variants take the IID as an argument, so a subclass can bind the same
     * machinery to another interface id.
     */
    protected _TalCallBackProxy(Object target, String IID) throws java.io.IOException
    {
        super(target, IID);
    }
    protected _TalCallBackProxy(String remoteHost, String IID, String progid, AuthInfo authInfo) throws java.io.IOException
    {
        super(remoteHost, IID, progid, authInfo);
    }
    /**
     * Event sink registration and removal pass straight through to the base class.
     */
    public void addListener(String eventIID, Object target, Object sink) throws java.io.IOException
    {
        super.addListener(eventIID, target, sink);
    }
    public void removeListener(String eventIID, Object sink) throws java.io.IOException
    {
        super.removeListener(eventIID, sink);
    }
    /**
     * Reads a property with no arguments. The name is turned into a dispatch id, the call is made
     * as a property get, and the returned Variant is unwrapped with getVARIANT.
     */
    public Object getPropertyByName(String name) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] params = new Variant[] {
        };
        Object val = null;
        Variant v = super.invoke(name, super.getDispatchIdOfName(name), DISPATCH_PROPERTYGET, params);
        val = v.getVARIANT();
        return val;
    }
    /**
     * Performs the same property read with one argument named rhs. A null argument is sent as a
     * fixed placeholder Variant instead of being wrapped.
     */
    public Object getPropertyByName(String name, Object propParm) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant v;
        Variant[] params = new Variant[] {
            (propParm == null) ? new Variant("rhs",10,2147614724L) : new Variant("rhs",12,propParm),
        };
        v = super.invoke(name, super.getDispatchIdOfName(name), DISPATCH_PROPERTYGET, params);
        return v.getVARIANT();
    }
    /**
     * Calls a method by name, wrapping each element of args1 as a Variant named p0, p1 and so on,
     * in order. A null element gets the same placeholder Variant as the property getter, and an
     * empty array makes a call with no arguments. A null array fails with a NullPointerException
     * at args1.length.
     */
    public Object invokeMethodByName(String name, Object[] args1) throws java.lang.NoSuchMethodException,  java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] args = new Variant[args1.length];

        for (int i = 0; i < args1.length; i++)
            args[i] = (args1[i] == null) ? new Variant("p"+i,10,2147614724L) : new Variant("p"+i,12,args1[i]);
        Variant v;
        try
        {
            v = super.invoke(name, super.getDispatchIdOfName(name), DISPATCH_METHOD, args);
            return v.getVARIANT();
        }
        catch (java.lang.NoSuchFieldException e)
        {
            // A NoSuchFieldException from the lookup or the call is rethrown as a
            // NoSuchMethodException; the original exception is not attached as its cause.
            throw new java.lang.NoSuchMethodException("There is no method called " + name);
        }
    }
    public void init(Object javaObject, Object conObj) throws java.io.IOException,AutomationException
    {
// The arguments go in declaration order, followed by a one-element Object array, which matches the
// final unnamed Param in this method's MemberDesc.
Object[] _params = new Object[] {javaObject,conObj, new Object[1] };
// The index is 7 here and runs through 14 for the following methods in declaration order, which is
// the same order as the MemberDesc table; keep the name, the index and the table entry in step
// when editing.
vtblInvoke(DISPID_1610809344_NAME,7,_params);

    }
    public void setCycles(short loops) throws java.io.IOException,AutomationException
    {
// The short is boxed because all arguments travel in an Object array.
Object[] _params = new Object[] {new Short(loops), new Object[1] };
vtblInvoke(DISPID_1610809345_NAME,8,_params);

    }
    public void setSeqNum(short num) throws java.io.IOException,AutomationException
    {
Object[] _params = new Object[] {new Short(num), new Object[1] };
vtblInvoke(DISPID_1610809346_NAME,9,_params);

    }
    public void startTimer() throws java.io.IOException,AutomationException
    {
Object[] _params = new Object[] {new Object[1] };
vtblInvoke(DISPID_1610809347_NAME,10,_params);

    }
    public void stopTimer() throws java.io.IOException,AutomationException
    {
Object[] _params = new Object[] {new Object[1] };
vtblInvoke(DISPID_1610809348_NAME,11,_params);

    }
    public void setTimerInterval(int interval) throws java.io.IOException,AutomationException
    {
// The int interval is boxed as an Integer for the same Object array.
Object[] _params = new Object[] {new Integer(interval), new Object[1] };
vtblInvoke(DISPID_1610809349_NAME,12,_params);

    }
    public void callMe() throws java.io.IOException,AutomationException
    {
Object[] _params = new Object[] {new Object[1] };
vtblInvoke(DISPID_1610809350_NAME,13,_params);

    }
    public void dispose() throws java.io.IOException,AutomationException
    {
Object[] _params = new Object[] {new Object[1] };
vtblInvoke(DISPID_1610809351_NAME,14,_params);

    }
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, which is unchecked,
     * so the lookup can sit inside the field-initialising expressions of the static block. A
     * missing class then makes initialisation of this proxy class fail.
     */
    static Class classForName(String className)
    {
         try
         {
            return Class.forName(className);
         }
         catch (java.lang.ClassNotFoundException ex)
         {
            throw new NoClassDefFoundError(ex.getMessage());
         }
    }
}
