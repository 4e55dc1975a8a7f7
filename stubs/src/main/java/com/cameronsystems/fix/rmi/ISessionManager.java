/*
 * Stand-in for the Cameron engine's remote session manager of a connection point.
 */
package com.cameronsystems.fix.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ISessionManager extends Remote {

    ISession getSession() throws RemoteException;
}
