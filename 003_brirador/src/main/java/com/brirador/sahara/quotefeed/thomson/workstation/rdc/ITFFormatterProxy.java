/*
 * Maps a one-method COM formatter onto Java. getFormattedValue boxes its float and int, appends a
 * string holder, calls vtblInvoke at vtable slot 7 and returns what the holder contains
 * afterwards. The static block registers the interface with no parent; ITFFormatter2Proxy
 * subclasses this class and names this IID as its parent. Instances wrap an existing COM object or
 * create one from a program id, and the protected constructors let a subclass substitute its own
 * IID.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Variant;

/**
 * Automation Proxy for ITFFormatter  
 */
public class ITFFormatterProxy extends com.linar.jintegra.Dispatch implements com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter, java.io.Serializable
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

        // This also runs first when ITFFormatter2Proxy loads, since Java initializes this
        // superclass before the subclass.
        JIntegraInit.init();

        targetClass = com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatter.class;
        // Registers one member, getFormattedValue, with two Java types and three Params; the extra
        // pbstrValue Param matches the holder array the wrapper passes last. No parent IID is
        // given.
        com.linar.jintegra.InterfaceDesc.add(
                         "3a542619-19ed-4fdc-ae70-79b4e53c2614", // IID 
                         com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatterProxy.class, 
                         null, 
                         7, // dispatch info
                         new com.linar.jintegra.MemberDesc[] {                                  
                            new com.linar.jintegra.MemberDesc(
                                "getFormattedValue",
                                    new java.lang.Class[] {
                                    float.class , int.class 
                                    },
                                new com.linar.jintegra.Param[] {
                                    new com.linar.jintegra.Param("fValue",                     4, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("lFormatCode",                  3, 2, 8, null, null)
                                    , new com.linar.jintegra.Param("pbstrValue",            8, 20, 8, null, null)

                                } // params
                                ) 
                        } // members
            );
    }

    // Basic constructors
    public ITFFormatterProxy() {}

    /**
     * Binds an existing COM object under this interface's IID; subclasses use the protected
     * constructor below instead.
     */
    public ITFFormatterProxy(java.lang.Object comObject) throws java.io.IOException
    { 
        super(comObject,"3a542619-19ed-4fdc-ae70-79b4e53c2614");
    }

    /**
     * ITFFormatter2Proxy's constructors use this to bind the COM object under the subclass's IID
     * instead of this one.
     */
    protected ITFFormatterProxy(java.lang.Object comObject, java.lang.String iid) throws java.io.IOException { super(comObject, iid); // share COM object
    }

    /**
     * Creation counterpart for subclasses; it builds the COM object from progId at address under
     * the IID given.
     */
    protected ITFFormatterProxy(java.lang.String progId, java.lang.String iid, java.lang.String address, com.linar.jintegra.AuthInfo authInfo) throws java.io.IOException { super(progId, iid, address, authInfo); // create COM object
    }

    /**
     * Creates a new COM object from progId at address with authInfo, bound under this IID.
     */
    public ITFFormatterProxy(java.lang.String progId, java.lang.String address, com.linar.jintegra.AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    { 
        super(progId,"3a542619-19ed-4fdc-ae70-79b4e53c2614",address,authInfo);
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
        // No arguments and the 2L flag give a plain property read; invokeMethodByName passes 1L
        // instead.
        Variant[] args = new Variant[0];
        return super.invoke(propertyName, getDispatchIdOfName(propertyName), 2L, args).getVARIANT();
    }

    /**
     * Reads a COM Automation property by name, passing one argument.
     */
    public java.lang.Object getPropertyByName(java.lang.String propertyName, java.lang.Object rhs) throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] args;    
        // A null rhs turns into the missing-argument marker rather than a null Variant, so the
        // property sees the argument as omitted.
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
        // A null rhs array throws NullPointerException here; null elements are handled one by one
        // below.
        Variant[] args = new Variant[ rhs.length ];
        
        for ( int i = 0; i < rhs.length; ++i )
        {
                // Example: {1.5f, null} gives p0 wrapping the Float and p1 holding the
                // missing-argument marker.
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
                // With the lookup inside the try, an unknown name comes out as
                // NoSuchMethodException; other exceptions pass through.
                return super.invoke(methodName, getDispatchIdOfName(methodName), 1L, args).getVARIANT();
        }
        catch(java.lang.NoSuchFieldException e)
        {
                throw new java.lang.NoSuchMethodException("There is no method called " + methodName);
        }
    }

    // Wrappers for methods
    public String getFormattedValue(float fValue, int lFormatCode ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // fValue and lFormatCode are boxed for the Object argument array, in the order of the
        // registered Params. The method returns the string placed in element 0 by the slot 7 call,
        // or null if none was written.
        String[] pbstrValue = new String[] { null };

        // invoke the method
        vtblInvoke( 
            "getFormattedValue", // method name
            7, // vtbl index
            new java.lang.Object[] { // method args
                new java.lang.Float(fValue)
               , new java.lang.Integer(lFormatCode)
                , pbstrValue
                 } 
            );

        return pbstrValue[0];
    }

    /**
     * Loads a class by name, rethrowing a failure as the unchecked NoClassDefFoundError.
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
    static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$ITFFormatter;
    static Class class$com$indigo$sahara$quotefeed$thomson$workstation$rdc$ITFFormatterProxy;
}
