/*
 * Client-side proxy for IRemoteClient that forwards sendHeartbeat through an RMI RemoteRef. The
 * static initializer resolves the Method object once, and each call passes it to ref.invoke.
 * Checked exceptions other than RemoteException are wrapped in UnexpectedException.
 */
package com.brirador.lock;

import java.lang.reflect.Method;
import java.rmi.RemoteException;
import java.rmi.UnexpectedException;
import java.rmi.server.RemoteRef;
import java.rmi.server.RemoteStub;

public final class RemoteClientImpl_Stub 
	extends RemoteStub implements IRemoteClient 
{
	private static final long serialVersionUID = 2;
	
	private static Method $method_sendHeartbeat_0;
	
	static 
	{
		try 
		{
			// The IRemoteClient class is cached in remoteClientClass on first use. A missing
			// method aborts class loading with NoSuchMethodError.
			$method_sendHeartbeat_0 = ( RemoteClientImpl_Stub.remoteClientClass != null ) ?
				RemoteClientImpl_Stub.remoteClientClass.getMethod( "sendHeartbeat", new Class[] {
				}) : ( remoteClientClass = 
				classForName( "com.brirador.lock.IRemoteClient" ) ).getMethod( 
				"sendHeartbeat", 
				new Class[] {} );
		} 
		catch (java.lang.NoSuchMethodException e) 
		{
			throw new java.lang.NoSuchMethodError(
			"stub class initialization failed");
		}
	}
    
	// constructors
	public RemoteClientImpl_Stub(RemoteRef ref)
	{
		super(ref);
	}
    
	// methods from remote interfaces
    
	// implementation of sendHeartbeat()
	public void sendHeartbeat() throws RemoteException
	{
		try
		{
			// The call takes no arguments, so the parameter array is null.
			ref.invoke(
				this, 
				$method_sendHeartbeat_0, 
				null, 
				3114505117228682060L );
		} 
		catch ( RuntimeException e )
		{
			// Unchecked exceptions pass through unchanged.
			throw e;
		} 
		catch (RemoteException e)
		{
			throw e;
		} 
		catch (java.lang.Exception e) 
		{
			throw new UnexpectedException("undeclared checked exception", e);
		}
	}

	/**
	 * Cached class reference for the remote interface.
	 */
	static Class remoteClientClass;
	
	static Class classForName( String clazz )
	{
		try{ return Class.forName( clazz ); }
		catch( ClassNotFoundException e )
		{
			throw new NoClassDefFoundError( e.getMessage( ) );
		}
	}
}
