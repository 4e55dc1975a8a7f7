/*
 * Lets Java code call the IILXAutomationRDC COM interface through J-Integra's Dispatch base class.
 * The static initializer resolves the interface and proxy classes. It then registers one
 * descriptor per method under this interface's IID, giving the method's Java parameter types, its
 * COM parameters and the proxy class for each returned interface. Each typed method puts its out
 * value in a one-element array, passes the method name, a vtable slot number and the argument
 * array to vtblInvoke, and returns element 0. Calls made by name go through getPropertyByName and
 * invokeMethodByName instead, which look up a dispatch id and call invoke.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IILXAutomationRDCProxy
    extends Dispatch
    implements IILXAutomationRDC, Serializable
{
    /**
     * Overrides the Dispatch hook that reports which J-Integra version string this proxy declares.
     */
    protected String getJintegraVersion()
    {
        return "1.6.0";
    }

    /**
     * Set once in the static block to the IILXAutomationRDC interface class; being final, it
     * cannot be reassigned afterwards.
     */
    public final static Class targetClass;

    /**
     * These fields cache Class objects, filled lazily by the check-for-null-then-assign pattern in
     * the static block, so each name goes through classForName only once. For example, classString
     * serves all three String parameters of init, and classIILXRowSetProxy serves both getStatus
     * and getGlobalProperty. intArrayClass holds the class named "[I", the int[] type.
     */
    static Class classIILXAutomationRDC;
    static Class classIILXAutomationRDCProxy;
    static Class classString;
    static Class intArrayClass;
    static Class classIILXStatusProxy;
    static Class classIILXAutomationChannelManagerProxy;
    static Class classIILXAutomationQueryProxy;
    static Class classIILXSynchQueryProxy;
    static Class classIILXEntitlementProxy;
    static Class classIILXRowSetProxy;
    static Class classIILXDataDictionaryProxy;
    static Class classIILXPortfolioMgtProxy;
    static Class classIILXSymListManagerProxy;
    static Class classITFFormatterProxy;

    /**
     * Runs once when the class is initialised. Every descriptor argument is built before
     * InterfaceDesc.add is called, so if a named class cannot be loaded, classForName throws
     * NoClassDefFoundError and nothing is registered; no partial table is left behind.
     */
    static
    {
        // Called before targetClass is resolved and before the descriptors are registered, so it
        // completes ahead of both.
        JIntegraInit.init();
        // Uses the same cache-or-load pattern as the rest of the block, so classIILXAutomationRDC
        // is loaded here and reused if it is named again.
        targetClass = (classIILXAutomationRDC!=null) ? classIILXAutomationRDC : (classIILXAutomationRDC = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationRDC"));

        // Registers the method table for the IID that the public constructors also use. In each
        // MemberDesc, the Class array lists the Java parameters, and the Param array adds the out
        // value with its interface identifier and proxy class. For example, init lists three
        // Strings and an int[] but has five Params, the fifth being ppIILXStatus, tied to
        // IILXStatusProxy. The 7 passed here equals the slot init gives vtblInvoke, and the later
        // methods use slots 8 to 20 in descriptor order, so slot numbers and descriptor order must
        // be kept in step.
        InterfaceDesc.add(
            "b3d28f37-2264-11d2-90ec-00c04f948ee4", (classIILXAutomationRDCProxy!=null) ? classIILXAutomationRDCProxy : (classIILXAutomationRDCProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationRDCProxy")), null, 7,
            new MemberDesc[] {
                new MemberDesc("init", new Class[] { (classString != null) ? classString : (classString = classForName("java.lang.String")), (classString != null) ? classString : (classString = classForName("java.lang.String")), (classString != null) ? classString : (classString = classForName("java.lang.String")), (intArrayClass != null) ? intArrayClass : (intArrayClass = classForName("[I")) }, new Param[] {
                    new Param("bstrUserName", 8, 2, 8, null, null),
                    new Param("bstrPassword", 8, 2, 8, null, null),
                    new Param("bstrRegKey", 8, 2, 8, null, null),
                    new Param("plRDCId", 16387, 4, 8, null, null),
                    new Param("ppIILXStatus", 29, 20, 4, "2962ceb7-b6c7-11d2-b23e-00c04f948ee9", (classIILXStatusProxy!=null) ? classIILXStatusProxy : (classIILXStatusProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXStatusProxy")))
                }),
                new MemberDesc("getChannelManager", new Class[] {
                }, new Param[] {
                    new Param("pVal", 29, 20, 4, "a5d5a211-0b92-11d2-90e2-00c04f948ee4", (classIILXAutomationChannelManagerProxy!=null) ? classIILXAutomationChannelManagerProxy : (classIILXAutomationChannelManagerProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationChannelManagerProxy")))
                }),
                new MemberDesc("createQuery", new Class[] {
                }, new Param[] {
                    new Param("pVal", 29, 20, 4, "a5d5a212-0b92-11d2-90e2-00c04f948ee4", (classIILXAutomationQueryProxy!=null) ? classIILXAutomationQueryProxy : (classIILXAutomationQueryProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXAutomationQueryProxy")))
                }),
                new MemberDesc("createSynchQuery", new Class[] {
                }, new Param[] {
                    new Param("ppIILXSynchQuery", 29, 20, 4, "f4bc820a-53d8-11d2-9103-00c04f948ee4", (classIILXSynchQueryProxy!=null) ? classIILXSynchQueryProxy : (classIILXSynchQueryProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSynchQueryProxy")))
                }),
                new MemberDesc("getEntitlement", new Class[] {
                }, new Param[] {
                    new Param("pIILXEntitlement", 29, 20, 4, "a8275135-bf64-11d2-9122-00c04f948ee4", (classIILXEntitlementProxy!=null) ? classIILXEntitlementProxy : (classIILXEntitlementProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXEntitlementProxy")))
                }),
                new MemberDesc("getStatus", new Class[] {
                    Integer.TYPE, (intArrayClass != null) ? intArrayClass : (intArrayClass = classForName("[I")) }, new Param[] {
                    new Param("lRDCID", 3, 2, 8, null, null),
                    new Param("lpStatusCode", 16387, 4, 8, null, null),
                    new Param("ppIILXRowSet", 29, 20, 4, "6d329294-da1f-11d1-8316-0000c03773ef", (classIILXRowSetProxy!=null) ? classIILXRowSetProxy : (classIILXRowSetProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))
                }),
                new MemberDesc("getDataDictionary", new Class[] {
                }, new Param[] {
                    new Param("pDataDictionary", 29, 20, 4, "94b03484-6d15-11d2-92aa-00e02905a1fc", (classIILXDataDictionaryProxy!=null) ? classIILXDataDictionaryProxy : (classIILXDataDictionaryProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXDataDictionaryProxy")))
                }),
                new MemberDesc("getGlobalProperty", new Class[] {
                    Integer.TYPE }, new Param[] {
                    new Param("lClientId", 3, 2, 8, null, null),
                    new Param("ppIILXRowSet", 29, 20, 4, "6d329294-da1f-11d1-8316-0000c03773ef", (classIILXRowSetProxy!=null) ? classIILXRowSetProxy : (classIILXRowSetProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy")))
                }),
                new MemberDesc("getErrorText", new Class[] {
                    Integer.TYPE }, new Param[] {
                    new Param("lErrorCode", 3, 2, 8, null, null),
                    new Param("bstrErrorString", 8, 20, 8, null, null)
                }),
                new MemberDesc("invokeHouseKeeping", new Class[] {
                }, new Param[] {
                    new Param("", 24, 0, 8, null, null)
                }),
                new MemberDesc("reInit", new Class[] {
                }, new Param[] {
                    new Param("", 24, 0, 8, null, null)
                }),
                new MemberDesc("getPortfolioMgt", new Class[] {
                }, new Param[] {
                    new Param("pPortfolioMgt", 29, 20, 4, "3c1f0c51-cac8-11d3-8d3f-00c04f5f279f", (classIILXPortfolioMgtProxy!=null) ? classIILXPortfolioMgtProxy : (classIILXPortfolioMgtProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPortfolioMgtProxy")))
                }),
                new MemberDesc("getSymListManager", new Class[] {
                }, new Param[] {
                    new Param("ppVal", 29, 20, 4, "4013be5d-d284-11d3-9f71-00c04f502764", (classIILXSymListManagerProxy!=null) ? classIILXSymListManagerProxy : (classIILXSymListManagerProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXSymListManagerProxy")))
                }),
                new MemberDesc("getTFFormatter", new Class[] {
                }, new Param[] {
                    new Param("ppVal", 29, 20, 4, "3a542619-19ed-4fdc-ae70-79b4e53c2614", (classITFFormatterProxy!=null) ? classITFFormatterProxy : (classITFFormatterProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFFormatterProxy")))
                })
            }
        );
    }

    static final int xxDummy = 0;

    /** Constructs a new instance of this class. */
    public IILXAutomationRDCProxy()
    {
    }

    /** Constructs a new instance of this class. */
    public IILXAutomationRDCProxy(Object targetObject)
        throws java.io.IOException
    {
        // Wraps an existing object as this interface, under the same IID string that the static
        // block registers.
        super(targetObject, "b3d28f37-2264-11d2-90ec-00c04f948ee4");
    }

    /** Constructs a new instance of this class with the specified IID. */
    protected IILXAutomationRDCProxy(Object targetObject, String IID)
        throws java.io.IOException
    {
        // Lets a subclass wrap the object under a different interface identifier from the one this
        // class registers.
        super(targetObject, IID);
    }

    /** Constructs a new instance of this class. */
    public IILXAutomationRDCProxy(String machineName, String CLSID, com.linar.jintegra.AuthInfo authInfo)
        throws java.net.UnknownHostException, java.io.IOException
    {
        // Hands the machine name, this interface's IID, the given class identifier and the
        // authentication details to Dispatch; unlike the protected variant, it also declares
        // UnknownHostException.
        super(machineName, "b3d28f37-2264-11d2-90ec-00c04f948ee4", CLSID, authInfo);
    }

    /** Constructs a new instance of this class with the specified IID. */
    protected IILXAutomationRDCProxy(String machineName, String IID, String CLSID, com.linar.jintegra.AuthInfo authInfo)
        throws java.io.IOException
    {
        // Same as the public machine-name constructor, except that a subclass chooses the IID.
        super(machineName, IID, CLSID, authInfo);
    }

    /**
     * Adds a COM event listener.
     * 
     * @param eventName The name of the COM event.
     * @param listener The object that receives the event.
     * @param listenerMethodName The event-handling method for the event.
     */
    public void addListener(java.lang.String eventName, Object listener, Object listenerMethodName)
        throws java.io.IOException
    {
        super.addListener(eventName, listener, listenerMethodName);
    }
    
    /**
     * Cancels receipt of events from a specific event source.
     * 
     * @param eventName The name of the COM event.
     * @param objectThatReceivesEvent The object that receives the event.
     */
    public void removeListener(java.lang.String eventName, Object objectThatReceivesEvent)
        throws java.io.IOException
    {
        super.removeListener(eventName, objectThatReceivesEvent);
    }

    /**
     * Gets the value of property. 
     * 
     * @param name The name of the property to get.
     * @return The value of the property.
     * @throws java.lang.NoSuchFieldException If there is no such property.
     * @throws java.io.IOException A Java-level network failure occurred.
     */
    public Object getPropertyByName(String name)
        throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Sends an empty argument array; the dispatch id is looked up by name on every call rather
        // than cached.
        Variant[] args = new Variant[0];
        // Passes 2 as the invoke kind, where invokeMethodByName passes 1, and unwraps the returned
        // Variant with getVARIANT.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
    }

    /**
     * Gets the value of the property, passing the given argument. 
     * 
     * @param name The name of the property to get.
     * @param rhs The argument to pass.
     * @return The value of the property.
     * @throws java.lang.NoSuchFieldException If there is no such property.
     * @throws java.io.IOException A Java-level network failure occurred.
     */
    public Object getPropertyByName(String name, Object rhs)
        throws java.lang.NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] args;
        // A null rhs is sent as a type-10 Variant carrying a fixed code, not as a type-12 Variant
        // holding the object; invokeMethodByName splits null elements the same way, and here the
        // single argument is always named rhs.
        if (rhs == null)
            args = new Variant[] { new Variant("rhs", 10, 0x80020004L) };
        else
            args = new Variant[] { new Variant("rhs", 12, rhs) };
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, args).getVARIANT();
    }

    /**
     * Invokes the specified method. 
     * 
     * @param name The name of the method to invoke.
     * @param args The arguments to the method.
     * @return The return value from the Automation Server.
     * @throws java.lang.NoSuchMethodException If there is no such method.
     * @throws java.io.IOException A Java-level network failure occurred.
     * @throws com.linar.jintegra.AutomationException An error returned by the Automation Server.
     */
    public Object invokeMethodByName(String name, Object[] args)
        throws java.lang.NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // args must not be null, because args.length would throw NullPointerException; an empty
        // array makes a call with no arguments. Each element becomes a Variant named by its
        // position, so {"x", null} yields p0 holding "x" and p1 in the type-10 form used for
        // nulls.
        Variant[] dispArgs = new Variant[args.length];
        for (int i = 0; i < args.length; i++)
        {
            if (args[i] == null)
                dispArgs[i] = new Variant(("p"+i), 10, 0x80020004L);
            else
                dispArgs[i] = new Variant(("p"+i), 12, args[i]);
        }
        try
        {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, dispArgs).getVARIANT();
        }
        catch (NoSuchFieldException nsfe)
        {
            // A name that cannot be resolved surfaces as NoSuchFieldException, which is rethrown
            // as NoSuchMethodException to fit this method's throws clause; the original exception
            // is not kept as the cause.
            throw new NoSuchMethodException("There is no method called "+name);
        }
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXStatus init(java.lang.String bstrUserName, java.lang.String bstrPassword, java.lang.String bstrRegKey, int[] plRDCId)
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The one-element array receives the status object from the call. Element 0 starts as
        // null, so if nothing is stored there, init returns null rather than failing. plRDCId is
        // handed over as the caller's own array.
        IILXStatus[] ppIILXStatus = new IILXStatus[1];
        // Slot 7 belongs to the first descriptor registered in the static block, and the argument
        // order follows its Param list, with the out array last.
        vtblInvoke(
            "init", 7, new Object[] { bstrUserName, bstrPassword, bstrRegKey, plRDCId, ppIILXStatus }
        );
        return ppIILXStatus[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXAutomationChannelManager getChannelManager()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The descriptor for pVal names IILXAutomationChannelManagerProxy as the class of the
        // returned interface; this call uses slot 8.
        IILXAutomationChannelManager[] pVal = new IILXAutomationChannelManager[1];
        vtblInvoke(
            "getChannelManager", 8, new Object[] { pVal }
        );
        return pVal[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXAutomationQuery createQuery()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Slot 9; pVal is typed IILXAutomationQuery here, which matches the
        // IILXAutomationQueryProxy named in its descriptor.
        IILXAutomationQuery[] pVal = new IILXAutomationQuery[1];
        vtblInvoke(
            "createQuery", 9, new Object[] { pVal }
        );
        return pVal[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXSynchQuery createSynchQuery()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Slot 10; like the other getters, it returns null if the call leaves element 0 unset.
        IILXSynchQuery[] ppIILXSynchQuery = new IILXSynchQuery[1];
        vtblInvoke(
            "createSynchQuery", 10, new Object[] { ppIILXSynchQuery }
        );
        return ppIILXSynchQuery[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXEntitlement getEntitlement()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Slot 11; the out parameter is named pIILXEntitlement in both the array and the
        // descriptor.
        IILXEntitlement[] pIILXEntitlement = new IILXEntitlement[1];
        vtblInvoke(
            "getEntitlement", 11, new Object[] { pIILXEntitlement }
        );
        return pIILXEntitlement[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXRowSet getStatus(int lRDCID, int[] lpStatusCode)
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // lRDCID is boxed into an Integer for the argument array, and lpStatusCode is handed over
        // as the caller's array without a copy being made here; slot 12.
        IILXRowSet[] ppIILXRowSet = new IILXRowSet[1];
        vtblInvoke(
            "getStatus", 12, new Object[] { new Integer(lRDCID), lpStatusCode, ppIILXRowSet }
        );
        return ppIILXRowSet[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXDataDictionary getDataDictionary()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Slot 13, whose descriptor ties the result to IILXDataDictionaryProxy.
        IILXDataDictionary[] pDataDictionary = new IILXDataDictionary[1];
        vtblInvoke(
            "getDataDictionary", 13, new Object[] { pDataDictionary }
        );
        return pDataDictionary[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXRowSet getGlobalProperty(int lClientId)
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Boxes lClientId the same way getStatus boxes its id, but passes no status array; the row
        // set comes back through slot 14, which shares IILXRowSetProxy with getStatus.
        IILXRowSet[] ppIILXRowSet = new IILXRowSet[1];
        vtblInvoke(
            "getGlobalProperty", 14, new Object[] { new Integer(lClientId), ppIILXRowSet }
        );
        return ppIILXRowSet[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public java.lang.String getErrorText(int lErrorCode)
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Unlike the other getters, the out value is a String rather than an interface, so its
        // descriptor carries no interface identifier or proxy class; slot 15.
        java.lang.String[] bstrErrorString = new java.lang.String[1];
        vtblInvoke(
            "getErrorText", 15, new Object[] { new Integer(lErrorCode), bstrErrorString }
        );
        return bstrErrorString[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public void invokeHouseKeeping()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // The ret array only fills the unnamed Param in the descriptor; its content is never read,
        // so the method returns nothing; slot 16.
        java.lang.Object[] ret = new java.lang.Object[1];
        vtblInvoke(
            "invokeHouseKeeping", 16, new Object[] { ret }
        );
    }

    /**
     * (From IILXAutomationRDC)
     */
    public void reInit()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Same shape as invokeHouseKeeping, using slot 17.
        java.lang.Object[] ret = new java.lang.Object[1];
        vtblInvoke(
            "reInit", 17, new Object[] { ret }
        );
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXPortfolioMgt getPortfolioMgt()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Slot 18, tied to IILXPortfolioMgtProxy in the descriptor.
        IILXPortfolioMgt[] pPortfolioMgt = new IILXPortfolioMgt[1];
        vtblInvoke(
            "getPortfolioMgt", 18, new Object[] { pPortfolioMgt }
        );
        return pPortfolioMgt[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public IILXSymListManager getSymListManager()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Slot 19, tied to IILXSymListManagerProxy.
        IILXSymListManager[] ppVal = new IILXSymListManager[1];
        vtblInvoke(
            "getSymListManager", 19, new Object[] { ppVal }
        );
        return ppVal[0];
    }

    /**
     * (From IILXAutomationRDC)
     */
    public ITFFormatter getTFFormatter()
              throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        // Slot 20, the last one registered in the static block.
        ITFFormatter[] ppVal = new ITFFormatter[1];
        vtblInvoke(
            "getTFFormatter", 20, new Object[] { ppVal }
        );
        return ppVal[0];
    }

    /**
     * Turns ClassNotFoundException into NoClassDefFoundError with the same message, so the static
     * block can call this without handling a checked exception, and a class that cannot be loaded
     * stops class initialisation.
     */
    static Class classForName(String n)
    {
        try { return Class.forName(n); }
        catch (ClassNotFoundException ex) { throw new NoClassDefFoundError(ex.getMessage()); }
    }
}
