/*
 * Exposes a COM diagnostics interface to Java. A caller wraps an existing COM object or creates
 * one from a program id, then calls addDynamicStatistic or updateStatistic. Each of these boxes
 * its arguments and passes them to vtblInvoke at vtable slot 7 or 8. The static block runs once at
 * class load and describes both methods to InterfaceDesc under the interface IID.
 * getPropertyByName and invokeMethodByName are a late-bound alternative: they resolve a dispatch
 * id from a name and wrap the arguments in Variants.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Variant;

/**
 * Automation Proxy for ITFDiagnosticsService  
 */
public class ITFDiagnosticsServiceProxy extends com.linar.jintegra.Dispatch implements com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFDiagnosticsService, java.io.Serializable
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

        // Runs ahead of InterfaceDesc.add so that registration follows runtime setup; each proxy
        // shown here opens its static block with this same call.
        JIntegraInit.init();

        targetClass = com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFDiagnosticsService.class;
        // Registers the IID for this proxy class with no parent interface (null) and one
        // MemberDesc per wrapper. Each MemberDesc lists one Param more than it has Java types:
        // addDynamicStatistic has five types but six Params. The unnamed last Param matches the
        // pVarRet holder that the wrapper passes after its real arguments. Param order must follow
        // the wrapper's argument order.
        com.linar.jintegra.InterfaceDesc.add(
                         "0c7d5dbd-30a7-40d0-b1ed-07188d1fa202", // IID 
                         com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFDiagnosticsServiceProxy.class, 
                         null, 
                         7, // dispatch info
                         new com.linar.jintegra.MemberDesc[] {                                  
                            new com.linar.jintegra.MemberDesc(
                                "addDynamicStatistic",
                                    new java.lang.Class[] {
                                    java.lang.String.class , java.lang.String.class , java.lang.String.class , java.lang.Object.class , byte.class
                                    },
                                new com.linar.jintegra.Param[] {
                                    new com.linar.jintegra.Param("bstrPublisherName",         8, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("bstrStatName",               8, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("bstrStatXpath",              8, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("varDfltVal",                 12, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("bReplace",               16, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("",                                24, 0, 8, null, null)

                                } // params
                                ) 
                            , new com.linar.jintegra.MemberDesc(
                                "updateStatistic",
                                    new java.lang.Class[] {
                                    java.lang.String.class , java.lang.Object.class
                                    },
                                new com.linar.jintegra.Param[] {
                                    new com.linar.jintegra.Param("bstrStatName",       8, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("varStatVal",         12, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("",                   24, 0, 8, null, null)

                                } // params
                                ) 
                        } // members
            );
    }

    // Basic constructors
    public ITFDiagnosticsServiceProxy() {}

    /**
     * Binds an existing COM object under this interface's IID, the same string registered in the
     * static block.
     */
    public ITFDiagnosticsServiceProxy(java.lang.Object comObject) throws java.io.IOException
    { 
        super(comObject,"0c7d5dbd-30a7-40d0-b1ed-07188d1fa202");
    }

    /**
     * Lets a subclass bind the same COM object under an IID of its own rather than the fixed one.
     */
    protected ITFDiagnosticsServiceProxy(java.lang.Object comObject, java.lang.String iid) throws java.io.IOException { super(comObject, iid); // share COM object
    }

    /**
     * Creation path for subclasses: builds the COM object named by progId at address with
     * authInfo, under the IID given.
     */
    protected ITFDiagnosticsServiceProxy(java.lang.String progId, java.lang.String iid, java.lang.String address, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException { super(progId, iid, address, authInfo); // create COM object
    }

    /**
     * Creates a new COM object from progId at address with authInfo and binds it under this
     * interface's IID.
     */
    public ITFDiagnosticsServiceProxy(java.lang.String progId, java.lang.String address, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    { 
        super(progId,"0c7d5dbd-30a7-40d0-b1ed-07188d1fa202",address,authInfo);
    }

    public void addListener(java.lang.String interfaceName, java.lang.Object listener, java.lang.Object threadDispatcher) throws java.io.IOException
    {
        super.addListener ( interfaceName, listener, threadDispatcher );
    }

    public void removeListener(java.lang.String interfaceName, java.lang.Object listener) throws java.io.IOException
    {
        super.removeListener ( interfaceName, listener );
    }

    protected java.lang.String getJintegraVersion()
    {
        return "1.6.0";
    }

    /**
     * Reads a COM Automation property by name.
     */
    public java.lang.Object getPropertyByName(java.lang.String propertyName) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // A plain read sends no arguments; the 2L flag below is what sets it apart from
        // invokeMethodByName, which passes 1L.
        Variant[] args = new Variant[0];
        // The name is resolved before the call, and an unknown name ends the read with
        // NoSuchFieldException, which is not caught here. getVARIANT unwraps the reply to a plain
        // Object.
        return super.invoke(propertyName, getDispatchIdOfName(propertyName), 2L, args).getVARIANT();
    }

    /**
     * Reads a COM Automation property by name, passing one argument.
     */
    public java.lang.Object getPropertyByName(java.lang.String propertyName, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] args;    
        // A null rhs is never sent as null; it becomes the missing-argument marker, so the COM
        // side sees the argument as omitted. Any other value is wrapped as a Variant named rhs of
        // type 12.
        if ( rhs == null )
        {
                // VT_ERROR / DISP_E_PARAMNOTFOUND marks a missing argument
                args = new Variant[] { 
                        new Variant("rhs", 10, 2147614724L) };
        }
        else
                args = new Variant[] {
                        new Variant("rhs", 12, rhs) };
        return super.invoke(propertyName, getDispatchIdOfName(propertyName), 2L, args).getVARIANT();
    }

    /**
     * Invokes a COM Automation method by name.
     */
    public java.lang.Object invokeMethodByName(java.lang.String methodName, java.lang.Object[] rhs) throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Holds one Variant per caller argument, in the caller's order; a null rhs array throws
        // NullPointerException here, before any COM call.
        Variant[] args = new Variant[ rhs.length ];
        
        for ( int i = 0; i < rhs.length; ++i )
        {
                // Example: rhs = {"x", null} gives p0 wrapping "x" and p1 holding the
                // missing-argument marker, so an argument can be skipped by position.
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
                // The name lookup is inside the try, so an unknown name surfaces as
                // NoSuchMethodException naming methodName; IOException and AutomationException
                // pass through unchanged.
                return super.invoke(methodName, getDispatchIdOfName(methodName), 1L, args).getVARIANT();
        }
        catch(java.lang.NoSuchFieldException e)
        {
                throw new java.lang.NoSuchMethodException("There is no method called " + methodName);
        }
    }

    // Wrappers for methods
    public void addDynamicStatistic(java.lang.String bstrPublisherName, java.lang.String bstrStatName, java.lang.String bstrStatXpath, java.lang.Object varDfltVal, byte bReplace ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Holder passed last to fill the trailing unnamed Param; nothing reads it afterwards, so
        // any result is dropped. vtblInvoke calls slot 7 with the arguments in declared order,
        // with bReplace boxed as a Byte for the Object array.
        java.lang.Object[] pVarRet = new java.lang.Object[] { null };

        // invoke the method
        vtblInvoke( 
            "addDynamicStatistic", // method name
            7, // vtbl index
            new java.lang.Object[] { // method args
                bstrPublisherName
               , bstrStatName
               , bstrStatXpath
               , varDfltVal
               , new java.lang.Byte(bReplace)
                , pVarRet
                 } 
            );
    }

    /**
     * Same pattern one vtable slot later, at 8, with two arguments and an unread pVarRet holder;
     * varStatVal goes through as a plain Object.
     */
    public void updateStatistic(java.lang.String bstrStatName, java.lang.Object varStatVal) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        java.lang.Object[] pVarRet = new java.lang.Object[] { null };

        // invoke the method
        vtblInvoke( 
            "updateStatistic", // method name
            8, // vtbl index
            new java.lang.Object[] { // method args
                bstrStatName
               , varStatVal
                , pVarRet
                 } 
            );
    }

    /**
     * Loads a class by name and turns ClassNotFoundException into the unchecked
     * NoClassDefFoundError, keeping only its message.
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
    static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$ITFDiagnosticsService;
    static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$ITFDiagnosticsServiceProxy;
    static Class class$java$lang$String;
    static Class class$java$lang$Object;
}
