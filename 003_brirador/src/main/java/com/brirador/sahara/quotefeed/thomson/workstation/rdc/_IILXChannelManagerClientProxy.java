/*
 * Client-side dispatch proxy for the channel-manager client event interface, turning each method
 * into a late-bound invoke on the remote object. The static block first initializes the runtime,
 * then loads the interface class and registers this proxy under an interface id so the runtime can
 * map that id to this class. Property and method access by name first resolve the name to a
 * dispatch id, then invoke it with arguments wrapped as Variants. The two event methods use fixed
 * ids 1 and 2, matching DISPID_1_NAME and DISPID_2_NAME, and listener registration passes straight
 * to the base class.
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

public class _IILXChannelManagerClientProxy extends Dispatch implements _IILXChannelManagerClient,Serializable
{

    /**
     * The Java class representing this COM interface.
     */
    public static final java.lang.Class targetClass

                        ;
    // Constant values
    final static int xxDummy = 0;
    /**
     * These fields cache loaded Class objects; each is filled on first use through loadClass and
     * reused afterwards.
     */
    static Class cachedChannelManagerClientClass;
    static Class cachedChannelManagerClientProxyClass;

    static {
        // This runs before any class loading or registration below, so the runtime is initialized
        // before InterfaceDesc.add is called.
        JIntegraInit.init();
        // Resolves the interface class by name; a missing class raises NoClassDefFoundError from
        // loadClass, which aborts initialization of this proxy class.
        targetClass  = (cachedChannelManagerClientClass!=null) ? cachedChannelManagerClientClass : (cachedChannelManagerClientClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient"));

        // Register this class to support IID "1a71f92c-c036-11d1-90d1-00c04f948ee4"
        InterfaceDesc.add("1a71f92c-c036-11d1-90d1-00c04f948ee4", (cachedChannelManagerClientProxyClass!=null) ? cachedChannelManagerClientProxyClass : (cachedChannelManagerClientProxyClass=loadClass("com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClientProxy")), null, 0, null);
      }

    protected String getJintegraVersion()
    {
        return "1.6.0";
    }
    public _IILXChannelManagerClientProxy(java.lang.String comServerName, java.lang.String comPlatform, AuthInfo ai) throws UnknownHostException, IOException
    {
        // Creates the object on comServerName with a fixed interface id, passing comPlatform and
        // ai to the base class unchanged.
        super( comServerName,  "00020400-0000-0000-C000-000000000046", comPlatform, ai);
    }

    public _IILXChannelManagerClientProxy() {}
    public _IILXChannelManagerClientProxy(Object otherSideObject) throws java.io.IOException
    {
        super(otherSideObject,  "00020400-0000-0000-C000-000000000046");
    }

    protected _IILXChannelManagerClientProxy(Object thisObject, String IID) throws java.io.IOException
    {
        super(thisObject, IID);
    }

    protected _IILXChannelManagerClientProxy(String host, String clsID, String IID, AuthInfo ai) throws IOException
    {
        super(host, clsID, IID, ai);
    }

    public void addListener(String methodName, Object objectToReceiveEvent, Object listener) throws java.io.IOException
    {
        super.addListener(methodName, objectToReceiveEvent, listener);
    }
    public void removeListener(String methodName, Object listener) throws java.io.IOException
    {
        super.removeListener(methodName, listener);
    }
    public java.lang.Object getPropertyByName(java.lang.String name) throws NoSuchFieldException, IOException, AutomationException
    {
        Variant params[] = new Variant[0];
        // The name is resolved to a dispatch id and invoked with an empty argument array and kind
        // 2L, whereas the method calls below use 1L; the returned Variant is then unwrapped to a
        // Java object.
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, params).getVARIANT();
    }
    public java.lang.Object getPropertyByName(java.lang.String name, Object param) throws NoSuchFieldException, IOException, AutomationException
    {
        Variant params[] = new Variant[1];
        // A null param is not wrapped as a value but replaced by a fixed placeholder Variant; any
        // other value is wrapped with type code 12.
        params[0]=param==null ? new Variant("rhs", 10, 0x80020004L) : new Variant("rhs", 12, param);
        return super.invoke(name, super.getDispatchIdOfName(name), 2L, params).getVARIANT();
    }
    public java.lang.Object invokeMethodByName(java.lang.String name, Object[] params) throws NoSuchMethodException, IOException, AutomationException
    {
        // params must not be null, since its length sizes the argument array; a null array throws
        // NullPointerException here.
        Variant args[] = new Variant[params.length];

        // Copy the args into our "args" array.
        for (int dex = 0; dex < params.length; dex++)
        {
            // Arguments are named by position as p0, p1 and so on, and null entries get the same
            // placeholder Variant used for a missing property argument.
            args[dex]=params[dex]==null ? new Variant("p"+dex, 10, 0x80020004L) : new Variant("p"+dex, 12, params[dex]);
        }
        try
        {
            return super.invoke(name, super.getDispatchIdOfName(name), 1L, args).getVARIANT();
        }
        catch ( NoSuchFieldException ex )
        {
            // A NoSuchFieldException from the lookup or the call is turned into
            // NoSuchMethodException to fit this method's throws clause, carrying only the name in
            // its message.
            throw new NoSuchMethodException("There is no method called "+name);
        }
    }
    /**
     * <p>Auto-generated event method to represent the <code>onStartChannel</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     *
     */
    public void onStartChannel(_IILXChannelManagerClientOnStartChannelEvent theEvent)
        throws IOException, AutomationException
    {
            // Sends the event's channel name as the single argument under dispatch id 1 with type
            // code 8; theEvent must not be null, because its field is read directly.
            invoke("onStartChannel", 1 , 1L, new Variant[] {
                new Variant("theEvent.bstrChannelName", 8, theEvent.bstrChannelName)});
    }
    /**
     * <p>Auto-generated event method to represent the <code>onChannelStarted</code> event
     * of the <code>com.brirador.sahara.quotefeed.thomson.workstation.rdc._IILXChannelManagerClient</code>
     * interface.</p>
     *
     */
    public void onChannelStarted(_IILXChannelManagerClientOnChannelStartedEvent theEvent)
        throws IOException, AutomationException
    {
            // Works like onStartChannel but under dispatch id 2.
            invoke("onChannelStarted", 2 , 1L, new Variant[] {
                new Variant("theEvent.bstrChannelName", 8, theEvent.bstrChannelName)});
    }
    static Class loadClass(String className)
    {
        try
        {
            // Class.forName also initializes the named class.
            return Class.forName(className);
        }
        catch (ClassNotFoundException e)
        {
            // The checked exception becomes an Error, so loadClass can be called from the static
            // block without a throws clause.
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
}
