/*
 * Stand-in for the Cameron FIX application as bound in the RMI registry (//host:port/buy or /sell),
 * with the members the project calls.
 */
package com.cameronsystems.fix.rmi;

import com.cameronsystems.fix.IConnectionPoint;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface ICameronFixApplication extends Remote {

    ICommandLine getCommandLine() throws RemoteException;

    IConnectionPoint[] getConnectionPoints() throws RemoteException;

    ISessionManager getSessionManager(IConnectionPoint connectionPoint) throws RemoteException;

    /** The application's configuration XML. */
    Object getConfigurationData() throws RemoteException;

    void setConfigurationData(String xml) throws RemoteException;

    /** Applies the configuration XML held now. */
    void reloadConfiguration() throws RemoteException;
}
