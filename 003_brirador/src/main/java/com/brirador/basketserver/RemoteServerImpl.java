/*
 * Serves the basket server's remote interface and passes nearly every call, with its parameter
 * map, to the ServerSideProcessor singleton, returning its result unchanged. On top of that it
 * tracks live clients: connect and ping mark a subscription id as seen in connectedMap, and a
 * Timer task checks the map every HEARTBEAT_CHECK_PERIOD milliseconds, disconnecting ids not
 * pinged since the previous check and passing the removed ids to JMSCleanUp. Each read-then-write
 * on connectedMap holds the map's own lock, the same one Collections.synchronizedMap uses, so
 * timer and RMI threads do not interleave. dispose must be called to stop the timer.
 */
package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.EditWSS;
import com.brirador.base.EditWave;
import com.brirador.base.MessageBean;
import com.brirador.base.Position;
import com.brirador.base.Wave;
import com.brirador.neuron.client.Gap;
import com.brirador.utils.Log;
import com.brirador.utils.jms.JMSCleanUp;
import com.brirador.utils.properties.PropertyFile;

import java.rmi.server.UnicastRemoteObject;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 *
 * This class implements server side of the proxy.  The only job of this class is
 * to forward the received methods to the ServerSideProcessor class.
 * This file is used on the server side of the basketserver.
 */
public class RemoteServerImpl extends UnicastRemoteObject implements IRemoteServer {

    /**
     * Milliseconds between heartbeat checks, read once at construction; used as both the timer's
     * first delay and its period, so the first check runs one period after startup.
     */
    public final long HEARTBEAT_CHECK_PERIOD;
    /**
     * Receives the forwarded calls; fetched once from its singleton accessor.
     */
    ServerSideProcessor serverSideProcessor;
    /**
     * Maps each known subscription id to Boolean.TRUE when it connected or pinged since the last
     * check and FALSE when it has not; only these two constants are stored, which is why
     * checkForHeartbeats can compare with ==.
     */
    private Map connectedMap = Collections.synchronizedMap(new HashMap());
    private Timer timer;
    /**
     * Scratch list reused by every heartbeat check to collect ids to evict; it is filled and
     * cleared only under the connectedMap lock.
     */
    private List removeSubidList = new LinkedList();

    public RemoteServerImpl() throws Exception {
        // Exports this object on the configured basket-server port; RemoteServerEmptyImpl uses the
        // same lookup.
        super(com.brirador.utils.properties.PropertyFile.getInstance().getBasketServerPort2(2151));
        HEARTBEAT_CHECK_PERIOD = PropertyFile.getInstance().getBasketServerHeartbeatDelay(30000);
        serverSideProcessor = ServerSideProcessor.getInstance();

        // java.util.Timer runs the task on its own non-daemon thread, which keeps running until
        // dispose cancels it.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                checkForHeartbeats();
            }
        }, this.HEARTBEAT_CHECK_PERIOD, this.HEARTBEAT_CHECK_PERIOD);
    }

    /**
     * Stops further heartbeat checks; a check already running finishes.
     */
    public void dispose() {
        timer.cancel();
        timer = null;
    }

    public void connect(Map map) throws Exception {
      // subid keys the connection table; a map without it registers the null key, which HashMap
      // accepts.
      String subid = (String) map.get("subid");
      String compId = (String)map.get("compid");

      String[] callerIPAddresses = (String[]) map.get("CALLER_IP_ADDRESSES");
      synchronized(connectedMap){
        // A second connect for an id still in the table fails with CLIENT_ALREADY_CONNECTED and
        // leaves the entry in place. Example: connect(A) succeeds, connect(A) throws, and only
        // after disconnect, or two heartbeat checks with no ping from A, does connect(A) succeed
        // again.
        if (connectedMap.containsKey(subid)){
            throw new RuntimeException("CLIENT_ALREADY_CONNECTED");
        }
        // The id is recorded before the processor is told, and both happen under the lock, so a
        // concurrent ping or check cannot slip between them; if connected throws, the entry stays
        // and a retried connect is rejected until disconnect or eviction.
        connectedMap.put(subid,Boolean.TRUE);

        serverSideProcessor.connected(compId,subid,callerIPAddresses);
      }
    }
    public void disconnect(Map map) throws Exception {
      synchronized(connectedMap){

        // Removes the id even if it is not in the table and still tells the processor, passing
        // true, whereas heartbeat eviction passes false, so the processor can tell the two apart.
        String subid = (String) map.get("subid");
        connectedMap.remove(subid);
        serverSideProcessor.disconnected(subid,true);
      }
    }

    // Clients not pinged since the last check are disconnected; the rest are reset for the next period.
    final void checkForHeartbeats(){
        // Locking the map keeps connect, ping and disconnect out while the key set is iterated,
        // which a synchronized map needs for safe iteration.
        synchronized(connectedMap){
            try{
                Set keys = connectedMap.keySet();
                for(Iterator i = keys.iterator();i.hasNext();){
                    String key = (String) i.next();
                    // First pass: a TRUE entry was pinged since the last check and is reset to
                    // FALSE; a FALSE entry has gone a whole period without a ping. Replacing the
                    // value of an existing key is not a structural change, so it is allowed during
                    // iteration, while removal waits for the second pass. Example with a 30000 ms
                    // period: a client that last pinged at 5 s is flipped at the 30 s check and
                    // evicted at the 60 s check, 55 s after its ping.
                    if(connectedMap.get(key) == Boolean.TRUE){
                        connectedMap.put(key,Boolean.FALSE);
                    }
                    else{
                        removeSubidList.add(key);
                    }
                }
                // Second pass removes each stale id and reports it to the processor with false.
                if(removeSubidList.size() > 0){
                    for(ListIterator i = removeSubidList.listIterator();i.hasNext();){
                        String key = (String) i.next();
                        connectedMap.remove(key);
                        serverSideProcessor.disconnected(key, false);

                    }
                }
                // JMSCleanUp gets the ids just removed and the surviving map before the list is
                // cleared; it runs even when nothing was removed.
                JMSCleanUp.getInstance().check(removeSubidList, connectedMap);
            } catch (Throwable t) {
                // Catching Throwable keeps the timer alive, since an exception escaping a
                // TimerTask would end the Timer's thread and cancel all later checks.
                Log.error("RemoteServerImpl","checkForHeartbeats", t);
            }finally{
                // Cleared in finally so a failed pass cannot carry ids into the next check, where
                // they would be removed and reported again.
                removeSubidList.clear();
            }
        }
    }


    public void getCollections(Map map) throws Exception {
        serverSideProcessor.sendCollections(map);
    }
    /**
     * Unlike getCollections, the caller's remote publisher is handed to the processor together
     * with the map.
     */
    public void getCollectionsSynchronously(Map map, IRemoteCollectionPublisher publisher) throws Exception {
        Log.debug("RemoteServerImpl","getCollectionsSynchronously","ENTER");
        serverSideProcessor.getCollections(map, publisher);
        Log.debug("RemoteServerImpl","getCollectionsSynchronously","EXIT");
    }
    /**
     * Returns the processor's array as is, with no filtering here.
     */
    public Basket[] getBaskets(Map map) throws Exception {
        return serverSideProcessor.getBaskets(map);
    }
    public void sendBasket(Map map, Basket basket) throws Exception {
        serverSideProcessor.sendBasket(map, basket);
    }
    public void sendWave(Map map, Wave wave) throws Exception {
        serverSideProcessor.sendWave(map, wave);
    }
    public void sendWave(Map map, Wave[] wave) throws Exception {
        serverSideProcessor.sendWave(map, wave);
    }
    public void basketSymbolAdded(Map map, String sBasketName, BasketSymbolStatus bss) throws Exception {
        serverSideProcessor.basketSymbolAdded(map, sBasketName, bss);
    }
    public void basketSymbolAdded(Map map, String sBasketName, BasketSymbolStatus[] bss) throws Exception {
        serverSideProcessor.basketSymbolAdded(map, sBasketName, bss);
    }
    public void basketSymbolDeleted(Map map, String sBasketName, String asSymbolNames) throws Exception {
        serverSideProcessor.basketSymbolDeleted(map, sBasketName, asSymbolNames);
    }
    public void basketSymbolDeleted(Map map, String sBasketName, String []sSymbolNames) throws Exception {
        serverSideProcessor.basketSymbolDeleted(map, sBasketName, sSymbolNames);
    }

    public void basketDeleted(Map map, String sBasketName) throws Exception {
        serverSideProcessor.basketDeleted(map, sBasketName);
    }
    public void basketDeleted(Map map,  String []sBasketName) throws Exception {
        serverSideProcessor.basketDeleted(map, sBasketName);
    }
    public void archive(Map map, String[] basketNames) throws Exception {
        serverSideProcessor.archive(map, basketNames);
    }
    public void basketEdited(Map map, String sBasketName, EditBasket basket) throws Exception {
        serverSideProcessor.basketEdited(map, sBasketName, basket);
    }
    public void basketSymbolEdited(Map map, String sBasketName, EditBSS bss) throws Exception {
        serverSideProcessor.basketSymbolEdited(map, sBasketName, bss);
    }
    public void basketSymbolEdited(Map map, String sBasketName, EditBSS[] bss) throws Exception {
        serverSideProcessor.basketSymbolEdited(map, sBasketName, bss);
    }

    public void basketAllocationAccountAdded(Map map, String basketName, AllocationAccount aa) throws Exception {
        serverSideProcessor.basketAllocationAccountAdded(map, basketName, aa);
    }

    public void basketAllocationAccountEdited(Map map, String basketName, AllocationAccount aa) throws Exception {
        serverSideProcessor.basketAllocationAccountEdited(map, basketName, aa);
    }

    public void basketAllocationAccountsDeleted(Map map, String basketName, List allocationAccounts) throws Exception {
        serverSideProcessor.basketAllocationAccountsDeleted(map, basketName, allocationAccounts);
    }

    /**
     * Lock results come straight from the processor; no lock state is kept in this class.
     */
    public boolean lock(Map map, String sBasketName) throws Exception {
        return serverSideProcessor.lock(map, sBasketName);
    }
    public boolean lock(Map map, String sBasketName, long interval) throws Exception {
        return serverSideProcessor.lock(map, sBasketName, interval);
    }
    public boolean lock(Map map, String[] sBasketName) throws Exception {
        return serverSideProcessor.lock(map, sBasketName);
    }

    public void unlock(Map map, String basketName) throws Exception {
        serverSideProcessor.unlock(map, basketName);
    }

    public void unlock(Map map, String[] basketName) throws Exception {
        serverSideProcessor.unlock(map, basketName);
    }
    /**
     * A ping from an id missing from the table, whether evicted, disconnected or never connected
     * here, re-registers it through reconnect rather than connected, and unlike connect it never
     * rejects a known id. Every ping sets the entry to TRUE, so it survives the next check.
     */
    public void ping(Map map) throws Exception {
      String subid = (String) map.get("subid");
      String compId = (String)map.get("compid");

      String[] callerIPAddresses = (String[]) map.get("CALLER_IP_ADDRESSES");
      synchronized(connectedMap){
        if (!connectedMap.containsKey(subid)) {
          serverSideProcessor.reconnect(compId,subid,callerIPAddresses);
        }
        connectedMap.put(subid, Boolean.TRUE);
      }
    }

    public void sendOpeningPosition(Map map, Position[] positions) throws Exception{
      serverSideProcessor.sendOpeningPosition(map, positions);
    }

    public void openingPositionEdited(Map map, Position[] positions) throws Exception{
      serverSideProcessor.openingPositionEdited(map, positions);
    }

    public void openingPositionDeleted(Map map, Position[] positions) throws Exception{
      serverSideProcessor.openingPositionDeleted(map, positions);
    }

    public Position[] getOpeningPositions(Map map) throws Exception {
      return serverSideProcessor.getOpeningPositions(map);
    }

    public void sendObject(Map map, Object object) throws Exception{
        serverSideProcessor.sendObject(map, object);
    }

    public void unArchiveBaskets(Map map,String clientDir,String[] files, boolean override,String whichBook) throws Exception
    {
        serverSideProcessor.unArchiveBaskets(map, clientDir, files, override,whichBook);
    }

    public void importArchivedData(Map map, String whichBook) throws Exception
    {
        serverSideProcessor.importArchivedData(map,whichBook);
    }

    public String[] getArchivedFiles(Map map) throws Exception
    {
        return serverSideProcessor.getArchivedFiles(map);
    }

    public void handleSessionOutage(Map map, String whichBook) throws Exception
    {
        serverSideProcessor.handleSessionOutage(map, whichBook);
    }
    public void connectTarget(Map map, String sTargetServer) throws Exception
    {
        serverSideProcessor.connectTarget(map, sTargetServer);
    }

    public void restore(Map map, Gap gap) throws Exception{
        serverSideProcessor.restore(map,gap);
    }

    public void endOfDay(Map map, String[] baketArray,  boolean unallocateAllocatedTickets) throws Exception
    {
        serverSideProcessor.endOfDay(map,baketArray, unallocateAllocatedTickets);
    }

    public void setInboundMessageSeqNo(Map map, String sessionID,int inboundMessageSeqNo) throws Exception{
        serverSideProcessor.setInboundMessageSeqNo(map,sessionID,inboundMessageSeqNo);
    }
    public void setOutboundMessageSeqNo(Map map, String sessionID,int outboundMessageSeqNo) throws Exception{
        serverSideProcessor.setOutboundMessageSeqNo(map,sessionID,outboundMessageSeqNo);
    }
    public int[] getMessageSeqNo(Map map, String sessionID) throws Exception{
        return serverSideProcessor.getMessageSeqNo(map,sessionID);
    }
    public int getFixEngineStatus(Map map)throws Exception{
        return serverSideProcessor.getFixEngineStatus(map);
    }
    public int getCachedConnectionStatus(Map map,String sessionId)throws Exception{
        return serverSideProcessor.getCachedConnectionStatus(map,sessionId);
    }
    public int testConnectionStatus(Map map,String sessionId) throws Exception{
        return serverSideProcessor.testConnectionStatus(map, sessionId);
    }
    public void doArchiving(Map map) throws Exception{
        serverSideProcessor.doArchiving(map);
    }
    public void deleteInboundOrders(Map map, String[] basketNames) throws Exception{
        serverSideProcessor.deleteInboundOrders(map,basketNames);
    }
    public String[] getServerStatus(Map map, String statusType) throws Exception{
        return serverSideProcessor.getServerStatus(map,statusType);
    }
    public void testNetwork(Map map, int numberof, int messageLength) throws Exception{
        serverSideProcessor.testNetwork(map,numberof,messageLength);
    }
    public String[][] getUnarchivedBaskets(Map map, boolean isDblByte,String dateMask) throws Exception
    {
       return serverSideProcessor.getUnarchivedBaskets(map, isDblByte, dateMask);
    }

    public void unCommitWave(Map map, String basketName, String waveName) throws Exception
    {
        serverSideProcessor.unCommitWave(map, basketName, waveName);
    }

    /**
     * Status and health come from ServerStartupProcess rather than the processor and need no
     * parameter map.
     */
    public com.brirador.basketserver.TradeMonitorStatusMessage getTradeMonitorStatus() throws Exception
    {
        return ServerStartupProcess.getInstance().getTradeMonitorStatus();
    }

    public Map getSystemHealthStatus() throws Exception
    {
        return ServerStartupProcess.getInstance().getSystemHealthStatus();
    }

    public void sendOutboundMessages(Map map, MessageBean bean) throws Exception{
      serverSideProcessor.sendOutboundMessages(map,bean);
    }
    public void sendInboundMessages(Map map, MessageBean bean) throws Exception{
      serverSideProcessor.sendInboundMessages(map,bean);
    }
    public void setValidatorParams(Map map) throws Exception
    {
      serverSideProcessor.setValidatorParams(map);
    }
    public Map getValidatorParams() throws Exception
    {
      return serverSideProcessor.getValidatorParams();
    }

    public void waveSymbolEdited(Map map, String sBasketName, String sWaveName, EditWSS[] edits) throws Exception
    {
      serverSideProcessor.waveSymbolEdited(map, sBasketName, sWaveName, edits);
    }
    public LockedObjects getLockedObjects() throws Exception {
        return serverSideProcessor.getLockedObjects();
    }

    public LockedObjects forceUnlock(String sessionID, LockedObjects lo) throws Exception {
        return serverSideProcessor.forceUnlock(sessionID, lo);
    }

    public void waveEdited(Map map, String sBasketName, String sWaveName, EditWave wave) throws Exception
    {
      serverSideProcessor.waveEdited(map, sBasketName, sWaveName, wave);
    }

    public void publishInboundTickets(Map params) throws Exception {
      serverSideProcessor.publishInboundTickets(params);
    }
}
