/*
 * Abstract contract for server-side protocol drivers, which push basket server activity out to
 * connected clients: baskets, waves, symbol and allocation edits, positions, messages,
 * notifications and status snapshots. It implements no interface, and AdminMessagePublisher
 * obtains its instance from ServerSideConnection.getProtocolDriver(). Most calls take a Map
 * context as their first argument. The context-free calls (startUp, shutDown, two notify
 * overloads, processTestMessage and the two status updates) carry no such map. startUp is declared
 * to throw Throwable, while every other member throws Exception.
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
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.IOI;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public abstract class AbstractServerSideProtocolDriver
{
    /**
     * Only this lifecycle call declares Throwable, so a caller must catch Throwable around startup
     * but only Exception around shutDown.
     */
    public abstract void startUp() throws Throwable;

    public abstract void shutDown() throws Exception;

    /**
     * The context Map is passed first on most calls. Its keys are not defined here, so
     * implementations and callers must agree on them.
     */
    public abstract void processBasket(Map context, Basket basket) throws Exception;

    public abstract void processBasket(Map context, Basket[] baskets) throws Exception;
    
    public abstract void processWave(Map context, Wave wave) throws Exception;
    
    public abstract void processWave(Map context, Wave[] waves) throws Exception;
    
    /**
     * Symbol add, delete and edit calls, and basketEdited, carry the acting user as a String.
     * Basket deletion instead takes a purge flag.
     */
    public abstract void basketSymbolAdded(Map context, String id, BasketSymbolStatus basketSymbolStatus, String user)
            throws Exception;

    public abstract void basketSymbolAdded(Map context, String id, BasketSymbolStatus[] symbols, String user)
            throws Exception;

    public abstract void basketSymbolDeleted(Map context, String id, String symbol, String user) throws Exception;

    public abstract void basketSymbolDeleted(Map context, String id, String[] symbols, String user) throws Exception;

    public abstract void basketDeleted(Map context, String id, boolean purge) throws Exception;

    public abstract void basketDeleted(Map context, String[] basketIDs, boolean purge) throws Exception;

    public abstract void basketEdited(Map context, String id, EditBasket editObject, String user) throws Exception;

    public abstract void basketSymbolEdited(Map context, String id, EditBSS editObject, String user) throws Exception;
    
    public abstract void basketSymbolEdited(Map context, String basketId, EditBSS[] editObjects, String user) throws Exception;

    public abstract void basketAllocationAccountAdded(Map context, String id, String basketID,
            AllocationAccount allocationAccount) throws Exception;

    public abstract void basketAllocationAccountEdited(Map context, String id, String basketID,
            AllocationAccount allocationAccount) throws Exception;

    public abstract void basketAllocationAccountsDeleted(Map context, String id, String basketID, List allocationAccounts)
            throws Exception;

    /**
     * Opening-position calls are keyed by subID and always take an array of positions.
     */
    public abstract void processOpeningPosition(Map context, String subID, Position[] position) throws Exception;

    public abstract void openingPositionEdited(Map context, String subID, Position[] position) throws Exception;

    public abstract void openingPositionDeleted(Map context, String subID, Position[] position) throws Exception;

    public abstract void processOutboundMessages(Map context, MessageBean messageBean) throws Exception;

    public abstract void processInboundMessages(Map context, MessageBean messageBean) throws Exception;
    
    public abstract void notify(Map context, String message) throws Exception;

    /**
     * Three notify overloads exist: with a context and message, with a message alone, and with a
     * message and int type. AdminMessagePublisher uses the last one, passing a target id as the
     * message and a connection status as the type.
     */
    public abstract void notify(String message) throws Exception;

    public abstract void notifyValidatorResult(Map context, List result) throws Exception; 

    public abstract void processObject(Map context, Object object) throws Exception;
    
    /**
     * Delivers baskets, tickets, positions, IOIs and the status table together in one call.
     */
    public abstract void processCollections(Map context, Basket[] baskets, Ticket[] tickets,
        Position[] positions, IOI[] iois, Hashtable statusTable) throws Exception;
    
    public abstract void notify(String message, int type) throws Exception;
    
    public abstract void processTestMessage() throws Exception;
    
    public abstract void requestCollections(Map context) throws Exception;
    
    public abstract void inboundOrdersDeleted(Map context, String[] ticketIDs) throws Exception;

    /**
     * Takes the same packet count and size as the client's doNetworkTest, with a context Map
     * added.
     */
    public abstract void testNetwork(Map context, int noOfPackets, int packetSize) throws Exception;
    
    public abstract void unCommitWave(Map context, String basketId, String waveId) throws Exception;
    
    /**
     * Both status updates take no context, which suggests a broadcast. Each receives a whole
     * snapshot: a TradeMonitorStatusMessage, or a Map for system health.
     */
    public abstract void tradeMonitorStatusUpdate(TradeMonitorStatusMessage message) throws Exception;
    
    public abstract void systemHealthStatusUpdate(Map snapshot) throws Exception;
    
    public abstract void waveSymbolEdited(Map context, String basketId, String waveId, EditWSS[] editObjects) throws Exception;
    
    public abstract void waveEdited(Map context, String basketId, String waveId, EditWave editObject) throws Exception;
    
    /**
     * Tickets arrive as an array. processCollections also delivers tickets, together with the
     * other collections.
     */
    public abstract void processInboundTickets(Map context, Ticket[] tickets) throws Exception;
}
