package com.brirador.server;

import java.rmi.Remote;
import java.util.Map;

/**
 * Remote RMI interface; every method declares Exception, which covers the RemoteException that RMI
 * requires.
 */
public interface IRemoteTradeMonitor extends Remote {
    /**
     * Result codes returned by ping().
     */
    public static final int  PING_OK = 0;
    public static final int  PING_ERROR = 1;

    public void moveRemainingFlatFileToDatabase() throws Exception;

    public void moveRemainingJMSTopicToDatabase() throws Exception;


    /**
     * Attempts to reach all remote components.
     */
    public int ping() throws Exception;

    /**
     * Returns any errors that the system may be in.
     */
    public String getErrorMessage() throws Exception;

    /**
     * Returns the health info of the system
     */
    public String getOKMessage() throws Exception;
    
    
    public String getResourceValidatorXML() throws Exception;
    
    
    public Map getSystemHealthStatusMessageMap() throws Exception;

}
