package com.brirador.lock;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface IRemoteClient extends Remote
{
	/**
	 * Interface method for contacting clients.
	 */
	public void sendHeartbeat( ) throws RemoteException;
}
