/*
 * Abstract base for client-side protocol drivers, which the client uses to reach the basket
 * server: baskets, waves, locks, positions, archives, message sequence numbers and server status.
 * Subclasses supply the transport by implementing the abstract members, and each driver instance
 * keeps a ClientSideProcessor reference for them to use. getCustomColumns is the single concrete
 * method. Instead of going through the connection, it reads straight from the client trade
 * database. Nearly every member is declared to throw Throwable, so callers must be ready to catch
 * Errors as well as Exceptions.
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
import com.brirador.utils.customcolumn.CustomColumnBean;
import com.brirador.zclasses.DBTradingFactory;
import com.brirador.zclasses.DBTradingSource;

import java.util.List;
import java.util.Map;

public abstract class AbstractClientSideProtocolDriver implements IClientSideProtocolDriver
{
    /**
     * Fetched from ClientSideProcessor.getInstance() when each driver is constructed. It has
     * package access, so subclasses in this package use it directly.
     */
    ClientSideProcessor clientSideProcessor = ClientSideProcessor.getInstance();

    /**
     * Like every abstract member here except init, this is declared to throw Throwable. A caller
     * that catches only Exception would let Errors escape.
     */
    public abstract void connect() throws Throwable;

    public abstract void disconnect() throws Throwable;

    public abstract Basket[] getBaskets() throws Throwable;
        
    public abstract Basket sendBasket(Basket basket) throws Throwable;
    
    /**
     * The synchronous form returns a Wave from the implementation, and the array overload returns
     * an array. The asyncSendWave forms return void, so the call itself gives the caller no Wave
     * back.
     */
    public abstract Wave sendWave(Wave wave) throws Throwable;
    
    public abstract void asyncSendWave(Wave wave) throws Throwable;
    
    public abstract Wave[] sendWave(Wave[] waves) throws Throwable;
    
    public abstract void asyncSendWave(Wave[] waves) throws Throwable;

    public abstract void basketSymbolAdded(String basketID, BasketSymbolStatus basketSymbolStatus) throws Throwable;

    public abstract void basketSymbolAdded(String basketID, BasketSymbolStatus[] symbols) throws Throwable;

    public abstract void basketSymbolDeleted(String basketID, String symbol) throws Throwable;

    public abstract void basketSymbolDeleted(String basketID, String[] symbols) throws Throwable;

    public abstract void archive(String[] basketIDs) throws Throwable;

    public abstract void basketDeleted(String basketID) throws Throwable;

    public abstract void basketDeleted(String[] basketIDs) throws Throwable;

    public abstract void basketEdited(String basketID, EditBasket editObject) throws Throwable;

    public abstract void basketSymbolEdited(String basketID, EditBSS editObject) throws Throwable;

    public abstract void basketSymbolEdited(String basketID, EditBSS[] editObject) throws Throwable; 

    /**
     * Adding an allocation account returns an AllocationAccount, while the edit and delete forms
     * return nothing. Callers that need the account as the implementation holds it must take the
     * return value.
     */
    public abstract AllocationAccount basketAllocationAccountAdded(String basketID, AllocationAccount allocationAccount)
            throws Throwable;

    public abstract void basketAllocationAccountEdited(String id, AllocationAccount allocationAccount) throws Throwable;

    public abstract void basketAllocationAccountsDeleted(String basketID, List allocationAccounts) throws Throwable;

    /**
     * Lock calls report their outcome as a boolean, and the waitFor overload adds a wait length
     * whose unit this contract does not fix. Unlock calls return nothing.
     */
    public abstract boolean lock(String basketID) throws Throwable;

    public abstract boolean lock(String basketID, long waitFor) throws Throwable;

    public abstract boolean lock(String[] basketIDs) throws Throwable;

    public abstract void unlock(String basketID) throws Throwable;

    public abstract void unlock(String[] basketIDs) throws Throwable;

    public abstract void ping() throws Throwable;

    public abstract void sendOpeningPosition(Position[] positions) throws Throwable;

    public abstract void openingPositionEdited(Position[] positions) throws Throwable;

    public abstract void openingPositionDeleted(Position[] positions) throws Throwable;

    public abstract Position[] getOpeningPositions() throws Throwable;

    public abstract void sendObject(Object object) throws Throwable;

    public abstract void getCollections() throws Throwable;

    /**
     * As getCollections, with the given subscriber taking in what the server sends back.
     */
    public abstract void getCollections(ICollectionSubscriber subscriber) throws Throwable;
    
    public abstract TradeMonitorStatusMessage getTradeMonitorStatus() throws Throwable;
    
    public abstract Map getSystemHealthStatus() throws Throwable;
    
    /**
     * init is the single member declared without throws Throwable, so implementations cannot throw
     * checked exceptions from it and must deal with bad argsMap entries themselves.
     */
    public abstract void init(Map argsMap);
    
    /**
     * overwrite and fileName are passed through as given; this contract places no checks on them.
     */
    public abstract void unArchiveBaskets(String archiveId, String[] basketIds, boolean overwrite, String fileName)
        throws Throwable;
    
    public abstract void importArchivedData(String archiveDate) throws Throwable;
    
    public abstract String[] getArchivedFiles() throws Throwable;
    
    public abstract void handleSessionOutage(String sessionId) throws Throwable;
    
    public abstract void connectTarget(String sessionId) throws Throwable;
    
    public abstract void restore(Gap sequenceObject)  throws Throwable;
    
    public abstract void endOfDay(String[] targetIds, boolean dayOrder) throws Throwable;

    /**
     * Inbound and outbound sequence numbers are set separately for each target, while
     * getMessageSeqNo returns both as one int array whose order this contract leaves to
     * implementations.
     */
    public abstract void setInboundMessageSeqNo(String targetId, int inLast) throws Throwable;        
    
    public abstract void setOutboundMessageSeqNo(String targetId, int outLast) throws Throwable;
    
    public abstract int[] getMessageSeqNo(String targetId) throws Throwable;

    public abstract int getFixEngineStatus() throws Throwable;
    
    public abstract int testConnectionStatus(String targetId) throws Throwable;

    public abstract int getCachedConnectionStatus(String targetId) throws Throwable;
    
    public abstract void doArchiving() throws Throwable;

    public abstract void deleteInboundOrders(String[] clOrderIDs)  throws Throwable;
    
    public abstract String[] getServerStatus(String boxType) throws Throwable;
    
    public abstract void doNetworkTest(int noOfPackets, int packetSize) throws Throwable;
    
    public abstract String[][] getUnarchivedBaskets(boolean archive, String date) throws Throwable;
    
    /**
     * The server-side contract declares a matching unCommitWave that takes a context Map ahead of
     * the basket and wave ids.
     */
    public abstract void unCommitWave(String BasketID, String waveID) throws Throwable;
    
    public abstract void sendOutboundMessages(MessageBean messageBean) throws Throwable;

    public abstract void asyncSendOutboundMessages(MessageBean messageBean) throws Throwable;
    
    public abstract void sendInboundMessages(MessageBean messageBean) throws Throwable;

    public abstract void asyncSendInboundMessages(MessageBean messageBean) throws Throwable;

    public abstract void setValidatorParams(Map params) throws Throwable;

    public abstract Map getValidatorParams() throws Throwable;

    /**
     * The objects the server holds locked, and who holds them.
     */
    public abstract LockedObjects getLockedObjects() throws Throwable;

    /**
     * Releases the given locks on the server (for emergencies); returns the locks still held.
     */
    public abstract LockedObjects forceUnlock(LockedObjects lockedObjects) throws Throwable;
    
    /**
     * Wave symbol edits go as an array of EditWSS for one basket and wave.
     * WaveSymbolStatus.releaseShares builds such an EditWSS, though it hands it to Wave.edit
     * rather than to this method.
     */
    public abstract void waveSymbolEdited(String basketId, String waveId, EditWSS[] edits) throws Throwable;
    
    public abstract void waveEdited(String basketId, String waveId, EditWave edit) throws Throwable;
    
    public abstract void publishInboundTickets() throws Throwable;

    /**
     * The custom column beans of the firm and sub id, from the trade database the client keeps
     * them in (IClientDB.updateCustomClass).
     */
    public List<CustomColumnBean> getCustomColumns(String compID, String subID) throws Throwable
    {
        // Subclasses inherit this database read unless they override it. The cast assumes
        // DBTradingFactory.clientDB() returns a DBTradingSource, and any other type raises
        // ClassCastException here.
        return ((DBTradingSource) DBTradingFactory.clientDB()).getCustomColumnBeans(compID, subID);
    }

}
