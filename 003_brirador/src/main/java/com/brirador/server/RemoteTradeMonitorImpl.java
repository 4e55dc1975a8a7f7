/*
 * Serves the trade monitor over RMI, and the object is exported on the port read from the property
 * file as soon as it is constructed. Flush and validator calls go to the TMConnection given at
 * construction. The health map comes from the SystemHealthMonitor singleton. Ping and the two
 * messages just return values that were set locally.
 */
package com.brirador.server;

import com.brirador.sahara.communicator.TMConnection;
import com.brirador.utils.properties.PropertyFile;

import java.rmi.server.UnicastRemoteObject;
import java.util.Map;

/**
 * An exported Remote Object.
 */
public class RemoteTradeMonitorImpl extends UnicastRemoteObject implements IRemoteTradeMonitor {
    private TMConnection tmconn;
    /**
     * Returned as is by ping; it stays 0 until setPingStatus is called.
     */
    private int pingStatus = 0;
    private String errorMessage;
    private String okMessage;

    public RemoteTradeMonitorImpl( TMConnection tmconn) throws Exception {
        super(PropertyFile.getInstance().getTradeMonitorPort2());
        this.tmconn = tmconn;
    }

    public void moveRemainingFlatFileToDatabase() throws Exception {
        tmconn.moveRemainingFlatFileToDatabase();
    }

    public void moveRemainingJMSTopicToDatabase() throws Exception {
        tmconn.moveRemainingJMSTopicToDatabase();
    }

    public int ping() throws Exception {
        return pingStatus;
    }

    public void setPingStatus(int pingStatus) {
        this.pingStatus = pingStatus;
    }

    public String getResourceValidatorXML() throws Exception {
        return tmconn.getResourceValidator().toXML();
    }
    
    /**
     * After this, the three calls that go through tmconn throw NullPointerException.
     */
    public void dispose(){
        tmconn = null;
    }

    public void setErrorMessage(String theErrorMessage) {
        errorMessage = theErrorMessage;
        
    }

    public String getErrorMessage() {
        return errorMessage;
    }
    public void setOKMessage(String theMessage) {
        okMessage = theMessage;
        
    }

    public String getOKMessage() {
        return okMessage;
    }
    public Map getSystemHealthStatusMessageMap() throws Exception {
        return SystemHealthMonitor.getInstance().getSystemHealthStatusMessageMap();
    }

    

}
