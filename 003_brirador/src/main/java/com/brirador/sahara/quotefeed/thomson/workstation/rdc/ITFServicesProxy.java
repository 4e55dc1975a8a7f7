/*
 * Java-side COM proxy for the services interface, built the same way as the resolver proxy. The
 * static setup registers the IID with four member descriptions, and each interface method calls
 * Dispatch.vtblInvoke with a fixed slot number from 7 to 10, in member order. Int arguments are
 * boxed before the call, and every call passes a trailing one-element array, which only
 * getAlertFilter reads back. By-name property and method access takes the dispatch-ID path
 * instead.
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

public class ITFServicesProxy
    extends Dispatch
    implements ITFServices, Serializable
{
    /**
     * These Class values are cached by the ternaries in the static setup below.
     */
    static Class classITFServices,
         classITFServicesProxy,
         classString,
         classObject;
    static final int xxDummy = 0;

    static
    {
        JIntegraInit.init();
    }

    public static final Class targetClass = (classITFServices == null ? classITFServices = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFServices") : classITFServices);

    static
    {
        // Each void member's list ends with an unnamed Param that has no counterpart in its Java
        // signature; it lines up with the extra array passed to vtblInvoke. getAlertFilter names
        // its trailing Param pvarOut instead.
        InterfaceDesc.add("efb71cde-9321-4d51-90f9-2f117ffacb16", (classITFServicesProxy == null ? classITFServicesProxy = classForName("com.brirador.sahara.quotefeed.thomson.workstation.rdc.ITFServicesProxy") : classITFServicesProxy), null, 7, new MemberDesc[] {

        	        new MemberDesc("updateFileFromRFR", new Class[] {Integer.TYPE, (classString == null ? classString = classForName("java.lang.String") : classString)}, new Param[] {new Param("lRDCID", 3, 2, 8, null, null), new Param("bstrFileName", 8, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc("setAlertFilter", new Class[] {Integer.TYPE, (classObject == null ? classObject = classForName("java.lang.Object") : classObject)}, new Param[] {new Param("lRDCID", 3, 2, 8, null, null), new Param("varFilter", 12, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc("notifyAlertMsgRead", new Class[] {Integer.TYPE, (classObject == null ? classObject = classForName("java.lang.Object") : classObject), (classObject == null ? classObject = classForName("java.lang.Object") : classObject), Integer.TYPE}, new Param[] {new Param("lRDCID", 3, 2, 8, null, null), new Param("varMsgId", 12, 2, 8, null, null), new Param("varMsgExpDate", 12, 2, 8, null, null), new Param("bRead", 3, 2, 8, null, null), new Param("", 24, 0, 8, null, null)}), new MemberDesc("getAlertFilter", new Class[] {Integer.TYPE}, new Param[] {new Param("lRDCID", 3, 2, 8, null, null), new Param("pvarOut", 12, 20, 8, null, null)})

        });
    }

    protected String getJintegraVersion()
    {
        return "1.6.0";
    }

    public ITFServicesProxy(String machine, String progid, AuthInfo authInfo) throws java.net.UnknownHostException, java.io.IOException
    {
        // Connects to progid on machine under an IID equal to ITFServices.IID; keep this literal
        // in step with that constant and with the static block.
        super(machine, "efb71cde-9321-4d51-90f9-2f117ffacb16", progid, authInfo);
    }

    public ITFServicesProxy()
    {
        super();
    }

    public ITFServicesProxy(Object toCopy) throws java.io.IOException
    {
        // Wraps an existing COM object reference under this interface's IID.
        super(toCopy, "efb71cde-9321-4d51-90f9-2f117ffacb16");
    }

    protected ITFServicesProxy(Object toCopy, String iID) throws java.io.IOException
    {
        super(toCopy, iID);
    }

    protected ITFServicesProxy(String machine, String iID, String progid, AuthInfo authInfo) throws java.io.IOException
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
        Variant[] _parms = new Variant[0];
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, _parms).getVARIANT();
    }

    public Object getPropertyByName(String name, Object value) throws NoSuchFieldException, java.io.IOException, AutomationException
    {
        // A null value is sent as a fixed placeholder Variant, and any other value is wrapped as
        // the one argument named rhs, using the same invoke flag as the no-argument getter.
        Variant[] _parms = new Variant[] {(value == null ? new Variant("rhs", 10, 2147614724L) : new Variant("rhs", 12, value))};
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, _parms).getVARIANT();
    }

    public Object invokeMethodByName(String name, Object[] args) throws NoSuchMethodException, java.io.IOException, AutomationException
    {
        // args must be non-null; arguments are named p0, p1 and so on, and null entries become the
        // placeholder Variant.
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
            // A missing member is reported as NoSuchFieldException; it is recast as
            // NoSuchMethodException without the original cause.
            throw new NoSuchMethodException("There is no method called " + name);
        }
    }

    public void updateFileFromRFR(int lRDCID, String bstrFileName) throws java.io.IOException, AutomationException
    {
        // This array fills the trailing parameter registered for the member; its content is
        // discarded because the method is void.
        Object[] _tmpArray = new Object[1];
        _tmpArray[0] = null;
        // lRDCID is boxed to Integer because vtblInvoke takes an Object array; slot 7 belongs to
        // the first registered member.
        vtblInvoke("updateFileFromRFR", 7, new Object[] {new Integer(lRDCID), bstrFileName, _tmpArray});
    }

    public void setAlertFilter(int lRDCID, Object varFilter) throws java.io.IOException, AutomationException
    {
        Object[] _tmpArray = new Object[1];
        _tmpArray[0] = null;
        // Slot 8 belongs to the second member; varFilter is passed on as given.
        vtblInvoke("setAlertFilter", 8, new Object[] {new Integer(lRDCID), varFilter, _tmpArray});
    }

    public void notifyAlertMsgRead(int lRDCID, Object varMsgId, Object varMsgExpDate, int bRead) throws java.io.IOException, AutomationException
    {
        Object[] _tmpArray = new Object[1];
        _tmpArray[0] = null;
        // Slot 9: both int arguments are boxed and the two Object arguments pass as given, in the
        // order lRDCID, varMsgId, varMsgExpDate, bRead.
        vtblInvoke("notifyAlertMsgRead", 9, new Object[] {new Integer(lRDCID), varMsgId, varMsgExpDate, new Integer(bRead), _tmpArray});
    }

    // The result comes back through the one-element out array.
    public Object getAlertFilter(int lRDCID) throws java.io.IOException, AutomationException
    {
        // Slot 10: the filter is written into _tmpArray[0] through pvarOut, and null is returned
        // if nothing is written there.
        Object[] _tmpArray = new Object[1];
        _tmpArray[0] = null;
        vtblInvoke("getAlertFilter", 10, new Object[] {new Integer(lRDCID), _tmpArray});
        return _tmpArray[0];
    }

    /**
     * This turns ClassNotFoundException into NoClassDefFoundError, so a missing class aborts this
     * proxy's static initialisation.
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
