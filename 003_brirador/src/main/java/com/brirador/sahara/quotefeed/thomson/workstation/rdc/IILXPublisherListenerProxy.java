/*
 * Client-side J-Integra proxy for the publisher listener interface. The static initializer
 * registers the listener IID against this class, together with a description of its four methods.
 * Each typed method packs its arguments into an Object array and calls vtblInvoke with a fixed
 * slot number. Late-bound access goes through getPropertyByName and invokeMethodByName, which
 * resolve a dispatch id from the name on every call. Class objects used by the registration are
 * cached in static fields, and JIntegraInit.init runs before any of them are loaded.
 */
package com.brirador.sahara.quotefeed.thomson.workstation.rdc;

import com.linar.jintegra.AuthInfo;
import com.linar.jintegra.Variant;

import java.io.Serializable;

public class IILXPublisherListenerProxy extends com.linar.jintegra.Dispatch implements IILXPublisherListener, Serializable
{
    /**
     * The interface this proxy stands for, assigned once in the static initializer.
     */
    public static final Class targetClass;
    static final int xxDummy = 0;
    /**
     * Class caches filled on first lookup inside the static initializer; stringClass is loaded
     * once and then reused for every String parameter in the registration.
     */
    static Class iilxPublisherListenerClass;
    static Class iilxPublisherListenerProxyClass;
    static Class stringClass;
    static Class objectClass;
    static Class iilxRowSetClass;
    static Class iilxRowSetProxyClass;
    
    /**
     * Overrides the Dispatch hook with a fixed version string.
     */
    protected String getJintegraVersion()
    {
        return "1.6.0";
    }
    
    static
    {
        // Called first, ahead of every class lookup and the interface registration.
        JIntegraInit.init();
        // Each conditional reuses a cached Class if one is set, otherwise loads it and stores it,
        // so later lookups of the same name in this block hit the cache. A class that cannot be
        // loaded makes classForName throw NoClassDefFoundError here.
        targetClass = IILXPublisherListenerProxy.iilxPublisherListenerClass != null ? IILXPublisherListenerProxy.iilxPublisherListenerClass : ( IILXPublisherListenerProxy.iilxPublisherListenerClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPublisherListener" ) );
        // Maps the listener IID to this proxy class and describes the members in the order
        // onSubscribe, onActivateChannel, onUnSubscribe, onPublisherStatus, which the methods
        // below call as slots 7 to 10. Each Param list ends with an unnamed entry, and each method
        // fills that entry with a one-element result array. The row set parameter also carries the
        // row set IID and IILXRowSetProxy.
        com.linar.jintegra.InterfaceDesc.add( "1618e813-dada-11d1-8316-0000c03773ef", IILXPublisherListenerProxy.iilxPublisherListenerProxyClass != null ? IILXPublisherListenerProxy.iilxPublisherListenerProxyClass : ( IILXPublisherListenerProxy.iilxPublisherListenerProxyClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXPublisherListenerProxy" ) ), null, 7, new com.linar.jintegra.MemberDesc[] { new com.linar.jintegra.MemberDesc( "onSubscribe", new Class[] { Integer.TYPE, IILXPublisherListenerProxy.stringClass != null ? IILXPublisherListenerProxy.stringClass : ( IILXPublisherListenerProxy.stringClass = classForName( "java.lang.String" ) ), Integer.TYPE, IILXPublisherListenerProxy.stringClass != null ? IILXPublisherListenerProxy.stringClass : ( IILXPublisherListenerProxy.stringClass = classForName( "java.lang.String" ) ), Integer.TYPE }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param( "lRDCID", 3, 2, 8, null, null ), new com.linar.jintegra.Param( "bstrChannelName", 8, 2, 8, null, null ), new com.linar.jintegra.Param( "lSubscriptionId", 3, 2, 8, null, null ), new com.linar.jintegra.Param( "bstrSnapshotFilter", 8, 2, 8, null, null ), new com.linar.jintegra.Param( "bSnapshot", 3, 2, 8, null, null ), new com.linar.jintegra.Param( "", 24, 0, 8, null, null ) }), new com.linar.jintegra.MemberDesc( "onActivateChannel", new Class[] { IILXPublisherListenerProxy.stringClass != null ? IILXPublisherListenerProxy.stringClass : ( IILXPublisherListenerProxy.stringClass = classForName( "java.lang.String" ) ), Integer.TYPE }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param( "bstrChannelName", 8, 2, 8, null, null ), new com.linar.jintegra.Param( "bActive", 3, 2, 8, null, null ), new com.linar.jintegra.Param( "", 24, 0, 8, null, null ) }), new com.linar.jintegra.MemberDesc( "onUnSubscribe", new Class[] { Integer.TYPE, IILXPublisherListenerProxy.stringClass != null ? IILXPublisherListenerProxy.stringClass : ( IILXPublisherListenerProxy.stringClass = classForName( "java.lang.String" ) ), IILXPublisherListenerProxy.objectClass != null ? IILXPublisherListenerProxy.objectClass : ( IILXPublisherListenerProxy.objectClass = classForName( "java.lang.Object" ) ) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param( "lRDCID", 3, 2, 8, null, null ), new com.linar.jintegra.Param( "bstrChannelName", 8, 2, 8, null, null ), new com.linar.jintegra.Param( "vKeyField", 12, 2, 8, null, null ), new com.linar.jintegra.Param( "", 24, 0, 8, null, null ) }), new com.linar.jintegra.MemberDesc( "onPublisherStatus", new Class[] { IILXPublisherListenerProxy.stringClass != null ? IILXPublisherListenerProxy.stringClass : ( IILXPublisherListenerProxy.stringClass = classForName( "java.lang.String" ) ), Integer.TYPE, IILXPublisherListenerProxy.iilxRowSetClass != null ? IILXPublisherListenerProxy.iilxRowSetClass : ( IILXPublisherListenerProxy.iilxRowSetClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSet" ) ) }, new com.linar.jintegra.Param[] { new com.linar.jintegra.Param( "bstrChannelName", 8, 2, 8, null, null ), new com.linar.jintegra.Param( "lStatusCode", 3, 2, 8, null, null ), new com.linar.jintegra.Param( "pIILXRowSet", 29, 2, 4, "6d329294-da1f-11d1-8316-0000c03773ef", IILXPublisherListenerProxy.iilxRowSetProxyClass != null ? IILXPublisherListenerProxy.iilxRowSetProxyClass : ( IILXPublisherListenerProxy.iilxRowSetProxyClass = classForName( "com.brirador.sahara.quotefeed.thomson.workstation.rdc.IILXRowSetProxy" ) ) ), new com.linar.jintegra.Param( "", 24, 0, 8, null, null ) }) });
    }
    
    /**
     * Binds to the object named by s under the listener IID, passing the bind parameters and
     * credentials unchanged to Dispatch.
     */
    public IILXPublisherListenerProxy( String s, String bindParams, AuthInfo authentication ) throws java.net.UnknownHostException, java.io.IOException
    {
        super( s, "1618e813-dada-11d1-8316-0000c03773ef", bindParams, authentication );
    }
    
    /**
     * Leaves all Dispatch setup to its no-argument constructor.
     */
    public IILXPublisherListenerProxy()
    {
    }
    
    /**
     * Wraps an existing object reference under the listener IID.
     */
    public IILXPublisherListenerProxy( Object ifc ) throws java.io.IOException
    {
        super( ifc, "1618e813-dada-11d1-8316-0000c03773ef" );
    }
    
    /**
     * Lets a subclass wrap an object under a different IID.
     */
    protected IILXPublisherListenerProxy( Object ifc, String iid ) throws java.io.IOException
    {
        super( ifc, iid );
    }
    
    /**
     * Lets a subclass construct from a program id and storage string; no IID is passed here.
     */
    protected IILXPublisherListenerProxy( String progId, String storage, String bindParams, AuthInfo authentication ) throws java.io.IOException
    {
        super( progId, storage, bindParams, authentication );
    }
    
    /**
     * Passes the event name, handler and call wrapper unchanged to Dispatch.
     */
    public void addListener( String eventName, Object handlerObj, Object callWrapper ) throws java.io.IOException
    {
        super.addListener( eventName, handlerObj, callWrapper );
    }
    
    public void removeListener( String eventName, Object handlerObj ) throws java.io.IOException
    {
        super.removeListener( eventName, handlerObj );
    }
    
    /**
     * Looks up the dispatch id for name on every call, invokes with no arguments and unwraps the
     * returned Variant. A NoSuchFieldException from the lookup or the call propagates unchanged.
     */
    public Object getPropertyByName( String name ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        Variant[] arg = new Variant[0];
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, arg ).getVARIANT();
    }
    
    /**
     * Same lookup and invoke flag as the one-argument form, but sends rhs as a single argument
     * named rhs.
     */
    public Object getPropertyByName( String name, Object rhs ) throws NoSuchFieldException, java.io.IOException, com.linar.jintegra.AutomationException
    {
        // a null value is sent as a missing argument (VT_ERROR with DISP_E_PARAMNOTFOUND)
        Variant[] arg = { rhs == null ? new Variant( "rhs", 10, 2147614724L ) : new Variant( "rhs", 12, rhs ) };
        return super.invoke( name, super.getDispatchIdOfName( name ), 2L, arg ).getVARIANT();
    }
    
    /**
     * p must not be null, because its length sizes the argument array; an empty array sends no
     * arguments. Arguments are named by position, so p = {x, null} sends x as p0 and p1 as
     * missing.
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
            // A name that cannot be resolved turns into NoSuchMethodException; for the name foo
            // the message is "There is no method called foo", and the original exception is not
            // attached as the cause.
            throw new NoSuchMethodException( "There is no method called " + name );
        }
    }
    
    /**
     * Boxes the int arguments, appends the result holder for the trailing unnamed Param, and calls
     * slot 7. The holder is never read afterwards, so nothing comes back to the caller.
     */
    public void onSubscribe( int lRDCID, String bstrChannelName, int lSubscriptionId, String bstrSnapshotFilter, int bSnapshot ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] result = { null };
        vtblInvoke( "onSubscribe", 7, new Object[] { new Integer( lRDCID ), bstrChannelName, new Integer( lSubscriptionId ), bstrSnapshotFilter, new Integer( bSnapshot ), result } );
    }
    
    /**
     * Slot 8; bActive is boxed, and the result holder is appended last as in every typed call.
     */
    public void onActivateChannel( String bstrChannelName, int bActive ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] result = { null };
        vtblInvoke( "onActivateChannel", 8, new Object[] { bstrChannelName, new Integer( bActive ), result } );
    }
    
    /**
     * Slot 9; vKeyField goes through as a plain Object, matching the Object class in its
     * registration.
     */
    public void onUnSubscribe( int lRDCID, String bstrChannelName, Object vKeyField ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] result = { null };
        vtblInvoke( "onUnSubscribe", 9, new Object[] { new Integer( lRDCID ), bstrChannelName, vKeyField, result } );
    }
    
    /**
     * Slot 10; the row set is passed as given, and its registration entry names IILXRowSetProxy.
     */
    public void onPublisherStatus( String bstrChannelName, int lStatusCode, IILXRowSet pIILXRowSet ) throws java.io.IOException, com.linar.jintegra.AutomationException
    {
        Object[] result = { null };
        vtblInvoke( "onPublisherStatus", 10, new Object[] { bstrChannelName, new Integer( lStatusCode ), pIILXRowSet, result } );
    }
    
    /**
     * Converts the checked ClassNotFoundException into NoClassDefFoundError, keeping only the
     * message. Because that is an Error, it needs no throws clause and escapes the static
     * initializer, which leaves the class unusable.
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
