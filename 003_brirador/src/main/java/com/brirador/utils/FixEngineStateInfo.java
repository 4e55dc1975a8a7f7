/*
 * Tracks whether the FIX engine and each destination are up, and passes each change on.
 * notifyStatus is the entry point: it drops repeated statuses and, on first use, builds target
 * records from the remote table of the shared ZConnection. It then updates the per-target values
 * and the overall state, refreshes a FixConnectionStatus, and sends a copy to each registered
 * listener and the raw status to each registered IConnectionStatus party. One instance is shared
 * through getInstance.
 */
package com.brirador.utils;

import com.brirador.neuron.client.TargetStatusInfo;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.server.Destination;
import com.brirador.server.FixConnectionStatus;
import com.brirador.server.FixConnectionStatusType;
import com.brirador.server.IFixConnectionStatusListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class is a singleton class that stores the current connection status
 * of Fix Engine, with all Targets
 */
public final class FixEngineStateInfo implements IConnectionStatus {

  private ZConnection zconn;

  /**
   * Destination name to its TargetStatusInfo, including a "FIX_ENGINE" entry for the engine
   * itself.
   */
  private Map targetStatusMap = Collections.synchronizedMap(new HashMap());
  /**
   * Target comp ID to the list of destination names using it; several destinations may share one
   * comp ID, and a status for that comp ID applies to all of them.
   */
  private Map targetCollection = Collections.synchronizedMap(new HashMap());
  /**
   * Parties are keyed by class name, so only one party per class can be registered at a time.
   */
  private Map interestedParties = Collections.synchronizedMap(new HashMap());

  private boolean isConnectedToFixEngine = false;
  private TargetStatusInfo fixEngineStatusInfo = null;
  // 0 = down, 1 = partial, 2 = up
  private int state = 0;
  /**
   * Last status passed to notifyStatus for each name, used to drop repeats.
   */
  private Map previousStatusMap = new HashMap();

  /**
   * The same states for the IFixConnectionStatusListeners, sessions keyed by destination name;
   * senderCompIds holds the sender comp id of each destination.
   */
  private final FixConnectionStatus fixConnectionStatus = new FixConnectionStatus();
  private final List fixConnectionStatusListeners = Collections.synchronizedList(new ArrayList());
  private final Map senderCompIds = new HashMap();

  /**
   * volatile so that the double-checked lock in getInstance publishes a fully built instance.
   */
  private static volatile FixEngineStateInfo instance=null;
  static Class fixEngineStateInfoClass;

  private FixEngineStateInfo() {
    zconn = ZConnection.getInstance();
  }

  /**
   * The lock is this class's Class object, loaded by name once and cached; the second null check
   * inside the lock ensures only one instance is created.
   */
  public static FixEngineStateInfo getInstance(){
        if(instance == null)
        {
            Class class1;
            if(fixEngineStateInfoClass == null){
              class1 = loadClass("com.brirador.utils.FixEngineStateInfo");
              fixEngineStateInfoClass = class1;
              }
            else{
              class1 = fixEngineStateInfoClass;
                }
            synchronized(class1)
            {
                if(instance == null){
              instance = new FixEngineStateInfo();
            }
            }
        }
        return instance;
    }

  /**
   * Returns false and does nothing when the remote table is absent, when its destination list is
   * null, or when already initialized; a later notifyStatus tries again. Each destination is
   * looked up first as outbound, then as inbound, and names found as neither are skipped.
   */
  public synchronized boolean initialize() {
    String allDestination[];
    TargetStatusInfo tsi = null;
    Destination dest = null;
    String targetCompId;

    if (zconn.getRemoteTable() == null || fixEngineStatusInfo != null)
      return false;

    allDestination = zconn.getRemoteTable().getAllDestinations();
    if(allDestination == null)
      return false;

    fixEngineStatusInfo = new TargetStatusInfo("FIX_ENGINE","FIX_ENGINE",0,
                                               "LOCAL");
    fixEngineStatusInfo.setStatus(0);
    addTarget(fixEngineStatusInfo);

    for(int i=0; i< allDestination.length; i++){
      dest = zconn.getRemoteTable().getOutboundDestination(allDestination[i]);
      if(dest == null) // This is an inbound destination
        dest = zconn.getRemoteTable().getInboundDestination(allDestination[i]);
      if(dest != null){
        targetCompId = dest.getCompId();
        tsi = new TargetStatusInfo(allDestination[i],targetCompId,0,dest.getDirection());
        addTarget(tsi);
        senderCompIds.put(allDestination[i], dest.getSenderCompID());
      }
    }
    return true;
  }

  public synchronized int getState(){
    return state;
  }

  /*
   * A party which has TargetSpecific Status to be displayed should register
   * with this class
   */
  public void addParty(IConnectionStatus party){
    interestedParties.put(party.getClass().getName(),party);
  }

  /**
   * Removes whichever party of the same class is registered, not necessarily this instance.
   */
  public void removeParty(IConnectionStatus party){
    interestedParties.remove(party.getClass().getName());
  }

  /**
   * The listener is told of every change of the engine's or a session's state, and at once of
   * the current state if one is known.
   */
  public synchronized void addFixConnectionStatusListener(IFixConnectionStatusListener listener){
    // Adding the same listener twice makes it hear each change twice; the current status is sent
    // at once only after initialize has succeeded.
    fixConnectionStatusListeners.add(listener);
    if(fixEngineStatusInfo != null)
      listener.statusChanged(snapshot());
  }

  /**
   * Listeners get a fresh FixConnectionStatus filled from the shared one by update, never the
   * shared object itself.
   */
  private FixConnectionStatus snapshot(){
    FixConnectionStatus copy = new FixConnectionStatus();
    copy.update(fixConnectionStatus);
    return copy;
  }

  /**
   * The session key is the destination name, paired with the sender comp ID recorded in
   * initialize.
   */
  private void setSessionStatus(TargetStatusInfo tsi, FixConnectionStatusType type){
    fixConnectionStatus.setFixSessionStatus(tsi.getDescription(),
        (String)senderCompIds.get(tsi.getDescription()), tsi.getTargetCompID(), type);
  }

  /**
   * Brings fixConnectionStatus in step with the targets after notifyStatus, with the same
   * meaning of the status: for the engine 1 is up and 0 down (which takes every session down),
   * for a target 1 is up and anything else down. Then the listeners get a copy of it.
   */
  private void updateFixConnectionStatus(String targetName,int status){
    if("FIX_ENGINE".equals(targetName)){
      // Engine down forces each session DOWN, skipping the engine's own entry; engine up changes
      // only the engine status. Any other engine value changes nothing, but listeners still get a
      // copy.
      if(status == 0){
        fixConnectionStatus.setFixEngineStatus(FixConnectionStatusType.DOWN);
        synchronized(targetStatusMap){
          for(Iterator iter = targetStatusMap.values().iterator(); iter.hasNext(); ){
            TargetStatusInfo tsi = (TargetStatusInfo)iter.next();
            if(tsi != fixEngineStatusInfo)
              setSessionStatus(tsi, FixConnectionStatusType.DOWN);
          }
        }
      }
      else if(status == 1){
        fixConnectionStatus.setFixEngineStatus(FixConnectionStatusType.UP);
      }
    }
    else{
      // targetName is used as a comp ID here, so every destination sharing it changes together.
      ArrayList al = getTargetStatusInfo(targetName);
      for(int i=0; i<al.size(); i++){
        setSessionStatus((TargetStatusInfo)al.get(i),
            status == 1 ? FixConnectionStatusType.UP : FixConnectionStatusType.DOWN);
      }
    }
    FixConnectionStatus copy = snapshot();
    // Iterating a synchronizedList requires holding its lock.
    synchronized(fixConnectionStatusListeners){
      for(Iterator iter = fixConnectionStatusListeners.iterator(); iter.hasNext();){
        ((IFixConnectionStatusListener)iter.next()).statusChanged(copy);
      }
    }
  }
  
  /**
   * A repeated description replaces the entry in targetStatusMap but is listed a second time under
   * its comp ID.
   */
  private void addTarget(TargetStatusInfo targetStatusInfo){
    targetStatusMap.put(targetStatusInfo.getDescription(),targetStatusInfo);
    if(targetCollection.containsKey(targetStatusInfo.getTargetCompID())){
      ArrayList al = (ArrayList)targetCollection.get(targetStatusInfo.getTargetCompID());
      al.add(targetStatusInfo.getDescription());
    }
    else{
      ArrayList al = new ArrayList();
      al.add(targetStatusInfo.getDescription());
      targetCollection.put(targetStatusInfo.getTargetCompID(),al);
    }
  }

  public ArrayList getAllTargetStatusInfo(){
    // Copies and sorts the values by TargetStatusInfo's natural order; the FIX_ENGINE entry is
    // included.
    ArrayList al = new ArrayList(targetStatusMap.values());
    Collections.sort(al);
    return al;
  }

  /**
   * Gets all the TargetStatus Info corresponding to a target
   */
  public ArrayList getTargetStatusInfo(String targetCompid){
    String description;
    ArrayList al = new ArrayList();
    ArrayList descriptionList = (ArrayList)targetCollection.get(targetCompid);
    // An unknown comp ID gives an empty list, never null.
    if(descriptionList == null) return al;
    for(int i=0; i<descriptionList.size(); i++){
      description = (String)descriptionList.get(i);
      al.add(targetStatusMap.get(description));
    }
    return al;
  }

  private void allTargetsDown(){
    // Also sets the engine's own entry to 0.
    for(Iterator iter = targetStatusMap.values().iterator(); iter.hasNext(); ){
      TargetStatusInfo tsi = (TargetStatusInfo)iter.next();
      tsi.setStatus(0);
    }
    state = 0;
  }

  private void updateTarget(String targetCompID,int status){
    ArrayList al = getTargetStatusInfo(targetCompID);
    if(al.size() == 0) return;
    for(int i=0; i<al.size(); i++){
      TargetStatusInfo tsi = (TargetStatusInfo)al.get(i);
      // An incoming 1 is stored as 2 (up); any other value, not only 0, is stored as 0.
      tsi.setStatus(status == 1 ? 2 : 0);
    }
  }

  private void calculateState(){
    // Example: engine connected and three destinations, one at 0, gives 1 (partial); all at 2
    // gives 2; engine disconnected gives 0 whatever the targets hold. The engine entry is set to 2
    // on connect, so it is not counted as down.
    state = 2;
    if(!isConnectedToFixEngine)
      state = 0;
    else {
      for(Iterator iter = targetStatusMap.values().iterator(); iter.hasNext();){
        TargetStatusInfo tsi = (TargetStatusInfo)iter.next();
        if(tsi.getStatus() == 0){
          state=1;
          break;
        }
      }
    }
  }

  /**
   * A status equal to the last one seen for the same name is dropped. The status is recorded
   * before initialize() runs, and is forgotten again when initialization then fails.
   */
  public synchronized void notifyStatus(String targetName,int status){
    Integer previousStatus = (Integer)previousStatusMap.get(targetName);
    if((previousStatus != null) && previousStatus.intValue() == status)
      return;
    // Recorded before the work below, so if something later throws, the same status still counts
    // as seen and a repeat of it is dropped.
    previousStatusMap.put(targetName,new Integer(status));
    try{
      if(fixEngineStatusInfo == null){
        if(!initialize()){
          previousStatusMap.remove(targetName);
          return;
        }
      }
      if("FIX_ENGINE".equals(targetName)){
        if(status == 0){
          isConnectedToFixEngine = false;
          allTargetsDown();
          // After the engine goes down, every target is forced to 0, so their last statuses are
          // forgotten; otherwise a destination that was up and reports 1 again after reconnect
          // would be dropped as a repeat.
          previousStatusMap.keySet().retainAll(Collections.singleton("FIX_ENGINE"));
          fixEngineStatusInfo.setStatus(0);
        }
        else if(status == 1){
          isConnectedToFixEngine = true;
          fixEngineStatusInfo.setStatus(2);
        }
      }
      else{
        updateTarget(targetName,status);
      }
      // The state is worked out from the target values just set; listeners are told next and
      // parties last.
      calculateState();
      updateFixConnectionStatus(targetName,status);
      synchronized(interestedParties){
        for(Iterator iter = interestedParties.values().iterator(); iter.hasNext();){
          IConnectionStatus party = (IConnectionStatus)iter.next();
          party.notifyStatus(targetName,status);
        }
      }
    }
    catch(Throwable t){
      // Any failure, including one thrown by a listener or party, is logged rather than passed to
      // the caller, and those not yet notified are skipped.
      Log.error("FixEngineStatusInfo","notifyStatus",t);
    }
  }

  /**
   * Turns a missing class into NoClassDefFoundError, an unchecked error, so getInstance declares
   * no exception.
   */
  static Class loadClass(String s){
    try{
    return Class.forName(s);
    }
    catch(ClassNotFoundException classnotfoundexception){
      throw new NoClassDefFoundError(classnotfoundexception.getMessage());
    }
  }
}
