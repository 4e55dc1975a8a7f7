/*
 * Implements the extended formatter interface by subclassing ITFFormatterProxy, so
 * getFormattedValue is inherited at vtable slot 7 while the three timestamp conversions use slots
 * 8, 9 and 10. Each conversion boxes its primitive arguments, appends a one-element holder array,
 * calls vtblInvoke and returns element 0 of the holder. Java initializes a superclass before its
 * subclass, so ITFFormatterProxy's static block registers the parent IID before this class
 * registers its own IID naming that parent. The late-bound getPropertyByName and
 * invokeMethodByName repeat the parent's logic.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Variant;

/**
 * Automation Proxy for ITFFormatter2  
 */
public class ITFFormatter2Proxy extends com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatterProxy implements com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter2, java.io.Serializable
{
    static final int xxDummy = 0;

    /** The Java class that this COM type maps to.
     */
    public static final Class targetClass;

    /**
     * Initializer - This is where we register
     * our AutomationProxy and initialize some JIntegra stuff.
     */
    static {

        // By the time this runs, ITFFormatterProxy's static block has already completed its own
        // init call and registration.
        JIntegraInit.init();

        // Points at ITFFormatter2, not ITFFormatter, and hides the parent's static field of the
        // same name.
        targetClass = com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter2.class;
        // The third argument names ITFFormatter's IID as the parent, and only the three new
        // methods are listed; getFormattedValue stays in the parent's descriptor. Each MemberDesc
        // has one Param past its Java types, plUnixTime or pbstrTstampHK. That Param lines up with
        // the holder array the wrapper passes last and then reads back as its result.
        com.linar.jintegra.InterfaceDesc.add(
                         "430243ac-65a4-4321-90c2-6e585a01b59a", // IID 
                         com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter2Proxy.class, 
                         "3a542619-19ed-4fdc-ae70-79b4e53c2614", // ITFFormatter IID
                         8, // dispatch info
                         new com.linar.jintegra.MemberDesc[] {                                  
                            new com.linar.jintegra.MemberDesc(
                                "convertHkTstampToUnixTime",
                                    new java.lang.Class[] {
                                    java.lang.String.class 
                                    },
                                new com.linar.jintegra.Param[] {
                                    new com.linar.jintegra.Param("bstrTstampHK",        8, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("plUnixTime",           3, 20, 8, null, null)

                                } // params
                                ) 
                            , new com.linar.jintegra.MemberDesc(
                                "convertCustomTstampToHkTstamp",
                                    new java.lang.Class[] {
                                    java.lang.String.class , int.class , int.class , short.class , int.class , short.class 
                                    },
                                new com.linar.jintegra.Param[] {
                                    new com.linar.jintegra.Param("bstrTstampCustom",         8, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("eInDateOrTime",                  3, 2, 0, "00000000-0000-0000-0000-000000000000", null)
                                    , new com.linar.jintegra.Param("eInDateFmt",                     3, 2, 0, "00000000-0000-0000-0000-000000000000", null)
                                    , new com.linar.jintegra.Param("chInDateSep",                2, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("eInTimeFmt",                     3, 2, 0, "00000000-0000-0000-0000-000000000000", null)
                                    , new com.linar.jintegra.Param("chInTimeSep",                2, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("pbstrTstampHK",         8, 20, 8, null, null)

                                } // params
                                ) 
                            , new com.linar.jintegra.MemberDesc(
                                "convertCustomTstampToUnixTime",
                                    new java.lang.Class[] {
                                    java.lang.String.class , int.class , int.class , short.class , int.class , short.class 
                                    },
                                new com.linar.jintegra.Param[] {
                                    new com.linar.jintegra.Param("bstrTstampCustom",         8, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("eInDateOrTime",                  3, 2, 0, "00000000-0000-0000-0000-000000000000", null)
                                    , new com.linar.jintegra.Param("eInDateFmt",                     3, 2, 0, "00000000-0000-0000-0000-000000000000", null)
                                    , new com.linar.jintegra.Param("chInDateSep",                2, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("eInTimeFmt",                     3, 2, 0, "00000000-0000-0000-0000-000000000000", null)
                                    , new com.linar.jintegra.Param("chInTimeSep",                2, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("plUnixTime",           3, 20, 8, null, null)

                                } // params
                                ) 
                        } // members
            );
    }

    // Basic constructors
    public ITFFormatter2Proxy() {}

    /**
     * Binds an existing COM object under this interface's IID through ITFFormatterProxy's
     * protected (Object, String) constructor. The parent's public constructor would instead bind
     * ITFFormatter's IID.
     */
    public ITFFormatter2Proxy(java.lang.Object comObject) throws java.io.IOException
    { 
        super(comObject,"430243ac-65a4-4321-90c2-6e585a01b59a");
    }

    /**
     * Hands a caller-chosen IID on up the chain, so a further subclass can bind under its own
     * interface.
     */
    protected ITFFormatter2Proxy(java.lang.Object comObject, java.lang.String iid) throws java.io.IOException { super(comObject, iid); // share COM object
    }

    /**
     * Creation path for subclasses: progId, IID, address and authInfo all go unchanged to the
     * parent's protected creation constructor.
     */
    protected ITFFormatter2Proxy(java.lang.String progId, java.lang.String iid, java.lang.String address, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException { super(progId, iid, address, authInfo); // create COM object
    }

    /**
     * Creates the COM object from progId at address with authInfo and binds it under this class's
     * IID through that same protected constructor.
     */
    public ITFFormatter2Proxy(java.lang.String progId, java.lang.String address, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    { 
        super(progId,"430243ac-65a4-4321-90c2-6e585a01b59a",address,authInfo);
    }

    /**
     * Pure pass-through; Dispatch handles the subscription with the arguments unchanged.
     */
    public void addListener(java.lang.String interfaceName, java.lang.Object listener, java.lang.Object threadDispatcher) throws java.io.IOException
    {
        super.addListener ( interfaceName, listener, threadDispatcher );
    }

    public void removeListener(java.lang.String interfaceName, java.lang.Object listener) throws java.io.IOException
    {
        super.removeListener ( interfaceName, listener );
    }

    /**
     * Returns the same fixed version string as ITFFormatterProxy, overriding its hook.
     */
    protected java.lang.String getJintegraVersion()
    {
        return "1.6.0";
    }

    /**
     * Reads a COM Automation property by name.
     */
    public java.lang.Object getPropertyByName(java.lang.String propertyName) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // An empty argument array and the 2L flag make this a plain property read, as opposed to
        // the 1L method call in invokeMethodByName.
        Variant[] args = new Variant[0];
        // A NoSuchFieldException from the name lookup leaves this method unchanged; getVARIANT
        // unwraps the reply Variant.
        return super.invoke(propertyName, getDispatchIdOfName(propertyName), 2L, args).getVARIANT();
    }

    /**
     * Reads a COM Automation property by name, passing one argument.
     */
    public java.lang.Object getPropertyByName(java.lang.String propertyName, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] args;    
        // Null is mapped to the missing-argument marker rather than sent as a null Variant, so the
        // property getter sees the argument as omitted; other values are wrapped with type 12.
        if ( rhs == null )
        {
                // VT_ERROR / DISP_E_PARAMNOTFOUND marks a missing argument
                args = new Variant[] { 
                        new Variant("rhs", 10, 2147614724L) };
        }
        else
                args = new Variant[] {
                        new Variant("rhs", 12, rhs) };
        // Same lookup and unwrapping as the overload without rhs.
        return super.invoke(propertyName, getDispatchIdOfName(propertyName), 2L, args).getVARIANT();
    }

    /**
     * Invokes a COM Automation method by name.
     */
    public java.lang.Object invokeMethodByName(java.lang.String methodName, java.lang.Object[] rhs) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The array is sized from rhs, so a null rhs fails here with NullPointerException; an
        // empty rhs makes a call with no arguments.
        Variant[] args = new Variant[ rhs.length ];
        
        for ( int i = 0; i < rhs.length; ++i )
        {
                // Each slot is named p plus its index; for rhs = {null, 5}, p0 carries the
                // missing-argument marker and p1 wraps the Integer 5.
                if ( rhs[i] == null )
                {
                        // VT_ERROR / DISP_E_PARAMNOTFOUND marks a missing argument
                        args[i] = new Variant("p" + i, 10, 2147614724L);
                }
                else
                {
                        args[i] = new Variant("p" + i, 12, rhs[i]);
                }
        }
        
        try
        {
                // getDispatchIdOfName is called inside the try, so an unknown name is reported as
                // NoSuchMethodException instead of NoSuchFieldException, matching this method's
                // declared exceptions.
                return super.invoke(methodName, getDispatchIdOfName(methodName), 1L, args).getVARIANT();
        }
        catch(java.lang.NoSuchFieldException e)
        {
                throw new java.lang.NoSuchMethodException("There is no method called " + methodName);
        }
    }

    // Wrappers for methods
    public int convertHkTstampToUnixTime(String bstrTstampHK  ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The holder starts at 0 and goes in as the last argument, matching the plUnixTime Param.
        // The return is whatever element 0 holds after the slot 8 call, so 0 if nothing was
        // written.
        int[] plUnixTime = new int[] { 0 };

        // invoke the method
        vtblInvoke( 
            "convertHkTstampToUnixTime", // method name
            8, // vtbl index
            new java.lang.Object[] { // method args
                bstrTstampHK
                , plUnixTime
                 } 
            );

        return plUnixTime[0];
    }

    public String convertCustomTstampToHkTstamp(String bstrTstampCustom,  int eInDateOrTime , int eInDateFmt , short chInDateSep, int eInTimeFmt , short chInTimeSep ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Holder for the converted string; it starts at null, and its element 0 is returned after
        // the slot 9 call. The ints and shorts are boxed as Integer and Short because the argument
        // list is an Object array. Their order must match the seven Params registered for this
        // method.
        String[] pbstrTstampHK = new String[] { null };

        // invoke the method
        vtblInvoke( 
            "convertCustomTstampToHkTstamp", // method name
            9, // vtbl index
            new java.lang.Object[] { // method args
                bstrTstampCustom
               , new java.lang.Integer(eInDateOrTime)
               , new java.lang.Integer(eInDateFmt)
               , new java.lang.Short(chInDateSep)
               , new java.lang.Integer(eInTimeFmt)
               , new java.lang.Short(chInTimeSep)
                , pbstrTstampHK
                 } 
            );

        return pbstrTstampHK[0];
    }

    public int convertCustomTstampToUnixTime(String bstrTstampCustom,  int eInDateOrTime , int eInDateFmt , short chInDateSep, int eInTimeFmt , short chInTimeSep ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Same inputs as convertCustomTstampToHkTstamp, but the call goes to slot 10 with an int
        // holder, so the result is element 0, or 0 if unwritten.
        int[] plUnixTime = new int[] { 0 };

        // invoke the method
        vtblInvoke( 
            "convertCustomTstampToUnixTime", // method name
            10, // vtbl index
            new java.lang.Object[] { // method args
                bstrTstampCustom
               , new java.lang.Integer(eInDateOrTime)
               , new java.lang.Integer(eInDateFmt)
               , new java.lang.Short(chInDateSep)
               , new java.lang.Integer(eInTimeFmt)
               , new java.lang.Short(chInTimeSep)
                , plUnixTime
                 } 
            );

        return plUnixTime[0];
    }

    /**
     * Resolves a class by name; a ClassNotFoundException becomes NoClassDefFoundError carrying
     * only the original message.
     */
    static Class class$(String className)
    {
        try
        {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

    // cached class references
    static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$ITFFormatter2;
    static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$ITFFormatter2Proxy;
    static Class class$java$lang$String;
}
