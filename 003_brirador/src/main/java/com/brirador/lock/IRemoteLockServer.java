package com.brirador.lock;

import java.rmi.Remote;
import java.rmi.RemoteException;

/**
 * Lock Server RMI interface used for clients.
 */
public interface IRemoteLockServer extends Remote
{
	/**
	 * This is called by the client to inform the lock server that they are
	 * connected. Following successful connection, the client must send a 
	 * series of heartbeat messages.
	 * @param userID The unique identifier for the client.
	 * @param callback An RMI remote client which can be used to determine if
	 * the client is still connected.
	 * @throws RemoteException.
	 */
	public void connect( String userID, IRemoteClient callback ) throws RemoteException;

	/**
	 * This is called by the client to inform the lock server that they are 
	 * disconnecting.
	 * @param userID The unique identifier for the client.
	 * @throws RemoteException.
	 */
	public void disconnect( String userID ) throws RemoteException;
	
	/**
	 * This is called by the client to inform the lock server that they are still
	 * connected.
	 * @param userID The unique identifier for the client.
	 * @throws RemoteException.
	 */
	public void sendHeartbeat( String userID ) throws RemoteException;

	/**
	 * This method is called to attempt to acquire lock on the resource.
	 * @param lockID A unique identifier for the resource.
	 * @return True if the lock is granted. Else returns false.
	 * @throws RemoteException.
	 */
	public boolean lock( String userID, String owner, String lockID ) throws RemoteException;

	/**
	 * This method is called to attempt to acquire lock on the resource.
	 * @param lockID A unique identifier for the resource.
	 * @param wait The amount of time to wait for the lock.
	 * @return True if the lock is granted. Else returns false.
	 * @throws RemoteException.
	 */
	public boolean lock( String userID, String owner, String lockID, long wait ) throws RemoteException;

	/**
	 * This method is called to unlock the resource. If already unlocked or
	 * locked by another owner, a call to this method will do nothing.
	 * @param lockID A unique identifier for the resource.
	 * @throws RemoteException.
	 */
	public void unlock( String userID, String owner, String lockID ) throws RemoteException;
}
