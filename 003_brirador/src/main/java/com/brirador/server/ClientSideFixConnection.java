/*
 * Adapts the basket server's client-side processor and connection singletons to the IFixConnection
 * and IConnectionStatus interfaces. init registers this object with ClientSideProcessor and seeds
 * a target status table from the configured firms. Session operations such as connect, restore,
 * sequence numbers and status queries go to ClientSideConnection's protocol driver; failures are
 * logged, and some are rethrown as FixEngineException. Tables passed to updateStatusTable are
 * merged into the target table and pushed to FixEngineStateInfo, while notifyStatus relays single
 * updates to the registered admin listeners.
 */
package com.brirador.server;

import com.brirador.basketserver.ClientSideConnection;
import com.brirador.basketserver.ClientSideProcessor;
import com.brirador.message.Message;
import com.brirador.message.OrderList;
import com.brirador.neuron.client.Gap;
import com.brirador.utils.FixEngineStateInfo;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

/**
 * This class is a wrapper class for ClientSideProcessor.
 *
 *
 */

public class ClientSideFixConnection implements IFixConnection,IConnectionStatus {
  String className="ClientSideFixConnection";  
  /**
   * Status listeners, kept in registration order, which is the order notifyStatus calls them in.
   */
  ArrayList adminListeners=new ArrayList();
  ArrayList messageListeners=new ArrayList();
  /**
   * Target id to Integer status, shared by setFirms, setAllDests, updateStatusTable and
   * getTargetStatus.
   */
  Hashtable targetHt=new Hashtable();
  String host;
  int port;
  int localReconnDelay;
  int remoteReconnDelay;
  /**
   * Cleared only when setFirms receives null.
   */
  boolean isAdmin=true;

  public ClientSideFixConnection() {
  }  
  
  /**
   * Initializes the connection to the FIX engine.
   *
   * @param config FixConnectionConfig
   */
  public boolean init(FixConnectionConfig config) {
    // Stays false if registration or setFirms throws, for example when config is null.
    boolean rc = false;
    try {   
    	ClientSideProcessor.getInstance().setFixConnection(this); //We first need to setFixConnection
      // This object is registered as the processor's status listener as well as its connection.
      ClientSideProcessor.getInstance().setStatusListener(this);
    	setFirms(config.getFirms());
      rc = true;
    }
    catch(Exception ex) {
      Log.error(className,"init()",ex);
    }
    return rc;
  }
  
  /**
   * Adds a listener to receive connection status updates.
   *
   * @param listener IConnectionStatus the listener to receive status updates
   */
  public void addStatusListener(IConnectionStatus listener) {
    // Duplicates are rejected by equals(), so a listener is notified at most once per update.
    if (!adminListeners.contains(listener))
      adminListeners.add(listener);
  }
  
  /**
   * Removes a connection status listener
   *
   * @param listener IConnectionStatus
   */
  public void removeStatusListener(IConnectionStatus listener) {
    if (adminListeners.contains(listener))
      adminListeners.remove(listener);
  }

  /**
   * Returns the table of all configured targets and their connection
   * status.
   *
   * @return Hashtable - called to check current status of the targets
   */
  public Hashtable getTargetStatus() {
    // Returns the live table rather than a copy, so callers see later updates and their own
    // changes affect this object.
    return targetHt;
  }

  /**
   * Resets firms, adding each firm to the target status table.
   * 
   * @param firms String[]
   * @throws FixEngineException
   */
  public void setFirms(String[] firms) throws FixEngineException {
    // The firms array is concatenated directly, so the log shows the array's identity string, not
    // its contents.
    String method = "resetFirms(" + firms + ")";
    if (firms != null) {
      int count = firms.length;
      for (int i = 0; i < count; i++) {
        // "PAPER" starts with status 1 and every other firm with 0. A null element throws
        // NullPointerException, which init catches and reports as failure.
        if (firms[i].equals("PAPER"))
          targetHt.put(firms[i], new Integer(1));
        else
          targetHt.put(firms[i], new Integer(0));
      }

    } else {
      isAdmin=false;
      Log.info(className, method, "Targets set to null in FixConnection object");
    }
  }

  /**
   * Asks the protocol driver to connect to the given target.
   *
   * @param target - Which target to connect to.
   */
  public void connectTarget(String target) {
    try {
      // Unlike restore and the sequence-number setters, this only logs a failure and does not
      // rethrow it.
      ClientSideConnection.getInstance().getProtocolDriver().connectTarget(target);
    } catch (Throwable ex) {
      Log.error(className, "connectTarget(" + target + ")", ex);
    }

  }

  public void restore(Gap gap) throws FixEngineException {
    try {
      ClientSideConnection.getInstance().getProtocolDriver().restore(gap);
    } catch (Throwable ex) {
      Log.error(className, "restore(Gap gap)", ex);
      throw new FixEngineException(ex.getMessage());
    }
  }

  public void endOfDay(String[] arg) throws FixEngineException {
  }

  public void setInboundMessageSeqNo(String comp, int seq) throws FixEngineException {
    try {
      ClientSideConnection.getInstance().getProtocolDriver().setInboundMessageSeqNo(comp, seq);
    } catch (Throwable ex) {
      Log.error(className, "setInboundMessageSeqNo", ex);
      throw new FixEngineException(ex.getMessage());
    }
  }

  public void setOutboundMessageSeqNo(String comp, int seq) throws FixEngineException {
    try {
      ClientSideConnection.getInstance().getProtocolDriver().setOutboundMessageSeqNo(comp, seq);
    } catch (Throwable ex) {
      Log.error(className, "setOutboundMessageSeqNo", ex);
      throw new FixEngineException(ex.getMessage());
    }
  }

  /**
   * Fills the caller's array in place. For example, with seqNos of length 2 and a driver result of
   * {5, 7}, seqNos becomes {5, 7}.
   */
  public void getMessageSeqNo(String value, int[] seqNos) throws FixEngineException {
    try {
      int[] a = ClientSideConnection.getInstance().getProtocolDriver().getMessageSeqNo(value);
      // A null result leaves seqNos unchanged. A result shorter than seqNos throws
      // ArrayIndexOutOfBoundsException, which is rethrown as FixEngineException.
      if (a != null) {
	int size = seqNos.length;
        for (int i = 0; i < size; i++)
          seqNos[i] = a[i];
      }
    } catch (Throwable ex) {
      Log.error(className, "getMessageSeqNo", ex);
      throw new FixEngineException(ex.getMessage());
    }

  }

  public int getFixEngineStatus() {
    // 0 is returned when the driver call fails, so a failure cannot be told apart from a status of
    // 0.
    int rc = 0;
    try {
      rc =  ClientSideConnection.getInstance().getProtocolDriver().getFixEngineStatus();
    } catch (Throwable ex) {
      Log.error(className, "getFixEngineStatus", ex);
    }
    return rc;
  }

  public int testConnectionStatus(String value) {
    int rc = 0;
    try {
      rc =  ClientSideConnection.getInstance().getProtocolDriver().testConnectionStatus(value);
    } catch (Throwable ex) {
      Log.error(className, "testConnectionStatus", ex);
    }
    return rc;
  }

  public int getCachedConnectionStatus(String value) {
    int rc = 0;
    try {
      rc =  ClientSideConnection.getInstance().getProtocolDriver().getCachedConnectionStatus(value);
    } catch (Throwable ex) {
      Log.error(className, "getCashedConnectionStatus", ex);
    }
    return rc;
  }

  public void handleLocalOutage() {
  }

  public void handleSessionOutage(String value) {
    try {
      ClientSideConnection.getInstance().getProtocolDriver().handleSessionOutage(value);
    } catch (Throwable ex) {
      Log.error(className, "handleSessionOutage", ex);
    }
  }

  public void addMessageListener(FixMessageListener listener, String[] targets) {
  }

  public void addMessageListener(FixMessageListener listener) {
  }

  public void removeMessageListener(FixMessageListener listener) {
  }

  /**
   * Always returns false without sending anything.
   */
  public boolean sendMessage(Message msg) throws FixEngineException {
  	return false;  	
  }

  public boolean sendOrderList(OrderList orderList) throws FixEngineException {
  	return false;
  }  

  /**
   * Holds no engine connection of its own (it hears the engine through the basket server), so
   * there is nothing to close.
   */
  public void shutdown() {
  }
  
  /**
   * Sets every target except "PAPER" to the given status.
   */
  private void setAllDests(int status){
  	String id;
  	for (Iterator iter = targetHt.keySet().iterator(); iter.hasNext();) {
		id = (String) iter.next();
		if (!"PAPER".equals(id))
			targetHt.put(id, new Integer(status));
  	}
  }
  
  public void updateStatusTable(Hashtable ht) {  
  	// Entries in ht overwrite matching keys; targets absent from ht keep their previous status.
  	targetHt.putAll(ht);
  	//inform FixEngineStateInfo
    FixEngineStateInfo engineStateInfo=FixEngineStateInfo.getInstance();
    // The engine's own status is taken only from the incoming table and is sent first.
    Integer status=(Integer)ht.get("FIX_ENGINE");		
    if(status!=null)
      engineStateInfo.notifyStatus("FIX_ENGINE",status);  	  	
  	String dest; 
  	Map.Entry entry;  	
  	// Every other target in the merged table is re-notified, not just those present in ht. A value
  	// that is not an Integer throws ClassCastException here.
  	for (Iterator iter = targetHt.entrySet().iterator(); iter.hasNext();) {
		entry = (Map.Entry) iter.next();
		dest = (String) entry.getKey();
		if ("FIX_ENGINE".equals(dest))
			continue;
		engineStateInfo.notifyStatus(dest,(Integer) entry.getValue());
  	}
	//log it
	Log.debug(className, "updateStatusTable", "Connection Status table Updated");    
  }
  
   /**
	 * Receives a notification of connection status and forwards it to the
	 * registered status listeners.
	 */  
  public void notifyStatus(String firm,int status){
    // Each listener is called on the caller's thread; an exception from one stops the rest from
    // being notified.
    int count=adminListeners.size();
    for (int i=0;i<count;i++) {
      ((IConnectionStatus)adminListeners.get(i)).notifyStatus(firm,status);
    }
  }
  
}
