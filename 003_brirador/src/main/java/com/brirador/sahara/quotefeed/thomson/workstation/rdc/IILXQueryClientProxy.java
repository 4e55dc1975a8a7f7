/*
 * J-Integra proxy for the query client interface, which declares no methods. The static
 * initializer calls JIntegraInit.init, caches the needed Class objects in static fields, and
 * registers the client IID against this class with an empty member list. Callers therefore reach
 * the remote object by name through getPropertyByName and invokeMethodByName. Each of these looks
 * up the dispatch id on every call, then invokes and unwraps the Variant result.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IILXQueryClientProxy extends com.linar.jintegra.Dispatch implements IILXQueryClient, Serializable
{
    /**
     * Assigned IILXQueryClient once in the static initializer.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Class caches filled on first lookup by the static initializer's conditionals.
     */
    static Class iilxQueryClientClass;
    static Class iilxQueryClientProxyClass;
    
    protected String getJintegraVersion()
    {
        return "1.6.0";
    }
    
    static
    {
        JIntegraInit.init();
        targetClass = IILXQueryClientProxy.iilxQueryClientClass != null ? IILXQueryClientProxy.iilxQueryClientClass : ( IILXQueryClientProxy.iilxQueryClientClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryClient" ) );
        // Registers zero members and no descriptors, consistent with IILXQueryClient, which
        // declares none.
        com.linar.jintegra.InterfaceDesc.add( "becad8f4-e4eb-11d1-90da-00c04f948ee4", IILXQueryClientProxy.iilxQueryClientProxyClass != null ? IILXQueryClientProxy.iilxQueryClientProxyClass : ( IILXQueryClientProxy.iilxQueryClientProxyClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXQueryClientProxy" ) ), null, 0, null );
    }
    
    /**
     * Binds to the object named by s under the query client IID, passing bind parameters and
     * credentials to Dispatch.
     */
    public IILXQueryClientProxy( String s, String bindParams, AuthInfo authentication ) throws java.net.UnknownHostException, java.io.IOException
    {
        super( s, "becad8f4-e4eb-11d1-90da-00c04f948ee4", bindParams, authentication );
    }
    
    public IILXQueryClientProxy()
    {
    }
    
    /**
     * Wraps an existing object reference under the query client IID; the protected form below
     * accepts another IID.
     */
    public IILXQueryClientProxy( Object ifc ) throws java.io.IOException
    {
        super( ifc, "becad8f4-e4eb-11d1-90da-00c04f948ee4" );
    }
    
    protected IILXQueryClientProxy( Object ifc, String iid ) throws java.io.IOException
    {
        super( ifc, iid );
    }
    
    protected IILXQueryClientProxy( String progId, String storage, String bindParams, AuthInfo authentication ) throws java.io.IOException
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
    
    /**
     * Invokes with no arguments; a NoSuchFieldException from the name lookup or the call reaches
     * the caller unchanged.
     */
    public Object getPropertyByName( String name ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] arg = new Variant[0];
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, arg ).getVARIANT();
    }
    
    /**
     * Sends rhs as one argument named rhs, using the same invoke flag as the no-argument overload.
     */
    public Object getPropertyByName( String name, Object rhs ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // a null value is sent as a missing argument (VT_ERROR with DISP_E_PARAMNOTFOUND)
        Variant[] arg = { rhs == null ? new Variant( "rhs", 10, 2147614724L ) : new Variant( "rhs", 12, rhs ) };
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, arg ).getVARIANT();
    }
    
    /**
     * p must be non-null because its length sizes the argument array; for example, p = {a, b}
     * sends a as p0 and b as p1.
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
            // Resolution failures become NoSuchMethodException naming the method, and the original
            // exception is dropped.
            throw new NoSuchMethodException( "There is no method called " + name );
        }
    }
    
    /**
     * Turns ClassNotFoundException into NoClassDefFoundError, which escapes the static initializer
     * and leaves the class unusable.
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
