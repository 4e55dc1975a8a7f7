/*
 * Declares the database operations for trading data. These cover tickets, global tickets, baskets,
 * waves and their symbol statuses, messages, positions, allocations, archives, blotter layouts,
 * saved views and customer accounts, plus connection control and listener registration. Nearly
 * every method can throw DBEngineException. The unique-id methods throw Exception, and a few
 * lookups, listener and view-deletion methods, and getConnectionStatus declare no checked
 * exception. Many operations come in a single-object form and an array form, so callers can batch
 * writes.
 */
package com.brirador.utils;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.GlobalTicket;
import com.brirador.base.Position;
import com.brirador.base.StagingMessage;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.neuron.client.BlotterLayoutData;
import com.brirador.neuron.client.BlotterLayoutPair;
import com.brirador.neuron.client.ColumnState;
import com.brirador.neuron.gui.LayoutDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

public interface IDBServerAdapter {
    /**
     * Two connection state codes of type int, the same type getConnectionStatus returns.
     */
    public final static int DB_UP   = 1;
    public final static int DB_DOWN = 2;

    /**
     * Ticket writes take the whole Ticket object, except deleteTicket, which needs only the ticket
     * id; updateGTicket also takes a Ticket.
     */
    public abstract void saveTicket(Ticket aTicket) throws DBEngineException;

    public abstract void updateTicket(Ticket aTicket) throws DBEngineException;

    public abstract void deleteTicket(String aTicketID) throws DBEngineException;

    public abstract void updateGTicket(Ticket aTicket) throws DBEngineException;

    /**
     * Basket writes; deleteBasket takes only the basket id, while save and update take the Basket
     * object.
     */
    public abstract void deleteBasket(String aBasketID) throws DBEngineException;

    public abstract void saveBasket(Basket aBasket) throws DBEngineException;

    public abstract void saveBasketSymbolStatus(BasketSymbolStatus aBSS) throws DBEngineException;

    public abstract void updateBasket(Basket aBasket) throws DBEngineException;

    /**
     * Index symbol statuses have their own save and delete methods, separate from ordinary basket
     * symbol statuses.
     */
    public abstract void saveIndexBSS(BasketSymbolStatus aBSS) throws DBEngineException;

    public abstract void deleteIndexBSS(BasketSymbolStatus aBSS) throws DBEngineException;

    /**
     * updateWaveSymbolStatus takes an array, while saveWaveSymbolStatus takes one status.
     */
    public abstract void updateWaveSymbolStatus(WaveSymbolStatus[] aWSS) throws DBEngineException;

    /**
     * saveWave takes a flag for whether to update the sequence.
     */
    public abstract void saveWave(Wave aW, boolean updateSeq) throws DBEngineException;

    public abstract void deleteWave(Wave aW) throws DBEngineException;

    public abstract void deleteBasketSymbolStatus(BasketSymbolStatus aBSS) throws DBEngineException;

    public abstract void saveWaveSymbolStatus(WaveSymbolStatus aWSS) throws DBEngineException;

    public abstract void updateWave(Wave aWave) throws DBEngineException;

    public abstract void updateOrderCancel(OrderCancel aOC) throws DBEngineException;

    public abstract void updateOrderReplace(OrderReplace aOR) throws DBEngineException;

    /**
     * Executions can be saved as a batch in a Vector. updateTransmit sets a short transmit value
     * on one ticket id.
     */
    public abstract void saveBatchExecutions(Vector aExecVector) throws DBEngineException;

    public abstract void updateTransmit(short aTransmit, String aTicketID) throws DBEngineException;

    /**
     * Custom column definitions are stored by name, number and type; deleteCustomColumn also needs
     * the role and sub id.
     */
    public abstract void saveCustomColumn(String aCustomColumnName, short aCustomColumnNo,
                                          int aCustomType) throws DBEngineException;

    public abstract void deleteCustomColumn(String aCustomName, String aRole,
                                            short aCustomType, String aSubID) throws DBEngineException;

    public abstract void updateCustomClass(String aClassName, short aCustomType) throws DBEngineException;

    /**
     * Top-level rollups are keyed by symbol, role, rollup and sub id; getToplevelRollUp reads them
     * back without the role.
     */
    public abstract void deleteToplevelRollUp(String aSymbol, String aRole,
                                              String aRollup, String aSubID) throws DBEngineException;

    public abstract void saveToplevelRollUp(String aSymbol, String aRole,
                                            String aRollup, String aSubID) throws DBEngineException;

    /**
     * Global tickets are saved as one Vector batch, with a flag for the trade header.
     */
    public abstract void saveGlobalTickets(Vector aGTickets,
                                           boolean aTradeHeader) throws DBEngineException;

    public abstract void saveCachedWave(Wave aW) throws DBEngineException;

    public abstract void deleteWaveSymbolStatus(String aSym, String aWaveID) throws DBEngineException;

    /**
     * Staging messages are saved, updated and deleted here, and read back by message id or as a
     * Vector for an allocation info key.
     */
    public abstract void saveStagingMessage(StagingMessage aSM) throws DBEngineException;

    public abstract void deleteStagingMessage(String aMID) throws DBEngineException;

    public abstract void updateStagingMessage(StagingMessage aSM) throws DBEngineException;

    /**
     * Connection controls: switch auto-commit, roll back, and reconnect.
     */
    public abstract void setAutoCommit(boolean aFlag) throws DBEngineException;

    public abstract void rollback() throws DBEngineException;

    public abstract void clearArchiveDB() throws DBEngineException;

    public abstract void reconnect() throws DBEngineException;

    /**
     * One end-of-day cleanup overload takes the sub ids to keep; the other takes no arguments.
     */
    public abstract void endOfDayDBCleanUp(String[] aKeepSubIDs) throws DBEngineException;

    public abstract void endOfDayDBCleanUp() throws DBEngineException;

    /**
     * Checks that return a boolean: a basket id, a unique id of a given short type, and whether a
     * wave exists for an allocation info key.
     */
    public abstract boolean isValidBasketID(String aBasketID) throws DBEngineException;

    public abstract boolean validateUniqueId(short aUIdType, String aID) throws DBEngineException;

    /**
     * Archives a basket with its waves, with a chain flag, and returns a boolean result.
     */
    public abstract boolean archiveBasket(String aBasketID, ArrayList aWaves, boolean aChain) throws DBEngineException;

    public abstract boolean waveExists(String aWaveID, String aAllocInfoKey) throws DBEngineException;

    public abstract boolean saveDTMessage(boolean aCreate, Message aMsg, short aT) throws DBEngineException;

    /**
     * Unique ids: getLowerBoundUniqueId takes a count of ids and returns a long, and getUniqueId
     * returns one id as a String. Both declare the broader Exception.
     */
    public abstract long getLowerBoundUniqueId(int aNumIDs, short aUIdType) throws Exception;

    public abstract String getUniqueId(short aUIdType) throws Exception;

    public abstract String getCustomClass(String aID, String aType, String aAllocInfoKey, short aAllocType) throws
            DBEngineException;

    /**
     * String-matrix queries: unarchived baskets, which can be filtered by symbol, and pairs of
     * client order and ticket ids.
     */
    public abstract String[][] getUnarchivedBaskets(String aAllocInfoKey, boolean aGetAll, String aSym) throws
            DBEngineException;

    public abstract String[][] getCLOrdersAndTicketIDs() throws
            DBEngineException;

    /**
     * getIOIs declares no checked exception.
     */
    public abstract IOI[] getIOIs();

    public abstract HashMap getAllBaskets(String aAllocInfoKey) throws DBEngineException;

    public abstract HashMap getCommonSymbols(String[] aWaveIDs, boolean aChain) throws DBEngineException;

    /**
     * unArchiveBaskets takes the basket ids as one String, plus start waves, a chain flag and an
     * allocation info key.
     */
    public abstract ArrayList unArchiveBaskets(String aBasketIDs, String[] aStartWaves,
                                               boolean aChain, String aAllocInfoKey) throws DBEngineException;

    /**
     * Unprocessed executions and cancel rejects are read per allocation info key, each as an
     * ArrayList.
     */
    public abstract ArrayList getUnprocessedExec(String aAllocIKey) throws DBEngineException;

    public abstract ArrayList getUnprocessedCanRej(String aAllocIKey) throws DBEngineException;

    public abstract ArrayList getCustomColumns(String aRole, String aSubID) throws DBEngineException;

    public abstract ArrayList getToplevelRollUp(String aSymbol, String aRollup, String aSubID) throws
            DBEngineException;

    public abstract Vector getAllSymbols(String[] aWaveIDs, boolean aChain) throws DBEngineException;

    public abstract Vector getStagingMessages(String aAllocInfoKey) throws DBEngineException;

    public abstract Vector getMissingSequenceNumbers() throws DBEngineException;

    /**
     * getGlobalTickets returns an array for a bottom-level id and sub id.
     */
    public abstract GlobalTicket[] getGlobalTickets(String aBottomLevelID, String aSubId) throws DBEngineException;

    public abstract StagingMessage getStagingMessage(String aMsgID) throws DBEngineException;

    /**
     * Two saveMessage forms: one takes a create flag and returns a boolean, the other returns
     * nothing.
     */
    public abstract boolean saveMessage(boolean aCreate, Message aMsg, short aT) throws DBEngineException;

    public abstract void saveMessage(Message aMsg, short aT) throws DBEngineException;

    /**
     * Blotter layouts: the current layout for a user and blotter number, the layout names, the
     * column states by layout id, and a write of a whole layout for a user.
     */
    public abstract String blotterLayoutGetCurrent(String userId, int blotter) throws DBEngineException;

    public abstract BlotterLayoutPair[] blotterLayoutGetNames(String userId) throws DBEngineException;

    public abstract ColumnState[] blotterLayoutGetColumns(int layoutId) throws DBEngineException;

    public abstract void blotterLayoutWrite(BlotterLayoutData layoutData, String userId)throws DBEngineException;

    /**
     * Replaced orders are saved as ZOrder, deleted by client id, and read back by an id.
     */
    public abstract boolean saveReplacedOrder(ZOrder aZO) throws DBEngineException;

    public abstract void deleteReplacedOrder(String aClId) throws DBEngineException;

    public abstract ZOrder[] getReplacedOrders(String aLeId) throws DBEngineException;

    /**
     * Saves several messages in one call.
     */
    public abstract boolean[] saveMessages(Message[] aMsgList, short aType, boolean aSaveSeqNumber) throws DBEngineException;

    /**
     * Batch forms take arrays, so many tickets or statuses are written in one call.
     */
    public abstract void updateTickets(Ticket[] aTickets) throws DBEngineException;

    public abstract ArrayList getTicketIDsByLevelID(String aLevelID, String aAllocKey) throws DBEngineException;

    public abstract void saveBasketSymbolStatus(BasketSymbolStatus[] aBSSAry) throws DBEngineException;

    public abstract void updateBasketSymbolStatus(BasketSymbolStatus[] aBSSAry) throws DBEngineException;

    public abstract void deleteBasketSymbolStatus(BasketSymbolStatus[] aBSSAry) throws DBEngineException;

    public abstract void saveIndexBSS(BasketSymbolStatus[] aBSSAry) throws DBEngineException;

    public abstract void updateIndexBSS(BasketSymbolStatus[] aBSSAry) throws DBEngineException;

    public abstract void deleteIndexBSS(BasketSymbolStatus[] aBSSAry) throws DBEngineException;

    /**
     * Inbound tickets are read for an allocation key, either all of them or only those whose ids
     * are listed.
     */
    public abstract ArrayList getInboundTickets(String aStrAllocIKey) throws DBEngineException;

    public abstract ArrayList getInboundTickets(String aStrAllocIKey, String[] aTIDList) throws DBEngineException;

    /**
     * Positions are kept per account. Each of save, delete and update takes a single Position or
     * an array, and deletePosition with only the account takes no position.
     */
    public abstract void savePosition(String aAccount, Position[] aPos) throws DBEngineException;

    public abstract void deletePosition(String aAccount, Position[] aPos) throws DBEngineException;

    public abstract void updatePosition(String aAccount, Position[] aPos) throws DBEngineException;

    public abstract void savePosition(String aAccount, Position aPos) throws DBEngineException;

    public abstract void deletePosition(String aAccount, Position aPos) throws DBEngineException;

    public abstract void updatePosition(String aAccount, Position aPos) throws DBEngineException;

    public abstract void deletePosition(String aAccount) throws DBEngineException;

    public abstract Position[] getPositions(String aAccount) throws DBEngineException;

    /**
     * getAllTickets returns a Hashtable of the tickets for an allocation info key.
     */
    public abstract Hashtable getAllTickets(String aAllocInfoKey) throws DBEngineException;

    public abstract String[] getSharedUsers(String aAllocIKey) throws DBEngineException;

    /**
     * Allocations for an allocation info key are saved from a HashMap; removeAllocations takes a
     * shared account to delete.
     */
    public abstract void saveAllocations(String aAllocInfoKey, HashMap aST) throws DBEngineException;

    public abstract void removeAllocations(String aAllocKey, String aSharedAcctToDel) throws DBEngineException;

    /**
     * saveTickets takes an array with flags for saving all tickets and for the trade header.
     */
    public abstract void saveTickets(Ticket[] aTAry, boolean aSaveAll, boolean aTradeHeader) throws DBEngineException;

    /**
     * Listener registration declares no checked exception.
     */
    public abstract void registerListener(DBEngineListener aL);

    public abstract void unregisterListener(DBEngineListener aL);

    /**
     * Two execution lookups that throw no checked exception: one by exec id with a simulated flag,
     * the other by ticket id, a useIndigoID flag and an exec id.
     */
    public abstract Execution getExecution(String execID, boolean simulated);

    public abstract Execution getExecution(String ticketID, boolean useIndigoID,String execID);
    
    /**
     * getTicketMessages returns void and works on the List it is given, with a retrieve-all flag.
     * getLastMessages takes a message count.
     */
    public abstract void getTicketMessages(List aMsg, boolean aRetrieveAll) throws DBEngineException;

    public abstract List getLastMessages(String allocIKey, int msgcount) throws DBEngineException;

    /**
     * Customer accounts are read with a filter; their info rows are saved and deleted by account
     * name, info type, info name and field name.
     */
    public abstract HashMap getCustomerAccounts(String allocIKey, String filter) throws DBEngineException;

    public abstract void saveCustomerAccountInfo(String aAcctName, String aInfoType, String aInfoName,
                                                 String aFieldName) throws DBEngineException;

    public abstract void deleteCustomerAccountInfo(String aAcctName, String aInfoType, String aInfoName,
                                                   String aFieldName) throws DBEngineException;

    /**
     * Archive settings are read as a list and saved one entry at a time by id.
     */
    public abstract ArrayList getArchiveConfig() throws DBEngineException;

    public abstract void saveArchiveConfig(int aID, String aTName, String aCA) throws DBEngineException;

    public abstract String[][] getOrderCache(String aAccFilter, boolean aGetAll) throws
            DBEngineException;

    /**
     * processSQL takes an SQL string, an allocation key and a start time. The archived-file
     * methods list files and import one trade day.
     */
    public void processSQL(String aSQL, String aStrAllocIKey, long aStartTime) throws DBEngineException;
    public Map getFlatFileData() throws DBEngineException;
    public String[] getArchivedFiles() throws DBEngineException;
    public void importArchivedData(String aTradeDay) throws DBEngineException;

    /**
     * Records basket and basket-symbol edits, for one EditBSS or an array of them.
     */
    public abstract void basketEdited(String aBasketID, EditBasket aEB, String allocIKey) throws DBEngineException;

    public abstract void basketSymbolEdited(String aBasketID, EditBSS aEBSS, String allocIKey) throws DBEngineException;

    public abstract void basketSymbolEdited(String aBasketID, EditBSS[] aEBSSAry, String allocIKey) throws
            DBEngineException;

    /**
     * Allocation accounts are saved and replaced by allocation reference. They are deleted by
     * symbol, either as one account or as a list of portfolio ids.
     */
    public void saveAllocationAccount(String strAllocIKey, String allocRef, AllocationAccount aAcc) throws
            DBEngineException;

    public void replaceAllocationAccount(String strAllocIKey, String allocRef, AllocationAccount aAcc) throws
            DBEngineException;

    public void deleteAllocationAccount(String aStrAllocIKey, String aSymbol, AllocationAccount aAcc) throws
            DBEngineException;

    public void deleteAllocationAccount(String aStrAllocIKey, String aSymbol, List aPortfolioIDList) throws
            DBEngineException;

    public void doArchiving() throws DBEngineException;

    /**
     * deleteInboundOrders removes inbound orders by a list of ids.
     */
    public abstract void deleteInboundOrders(String[] aIDList) throws DBEngineException;

    /**
     * Saved views are keyed by user id and view id; loadViews returns every view of a user as a
     * HashMap.
     */
    public abstract void saveView(String userId, String id, LayoutDetails layoutDetails) throws DBEngineException;

    public abstract void updateView(String userId, String id, LayoutDetails details) throws DBEngineException;

    public abstract HashMap loadViews(String userId) throws DBEngineException;

    /**
     * The view deletions and getConnectionStatus declare no checked exception.
     */
    public abstract void deleteView(String userId, String viewId);

    public abstract void deleteViews(String userId, ArrayList viewdId);

    public abstract int getConnectionStatus();

    /**
     * GUI constraints come back as Properties for a trader id.
     */
    public Properties getGUIConstraints(String aTraderId) throws DBEngineException;
    /**
     * These update forms take the statuses together with an array of EditBSS edits.
     */
    public void updateBasketSymbolStatus(BasketSymbolStatus[] aB1, EditBSS[] aaEB) throws DBEngineException;
    public void updateIndexBSS(BasketSymbolStatus[] aB1, EditBSS[] aaEB) throws DBEngineException;
    public void initializeMessageSequenceNumberTable() throws DBEngineException;
}
