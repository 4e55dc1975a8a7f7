/*
 * Writes basket-server events to a persistence adapter held in a static field. Each handler logs a
 * debug line and forwards its arguments to that adapter, sometimes after converting them (a List
 * copied into a Message[], symbol names turned into key-only statuses). setTradeStore must run
 * before the first getInstance, because ensureNoSingleton rejects it afterwards. When a
 * treeBasketType of "2" is passed, symbol-status calls are routed to the index-basket store
 * instead of the regular one. Message saves pass true for inbound events and false for outbound
 * ones. Many inherited callbacks, such as listeners, connection events and inbound tickets, have
 * empty bodies.
 */
package com.brirador.basketserver;

import com.brirador.base.AllocationAccount;
import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.base.EditBasket;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.server.IFixConnection;
import com.brirador.utils.IConnectionStatus;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Log;
import com.brirador.utils.MessageListener;
import com.brirador.utils.ObjectListener;

import java.util.Hashtable;
import java.util.List;

public final class DBSideProcessor extends AbstractClientSideProcessor {
    
    /**
     * Volatile is what lets the unsynchronized first check in getInstance and ensureNoSingleton
     * see a fully constructed instance published by another thread.
     */
    private static volatile DBSideProcessor singleton =null;
    
    /**
     * Shared by every handler and set once through setTradeStore; if it was never set, each
     * persisting method fails with NullPointerException when it dereferences it.
     */
    private static IDBServerAdapter db;
    
    /**
     * Throws a RuntimeException naming the caller, e.g. "setTradeStore() cannot be invoked after
     * getInstance().", once the singleton exists; it returns quietly while singleton is still
     * null.
     */
    public static void ensureNoSingleton(String method) {
        if (singleton != null) {
            // Locks on the class object, loaded by name and cached in dbSideProcessorClass, which
            // is the same lock getInstance uses.
            synchronized(dbSideProcessorClass==null ? dbSideProcessorClass = loadClass("com.brirador.basketserver.DBSideProcessor") : dbSideProcessorClass) {
                if (singleton != null)
                    throw new RuntimeException(method + "() cannot be invoked after getInstance().");
            }
        }
    }
    
    /**
     * Replaces the adapter for all handlers, so it must be called during startup, before
     * getInstance.
     */
    public static void setTradeStore(IDBServerAdapter db) {
        ensureNoSingleton("setTradeStore");
        
        DBSideProcessor.db = db;
    }
    
    /**
     * Double-checked locking: the cheap unsynchronized check skips the lock once the instance
     * exists, and the second check under the lock keeps two racing callers from both constructing
     * it.
     */
    public static DBSideProcessor getInstance() {
        if (singleton == null) {
            synchronized (dbSideProcessorClass==null ? dbSideProcessorClass = loadClass("com.brirador.basketserver.DBSideProcessor") : dbSideProcessorClass) {
                if (singleton == null)
                    singleton         = new DBSideProcessor();
            }
        }
        return singleton;
    }
    
    /*
      Baskets Table Management
     */
    
    public void processBasket(Basket[] baskets) throws Throwable {
        Log.debug("DBSideProcessor", "processBasket", "");
        // Baskets are saved one at a time in array order; if one save throws, the rest are skipped
        // and the earlier ones have already gone to the adapter.
        for (int i = 0; i < baskets.length; i++) {
            processBasket(baskets[i]);
        }
    }
    
    public void processBasket(Basket basket) throws Throwable {
        Log.debug("DBSideProcessor", "processBasket", "");
        db.saveBasket(basket);
    }
    
    
    public void processWave(com.brirador.base.Wave wave) throws Throwable {
        Log.debug("DBSideProcessor", "processWave", "");
        db.saveWave(wave, true);
    }
    
    public void processWave(com.brirador.base.Wave[] waves) throws Throwable {
        Log.debug("DBSideProcessor", "processWave", "");
        for (int i = 0; i < waves.length; i++) {
            processWave(waves[i]);
        }
    }
    
    /*
      Basket Symbol Table Management
     */
    
    public void basketSymbolAdded(String basketID, BasketSymbolStatus status, String treeBasketType) throws Throwable {
        Log.debug("DBSideProcessor", "basketSymbolAdded", "");
        // Only the exact string "2" selects the index-basket store; any other value, including
        // null, goes to the regular basket-symbol store.
        if ("2".equals(treeBasketType))
            db.saveIndexBSS(status);
        else
            db.saveBasketSymbolStatus(status);
        
    }
    
    public void basketSymbolAdded(String basketID, BasketSymbolStatus[] statuses, String treeBasketType) throws Throwable {
        Log.debug("DBSideProcessor", "basketSymbolAdded", "");
        if ("2".equals(treeBasketType))
            db.saveIndexBSS(statuses);
        else
            db.saveBasketSymbolStatus(statuses);
    }
    
    public void basketSymbolDeleted(String basketID, String symbol, String treeBasketType) throws Throwable  {
        Log.debug("DBSideProcessor", "basketSymbolDeleted", "");
        // The status carries only basket ID and symbol, which are the fields this builds for the
        // adapter's delete.
        BasketSymbolStatus status = new BasketSymbolStatus();
        status.setBasketID(basketID);
        status.setSymbol(symbol);
        if ("2".equals(treeBasketType))
            db.deleteIndexBSS(status);
        else
            db.deleteBasketSymbolStatus(status);
    }
    
    public void basketSymbolDeleted(String basketID, String[] symbols, String treeBasketType) throws Throwable {
        Log.debug("DBSideProcessor", "basketSymbolDeleted", "");
        BasketSymbolStatus[] statuses = new BasketSymbolStatus[symbols.length];
        // Each index is filled independently, so walking backwards still leaves statuses in the
        // same order as symbols; an empty symbols array yields an empty array for the adapter.
        for (int i = symbols.length-1; i >= 0; i--) {
            statuses[i] = new BasketSymbolStatus();
            statuses[i].setBasketID(basketID);
            statuses[i].setSymbol(symbols[i]);
        }
        if ("2".equals(treeBasketType))
            db.deleteIndexBSS(statuses);
        else
            db.deleteBasketSymbolStatus(statuses);
    }
    
    
    public void basketDeleted(String basketID, boolean deleteWave) throws Throwable {
        Log.debug("DBSideProcessor", "basketDeleted", "");
        // When deleteWave is true this processor deletes nothing.
        if (!deleteWave) db.deleteBasket(basketID);
    }
    
    public void basketDeleted(String[] basketIDs, boolean deleteWave) throws Throwable {
        Log.debug("DBSideProcessor", "basketDeleted", "");
        // Same rule as the single form: with deleteWave true no basket IDs are deleted here.
        if (!deleteWave)
            for (int i = 0; i < basketIDs.length; i++)
                db.deleteBasket(basketIDs[i]);
    }
    
    
    public void basketEdited(String basketID, EditBasket eb, String treeBasketType) throws Throwable {
        Log.debug("DBSideProcessor", "basketEdited", "");
        db.basketEdited(basketID, eb, treeBasketType);
    }
    
    
    public void basketSymbolEdited(String basketID, EditBSS ebss, String treeBasketType) throws Throwable {
        Log.debug("DBSideProcessor", "basketSymbolEdited", "");
        db.basketSymbolEdited(basketID, ebss, treeBasketType);
    }
    
    public void basketSymbolEdited(String basketID, EditBSS[] ebsss, String treeBasketType) throws Throwable {
        Log.debug("DBSideProcessor", "basketSymbolEdited", "");
        db.basketSymbolEdited(basketID, ebsss, treeBasketType);
    }
    
    /*
      Allocation Account Table Management
     */
    
    public void basketAllocationAccountAdded(String basketID, String volatileKey, AllocationAccount aa) throws Throwable {
        Log.debug("DBSideProcessor", "basketAllocationAccountAdded", "");
        db.saveAllocationAccount(basketID, volatileKey, aa);
    }
    
    public void basketAllocationAccountEdited(String basketID, String volatileKey, AllocationAccount aa) throws Throwable {
        Log.debug("DBSideProcessor", "basketAllocationAccountEdited", "");
        db.replaceAllocationAccount(basketID, volatileKey, aa);
    }
    
    public void basketAllocationAccountsDeleted(String basketID, String volatileKey, List deleted) throws Throwable {
        Log.debug("DBSideProcessor", "basketAllocationAccountsDeleted", "");
        db.deleteAllocationAccount(basketID, volatileKey, deleted);
    }
    
    /*
      Symbols Table Management
     */
    
    public void processOpeningPosition(String hashKey, Position[] positions) throws Throwable {
        Log.debug("DBSideProcessor", "processOpeningPosition", "");
        db.savePosition(hashKey, positions);
    }
    
    public void openingPositionEdited(String hashKey, Position[] positions) throws Throwable {
        Log.debug("DBSideProcessor", "openingPositionEdited", "");
        db.savePosition(hashKey, positions);
    }
    
    public void openingPositionDeleted(String hashKey, Position[] positions) throws Throwable {
        Log.debug("DBSideProcessor", "openingPositionDeleted", "");
        db.deletePosition(hashKey, positions);
    }
    
    /*
      Orders Table Management
     */
    public void processOutboundOrderCancel(List list) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundOrderCancel", "");
        // Sizing the array to list.size() lets List.toArray fill this very array; an element that
        // is not a Message raises ArrayStoreException before anything is saved.
        Message[] pojos = new Message[list.size()];
        list.toArray(pojos);
        // The short code names the message kind for the adapter. Every cancel uses ORDERCANCEL
        // and every replace ORDERREPLACE, whether inbound or outbound. The false flag matches the
        // one passed by the other outbound saves.
        db.saveMessages(pojos, Message.ORDERCANCEL, false);
    }
    
    public void processOutboundOrderReplace(List list) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundOrderReplace", "");
        Message[] pojos = new Message[list.size()];
        list.toArray(pojos);
        db.saveMessages(pojos, Message.ORDERREPLACE, false);
    }
    
    public void processOutboundOrderStatus(OrderStatus ost) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundOrderStatus", "");
        // Single-message saves take the inbound flag first and the message-kind code last, the
        // reverse order of saveMessages.
        db.saveMessage(false, ost, Message.ORDERSTATUS);
    }
    
    public void processOutboundExecution(Execution[] executions) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundExecution", "");
        db.saveMessages(executions, Message.EXECUTION, false);
    }
    
    public void processOutboundCancelReject(CancelReject[] cancelReject) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundCancelReject", "");
        db.saveMessages(cancelReject, Message.CANCELREJECT, false);
    }
    
    public void processOutboundCancelReject(CancelReject cancelReject) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundCancelReject", "");
        db.saveMessage(false, cancelReject, Message.CANCELREJECT);
    }
    
    public void processOutboundOrderCancel(OrderCancel cancel) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundOrderCancel", "");
        db.saveMessage(false, cancel, Message.ORDERCANCEL);
    }
    
    public void processOutboundOrderReplace(OrderReplace replace) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundOrderReplace", "");
        db.saveMessage(false, replace, Message.ORDERREPLACE);
    }
    
    public void processOutboundExecution(Execution execution) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundExecution", "");
        db.saveMessage(false, execution, Message.EXECUTION);
    }
    
    public void processOutboundTicket(String basketID, String symbol, Ticket ticket) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundTicket", "");
        // Only the ticket is passed on; basketID and symbol are used for nothing but this
        // signature.
        db.saveTicket(ticket);
    }
    
    public void processOutboundTicket(String basketID, String symbol, Ticket[] tickets) throws Throwable {
        Log.debug("DBSideProcessor", "processOutboundTicket", "");
        // Unlike the single form, the array form goes through saveTickets with two fixed flags.
        db.saveTickets(tickets, true, false);
    }
    
    public void processInboundOrder(ZOrder order) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundOrder", "");
        db.saveMessage(true, order, Message.ORDER);
    }
    
    public void processInboundOrderCancel(OrderCancel orderCancel) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundOrderCancel", "");
        db.saveMessage(true, orderCancel, Message.ORDERCANCEL);
    }
    
    public void processInboundOrderReplace(OrderReplace orderReplace) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundOrderReplace", "");
        db.saveMessage(true, orderReplace, Message.ORDERREPLACE);
    }
    
    public void processInboundOrderStatus(OrderStatus ost) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundOrderStatus", "");
        db.saveMessage(true, ost, Message.ORDERSTATUS);
    }
    
    public void processInboundExecution(Execution execution) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundExecution", "");
        db.saveMessage(true, execution, Message.EXECUTION);
    }
    
    public void processInboundExecution(Execution[] executions) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundExecution", "");
        // Inbound executions are saved one call per element, whereas the outbound array form hands
        // the whole array to saveMessages in a single call.
        for (int i = 0; i<executions.length; i++)
            processInboundExecution(executions[i]);
    }
    
    public void processInboundCancelReject(CancelReject cancelReject) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundCancelReject", "");
        db.saveMessage(true, cancelReject, Message.CANCELREJECT);
    }
    
    public void processInboundCancelReject(CancelReject[] cancelReject) throws Throwable {
        Log.debug("DBSideProcessor", "processInboundCancelReject", "");
        for (int i = 0; i<cancelReject.length; i++) {
            processInboundCancelReject(cancelReject[i]);
        }
    }
    
    /**
     * These inherited callbacks are accepted and ignored, so registering listeners or reporting
     * connection changes on this processor has no effect.
     */
    public void processInboundTicket(Ticket ticket) throws Throwable {}
    
    public void processInboundTicket(Ticket[] tickets) throws Throwable {}
    
    public void notify(String message) {}
    
    public void processObject(Object object) throws Throwable {}
    
    public void addMessageListener(MessageListener msgListener) {}
    
    public void removeMessageListener(MessageListener msgListener) {}
    
    public void addObjectListener(ObjectListener objectListener) {
    }
    
    public void removeObjectListener(ObjectListener objectListener)
    {}
    
    public void connectionToBasketServerLost(String host, long time, int count) {}
    
    public void connectionToBasketServerReestablished(String host) {}
    
    public void addServerListener(BasketServerListener listener) {}
    /**
     * Reports true even though no listener is held or removed.
     */
    public boolean removeServerListener(BasketServerListener listener)
    { return true; }
    
    public void setStatusListener(IConnectionStatus listener) {}
    
    public void setFixConnection(IFixConnection fix) {}
    
    public void notifyStatus(String statusMessage, int level) {}
    
    /**
     * Collection snapshots are ignored here; only the individual handlers above persist anything.
     */
    public void processCollections(Basket[] $baskets,
                                   Ticket[] $tickets,
                                   Position[] $positions,
                                   Hashtable $messages)
            throws Throwable {}
    
    public void requestCollections(java.util.Map $minRequiredOrderBaskets)
            throws Throwable {}
    
    public void processTestMessage() throws Throwable {}
    
    public void inboundOrdersDeleted(String[] $orderIDs) throws Throwable {
        Log.debug("DBSideProcessor", "basketDeleted", "");
        // Removes stored inbound orders by their IDs through the adapter.
        db.deleteInboundOrders($orderIDs);
    }
    
    /**
     * Turns the checked ClassNotFoundException into NoClassDefFoundError, an Error, so the lock
     * expressions above need no try/catch.
     */
    static Class loadClass(String className) {
        try {
            return Class.forName(className);
        }
        catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }
    
    /**
     * Cached class object used as the singleton lock, filled on first use.
     */
    static Class dbSideProcessorClass;
}
