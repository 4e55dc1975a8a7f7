/*
 * J-Integra proxy for the publisher interface, which declares no methods of its own. The static
 * initializer runs JIntegraInit.init and then registers the publisher IID against this class with
 * an empty member list, so there are no typed vtbl calls. Named access goes through
 * getPropertyByName and invokeMethodByName, which resolve a dispatch id from the name on every
 * call before invoking and unwrap the returned Variant.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IILXPublisherProxy extends com.linar.jintegra.Dispatch implements IILXPublisher, Serializable
{
    /**
     * Assigned IILXPublisher once in the static initializer.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Class caches filled by the conditionals in the static initializer, so each name is loaded at
     * most once.
     */
    static Class iilxPublisherClass;
    static Class iilxPublisherProxyClass;
    
    protected String getJintegraVersion()
    {
        return "1.6.0";
    }
    
    static
    {
        JIntegraInit.init();
        targetClass = IILXPublisherProxy.iilxPublisherClass != null ? IILXPublisherProxy.iilxPublisherClass : ( IILXPublisherProxy.iilxPublisherClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPublisher" ) );
        // Registers zero members and no descriptors, in line with IILXPublisher, which declares
        // none.
        com.linar.jintegra.InterfaceDesc.add( "e24c2ad2-06b2-11d2-8319-0000c03773ef", IILXPublisherProxy.iilxPublisherProxyClass != null ? IILXPublisherProxy.iilxPublisherProxyClass : ( IILXPublisherProxy.iilxPublisherProxyClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPublisherProxy" ) ), null, 0, null );
    }
    
    /**
     * Binds to the object named by s under the publisher IID, with bind parameters and credentials
     * passed through to Dispatch.
     */
    public IILXPublisherProxy( String s, String bindParams, AuthInfo authentication ) throws java.net.UnknownHostException, java.io.IOException
    {
        super( s, "e24c2ad2-06b2-11d2-8319-0000c03773ef", bindParams, authentication );
    }
    
    public IILXPublisherProxy()
    {
    }
    
    /**
     * Wraps an existing object reference under the publisher IID; the protected form below lets a
     * subclass pick another IID.
     */
    public IILXPublisherProxy( Object ifc ) throws java.io.IOException
    {
        super( ifc, "e24c2ad2-06b2-11d2-8319-0000c03773ef" );
    }
    
    protected IILXPublisherProxy( Object ifc, String iid ) throws java.io.IOException
    {
        super( ifc, iid );
    }
    
    protected IILXPublisherProxy( String progId, String storage, String bindParams, AuthInfo authentication ) throws java.io.IOException
    {
        super( progId, storage, bindParams, authentication );
    }
    
    public void addListener( String eventName, Object handlerObj, Object callWrapper ) throws java.io.IOException
    {
        super.addListener( eventName, handlerObj, callWrapper );
    }
    
    public void removeListener( String eventName, Object handlerObj ) throws java.io.IOException
    {
        super.removeListener( eventName, handlerObj );
    }
    
    public Object getPropertyByName( String name ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] arg = new Variant[0];
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, arg ).getVARIANT();
    }
    
    /**
     * Sends rhs as one argument named rhs, with the same invoke flag as the no-argument overload.
     */
    public Object getPropertyByName( String name, Object rhs ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // a null value is sent as a missing argument (VT_ERROR with DISP_E_PARAMNOTFOUND)
        Variant[] arg = { rhs == null ? new Variant( "rhs", 10, 2147614724L ) : new Variant( "rhs", 12, rhs ) };
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, arg ).getVARIANT();
    }
    
    /**
     * p must be non-null, since its length sizes the argument array. Arguments are named p0, p1
     * and so on by position.
     */
    public Object invokeMethodByName( String name, Object[] p ) throws NoSuchMethodException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] arg = new Variant[p.length];
        
        // null arguments are sent as missing (VT_ERROR with DISP_E_PARAMNOTFOUND)
        for ( int i = 0; i < p.length; ++i )
            arg[i] = p[i] == null ? new Variant( "p" + i, 10, 2147614724L ) : new Variant( "p" + i, 12, p[i] );
        
        try
        {
            return super.invoke( name, super.getDispatchIdOfName( name ), 1L, arg ).getVARIANT();
        }
        catch ( NoSuchFieldException obj )
        {
            // Resolution failures become NoSuchMethodException; for the name bar the message is
            // "There is no method called bar", with no cause attached.
            throw new NoSuchMethodException( "There is no method called " + name );
        }
    }
    
    /**
     * Wraps ClassNotFoundException in NoClassDefFoundError, an Error that escapes the static
     * initializer and leaves the class unusable.
     */
    static Class classForName( String name )
    {
        try
        {
            return Class.forName( name );
        }
        catch ( ClassNotFoundException obj )
        {
            throw new NoClassDefFoundError( obj.getMessage() );
        }
    }
}
