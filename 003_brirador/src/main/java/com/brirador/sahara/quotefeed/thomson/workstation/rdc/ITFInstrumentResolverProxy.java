/*
 * Java-side COM proxy for the instrument resolver interface. The static setup registers the
 * interface's IID with two member descriptions, and each resolve call then goes through
 * Dispatch.vtblInvoke by slot number and returns the row set written into an out array. Generic
 * by-name access to properties and methods takes the dispatch-ID path instead. Static blocks run
 * in source order, so JIntegraInit.init() runs before targetClass is set and before
 * InterfaceDesc.add registers the members.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.AutomationException;
import com.linar.jintegra.Dispatch;
import com.linar.jintegra.InterfaceDesc;
import com.linar.jintegra.MemberDesc;
import com.linar.jintegra.Param;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class ITFInstrumentResolverProxy
    extends Dispatch
    implements ITFInstrumentResolver, Serializable
{
    /**
     * These Class values are cached here by the ternaries below, each of which loads its class
     * only while its field is still null.
     */
    static Class classITFInstrumentResolver,
         classITFInstrumentResolverProxy,
         classString,
         classIILXRowSetProxy;
    static final int xxDummy = 0;

    static
    {
        JIntegraInit.init();
    }

    /**
     * targetClass exposes the interface type this proxy implements; if that interface cannot be
     * loaded, class initialisation fails with NoClassDefFoundError.
     */
    public static final Class targetClass = (classITFInstrumentResolver == null ? classITFInstrumentResolver = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFInstrumentResolver") : classITFInstrumentResolver);

    static
    {
        // resolve and resolveEx are listed here in the same order as their vtblInvoke slot numbers
        // 7 and 8, so keep this order in step with those numbers.
        InterfaceDesc.add("4bdc846d-3ce6-4cf7-a332-e02d6c2e5927", (classITFInstrumentResolverProxy == null ? classITFInstrumentResolverProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFInstrumentResolverProxy") : classITFInstrumentResolverProxy), null, 7, new MemberDesc[] {

        	        new MemberDesc("resolve", new Class[] {(classString == null ? classString = classForName("java.lang.String") : classString)}, new Param[] {new Param("bstrInstrument", 8, 2, 8, null, null), new Param("pResult", 29, 20, 4, "6d329294-da1f-11d1-8316-0000c03773ef", (classIILXRowSetProxy == null ? classIILXRowSetProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy") : classIILXRowSetProxy))}), new MemberDesc("resolveEx", new Class[] {(classString == null ? classString = classForName("java.lang.String") : classString), (classString == null ? classString = classForName("java.lang.String") : classString)}, new Param[] {new Param("bstrInstrument", 8, 2, 8, null, null), new Param("bstrIndentifierType", 8, 2, 8, null, null), new Param("pResult", 29, 20, 4, "6d329294-da1f-11d1-8316-0000c03773ef", (classIILXRowSetProxy == null ? classIILXRowSetProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy") : classIILXRowSetProxy))})

        });
    }

    protected String getJintegraVersion()
    {
        return "1.6.0";
    }

    public ITFInstrumentResolverProxy(String machine, String progid, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    {
        // Binds to the object named by progid on machine under this interface's IID, the same
        // string registered in the static block above.
        super(machine, "4bdc846d-3ce6-4cf7-a332-e02d6c2e5927", progid, authInfo);
    }

    public ITFInstrumentResolverProxy()
    {
        super();
    }

    public ITFInstrumentResolverProxy(Object toCopy) throws java.io.IOException
    {
        // Wraps an existing COM object reference under this interface's IID.
        super(toCopy, "4bdc846d-3ce6-4cf7-a332-e02d6c2e5927");
    }

    /**
     * Lets subclasses supply a different IID.
     */
    protected ITFInstrumentResolverProxy(Object toCopy, String iID) throws java.io.IOException
    {
        super(toCopy, iID);
    }

    protected ITFInstrumentResolverProxy(String machine, String iID, String progid, AuthInfo authInfo) throws java.io.IOException
    {
        super(machine, iID, progid, authInfo);
    }

    public void addListener(String name, Object listener, Object origin) throws java.io.IOException
    {
        super.addListener(name, listener, origin);
    }

    public void removeListener(String name, Object listener) throws java.io.IOException
    {
        super.removeListener(name, listener);
    }

    public Object getPropertyByName(String name) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        // No arguments are passed; the property's dispatch ID is looked up by name before the
        // invoke.
        Variant[] _parms = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, _parms).getVARIANT();
    }

    public Object getPropertyByName(String name, Object value) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        // A null value is sent as a fixed placeholder Variant, and any other value is wrapped as
        // the single argument named rhs; the invoke flag is the same as in the no-argument getter.
        Variant[] _parms = new Variant[] {(value == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, value))};
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, _parms).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, java.io.IOException, AutomationException
    {
        // args must be non-null, since its length sizes this array; arguments are named p0, p1 and
        // so on in order, and null entries become the same placeholder Variant used for null
        // property values.
        Variant[] _parms = new Variant[args.length];

        for (int _i = 0; _i < args.length; _i++)
        {
            _parms[_i] = (args[_i] == null ? new Variant("p" + _i, 10, 2147614724L) : new Variant("p" + _i, 12, args[_i]));
        }
        try
        {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, _parms).getVARIANT();
        }
        catch (NoSuchFieldException exc)
        {
            // A member that cannot be found surfaces as NoSuchFieldException; it is recast as
            // NoSuchMethodException for method callers, and the original exception is not kept as
            // the cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    // The result comes back through the one-element out array.
    public IILXRowSet resolve(String bstrInstrument) throws java.io.IOException, AutomationException
    {
        // vtblInvoke fills _tmpArray[0] through the pResult out parameter; if nothing is written,
        // null is returned.
        IILXRowSet[] _tmpArray = new IILXRowSet[1];
        _tmpArray[0] = null;
        vtblInvoke("resolve", 7, new Object[] {bstrInstrument, _tmpArray});
        return _tmpArray[0];
    }

    public IILXRowSet resolveEx(String bstrInstrument, String bstrIndentifierType) throws java.io.IOException, AutomationException
    {
        // This uses the same out-array pattern as resolve, with the identifier type passed as a
        // second string ahead of the out slot.
        IILXRowSet[] _tmpArray = new IILXRowSet[1];
        _tmpArray[0] = null;
        vtblInvoke("resolveEx", 8, new Object[] {bstrInstrument, bstrIndentifierType, _tmpArray});
        return _tmpArray[0];
    }

    /**
     * This turns the checked ClassNotFoundException into NoClassDefFoundError so it can be raised
     * from static and field initialisers.
     */
    static Class classForName(String name)
    {
        try
        {
            return Class.forName(name);
        }
        catch (ClassNotFoundException e)
        {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
