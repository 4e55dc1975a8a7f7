/*
 * Callback the lock server calls to check the client is alive. An empty sendHeartbeat suffices
 * because returning without error proves reachability.
 */
package com.brirador.lock;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;

public class RemoteClientImpl implements IRemoteClient
{
	public RemoteClientImpl() throws RemoteException
	{
	}

	public void init( int port ) throws RemoteException 
	{
		UnicastRemoteObject.exportObject( this, port );
	}

	/**
	 * Interface method for contacting clients.
	 */
	public void sendHeartbeat( ) throws RemoteException
	{
	}
}
