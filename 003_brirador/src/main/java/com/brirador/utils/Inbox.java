package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.MessageBean;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.basketserver.ServerSideConnection;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.iois.IndicationCollection;
import com.brirador.utils.properties.PropertyFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Singleton Inbox for holding inbound Orders
 * And process any new incoming tickets.
 */
public class Inbox {
    public final static String INBOX_ID = "InboxID";   
    /** single instance */
    private static Inbox instance = null;

    /** Holds inbound tickets (map of ticketID, Ticket) */
    private Map ticketMap = Collections.synchronizedMap(new HashMap());
    
    /**
     * Listeners are notified while this Vector's monitor is held. A listener may add or remove
     * listeners on the same thread, because monitors are reentrant, but it must not wait on
     * another thread that needs this monitor.
     */
    private Vector listeners = new Vector();
    
    /** Server mode */
    private boolean serverMode = false;
    /** Single client mode (user profile is not shared) */
    private boolean singleClient = false;
    /** Send Execution ack for inbound ticket */
    private boolean autoAck       = true;
    /** Send Execution pending for inbound OrderReplace/Cancel*/
    private boolean autoPending   = true;

    /**
     * Both stores are fetched once here. getInboundTicket reads the inbound store from ZConnection
     * on each call instead.
     */
    private TicketCollection inboundTicketStore;
    private IndicationCollection indicationStore;
    
    /**
     * Applies only to acknowledge(). Status, replace and cancel acknowledgements are always
     * published.
     */
    private boolean publishInboundOrderAck = true;
    /**
     * Properties and the user profile are read once, so later changes to them are not seen by this
     * instance. ZConnection must already have a user profile when getInstance is first called.
     */
    private Inbox() {
        serverMode     = PropertyFile.getInstance().isServer();
        autoAck        = PropertyFile.getInstance().autoAcknowledge();
        autoPending    = PropertyFile.getInstance().autoAcknowledgeCancelReplace();
        singleClient   = !ZConnection.getInstance().getUserProfile().isShared();
        inboundTicketStore = ZConnection.getInboundTicketStore();
        indicationStore = ZConnection.getIndicationStore();
        publishInboundOrderAck = PropertyFile.getInstance().publishInboundOrderAck();
    }

    /** 
     * Static method for accessing singleton ticket store
     */
    public synchronized static Inbox getInstance() {
        // The static synchronized accessor stops two threads from each creating an instance.
        if(instance == null){
            instance = new Inbox();
        }
        return instance;
    }

    /** 
     * Method for creating a tradeable basket with one symbol
     */
    public Basket createTradeableBasket(String symbol, 
                                        String ticketID, 
                                        String routeID, 
                                        String type, 
                                        String strategy, 
                                        String date) 
        throws BasketException 
    {
        return createTradeableBasket(symbol, new String[]{ticketID}, routeID, type, strategy, date);
    }

    /** 
     * Method for creating a tradeable basket with multiple symbols.
     */
    public synchronized Basket createTradeableBasket(String symbol, 
                                                     String[] ticketIDs, 
                                                     String routeID, 
                                                     String type, 
                                                     String strategy, 
                                                     String date)
        throws BasketException 
    {
        // Fills the long form with defaults: no basket name, max_line 5, no client or route names,
        // not forced, not time-locked, no locate broker or quantity, and copyID 0.
        return createTradeableBasket(symbol, ticketIDs, routeID, type, strategy, date, "", 5,"","","",false,false,"","",0);
    }

    /** 
     * Method for creating a tradeable basket with multiple symbols.
     */
    public synchronized Basket createTradeableBasket(String symbol, 
                                                     String[] ticketIDs, 
                                                     String routeID, 
                                                     String type, 
                                                     String strategy, 
                                                     String date, 
                                                     String setbasketName, 
                                                     int max_line, 
                                                     String clientID, 
                                                     String clientName, 
                                                     String routeName, 
                                                     boolean forceSubmit, 
                                                     boolean timeLocked, 
                                                     String locateBroker, 
                                                     String locateQty, 
                                                     int copyID) 
        throws BasketException 
    {
        // verify ticket exists in the ticket store for the basket creation process
        validateTicketID(ticketIDs);
        // The tickets stay in the Inbox after this call. basketCreated must be called afterwards
        // to remove them and notify listeners.
        return BasketLoader.createBasket(symbol, ticketIDs, date, 1, routeID, type, strategy, 
                                  setbasketName, max_line, clientID, clientName, routeName, 
                                  forceSubmit, timeLocked, locateBroker, locateQty, copyID, 
                                  0,0, "", "", "", 0, 0);
    }

    /** 
     * Adds the specified ticketID to an existing basket.
     * 
     * @param basketID ID of the basket to be added to.
     * @param ticketID ID of the ticket to be added to the basket.
     */
    public void addTicketToBasket(String basketID,String ticketID) 
        throws BasketException 
    {
        addTicketToBasket(basketID, new String[]{ticketID});
    }

    /** 
     * Adds the specified ticketIDs to an existing basket.
     * 
     * @param basketID ID of the basket to be added to.
     * @param ticketIDs IDs of the tickets to be added to the basket.
     */
    public synchronized void addTicketToBasket(String basketID,String[] ticketIDs) 
        throws BasketException 
    {
    	// The basket is looked up before the arguments are checked. A null or empty ID array still
    	// throws before the missing-basket check.
    	Basket basket = ZConnection.getBasketStore().get(basketID);

        if(ticketIDs == null || ticketIDs.length == 0){
            throw new BasketException("Ticket IDs are not passed");
        }

        if(basket == null){
            throw new BasketException("Basket doesn't exist for ID:" + basketID);
        }

        if(!getTimedLock()){
            throw new BasketException("Another user is holding lock on Inbox");
        }
        try{
            // Perform the validations first - before creating
            boolean isBuy = !(Fields.getDisplay(Fields.SIDE_MAP, basket.getSide())).startsWith("S");

            // Every BasketSymbolStatus is built before any is added. A ticket that fails a check
            // throws and leaves the basket unchanged.
            BasketSymbolStatus[] bss = new BasketSymbolStatus[ticketIDs.length];

            Ticket ticket = null;
            int c = 0;
            for(int i = 0, n = ticketIDs.length; i < n; i++){
                ticket = (Ticket)ticketMap.get(ticketIDs[i]);
                if(ticket == null){
                    throw new BasketException("Ticket with ID = " + ticketIDs[i] + " doesn't exist");
                }

                if(basket.containsSymbol(ticket.getSymbol())){
                    throw new BasketException("Can not add duplicate symbols that are associated with inbound tickets.");
                }

                if(isBuy){
                    if(!ticket.isBuyOrder()){
                        throw new BasketException("Can not add a sell order(" + ticket.getID()+ ") to a buy basket");
                    }
                } else {
                    if(ticket.isBuyOrder()){
                        throw new BasketException("Can not add a buy order(" + ticket.getID()+ ") to a sell basket");
                    }
                }

                bss[c] = BasketSymbolStatus.createBasketSymbolStatus(ticket.getSymbol(), ticket.getOrderQty(), ticket.getOrderPrice(), 1);
                bss[c].setInboundTicket(ticket);
                c++;
            }

            // Since all validations are made,add the basketSymbolStatus
            basket.addSymbols(bss);
        } finally {
            // Runs on every exit, including validation failures, so every successful getTimedLock
            // is matched by a release.
            releaseLock();
        }
    }

    /** Get the number of tickets in the Inbox, without locking */
    public int getNumberOfTickets(){
        return ticketMap.size();
    }

    /** Check if there is a ticket in store for the specified id, without locking */
    public boolean containsTicket(String id){
        return ticketMap.containsKey(id);
    }

    /**
     * Get the ticket for the specified id, without locking
     * Returns null if the ticket is not in present in this ticket store.
     */
    public Ticket get(String id){
        return (Ticket)ticketMap.get(id);
    }

    /** 
     * Returns an array of tickets in this ticket order store.
     * Returns an empty array if none is present.
     * 
     * Note:The returned state may be invalid after performing any state change
     * on this ticket store.
     */
    public Ticket[] getTickets(){
        // toArray on a synchronized map's values view runs under the map's lock, so this copy
        // cannot hit a concurrent modification. Later changes are not reflected in it.
        return (Ticket[])ticketMap.values().toArray(new Ticket[0]);
    }

    // Timed lock mechanism. must release lock by calling releaseLock 
    // Note: By default, Lock mechanism is turned off
    public boolean getTimedLock(){
        // Method currently has no function
        return true;
    }

    // UnTimed lock mechanism. must release lock by calling releaseLock 
    // Note: By default, timed Lock mechanism is turned off     
    public boolean getUnTimedLock(){
        // Method currently has no function
        return true;
    }

    public void releaseLock(){
    }
    
    // call this method after basket created on inboundticket
    public void basketCreated(String[] ticketIDs){
        // IDs not in the Inbox are skipped. Listeners get a single event, and only if at least one
        // ticket was removed.
        ArrayList tickets = new ArrayList();
        for(int i = 0, n = ticketIDs.length; i < n; i++){
            Ticket ticket = (Ticket)ticketMap.remove(ticketIDs[i]);
            if(ticket != null)
                tickets.add(ticket);
        }            
        if(tickets.size() > 0){
            InboxEvent event = new InboxEvent(tickets, true);
            synchronized(listeners){
            	for(int i = 0, n = listeners.size(); i < n; i++)
                    ((InboxListener)listeners.get(i)).orderRemoved(event);
            }
        }
    }
    
    // Validate whether ticket exists. Don't take lock
    private void validateTicketID(String[] ticketIDs) throws BasketException {
        // This checks presence only. Without a lock, a ticket can still be removed between this
        // check and its use.
        if(ticketIDs == null || ticketIDs.length == 0){
            throw new BasketException("Ticket IDs are not passed");
        }
        for(int i = 0, n = ticketIDs.length; i < n; i++){
            if(!ticketMap.containsKey(ticketIDs[i])){
                throw new BasketException("Ticket with ID = " + ticketIDs[i] + " doesn't exist");
            }
        }
    }
    /**
     * Duplicates are ignored, so a listener receives each event only once.
     */
    public void addListener(InboxListener l){
    	synchronized(listeners){
            if(!listeners.contains(l))
                 listeners.add(l);
    	}
    }

    public void removeListener(InboxListener l){
    	synchronized(listeners){
            listeners.remove(l);
    	}
    }
    
    /**
     * Handle inbound indication
     */
    public void handleIndication(IOI ioi){
    	indicationStore.addIndication(ioi);
    } 
    /**
     * Handle inbound ticket
     * Note this method is invoked from both server and client
     */
    public void handleTicket(Ticket ticket){
        // A ticket with an existing ID replaces the old one and listeners are always notified. The
        // bulk form below skips IDs that are already present.
        ticketMap.put(ticket.getID(), ticket);
        ArrayList list = new ArrayList();
        list.add(ticket);
        InboxEvent event = new InboxEvent(list);
        synchronized(listeners){
            Object[] snapshot = listeners.toArray();
            for(int i = 0, n = snapshot.length; i < n; i++)
                ((InboxListener)snapshot[i]).orderAdded(event);
        }
    }  

    /**
     * Handle a bulk addition of inbound tickets
     * Note this method is invoked from both server and client
     */
    public void handleTicket(ArrayList tickets){
        ArrayList list = new ArrayList();
        // A synchronized map uses itself as its mutex. Holding it makes the containsKey and put
        // pair atomic for each ticket.
        synchronized(ticketMap){
            for (Iterator iter = tickets.listIterator(); iter.hasNext();) {
                Ticket ticket = (Ticket) iter.next();
                if(!ticketMap.containsKey(ticket.getID())){
                    ticketMap.put(ticket.getID(), ticket);
                    list.add(ticket);
                }
            }
        }

    	// The event fires even when every ticket was already present, so listeners can receive an
    	// event with no tickets.
    	InboxEvent event = new InboxEvent(list);
        synchronized(listeners){
            Object[] snapshot = listeners.toArray();
            for(int i = 0, n = snapshot.length; i < n; i++)
                ((InboxListener)snapshot[i]).orderAdded(event);
        }
    }

    /**
     * Handle Inbound order cancel request
     */
    public Ticket handleOrderCancelRequest(OrderCancel cancel) {
        // Returns null and drops the cancel if neither store knows the ticket. Listeners of the
        // inbound store fire only when the ticket is held there; a ticket held only in the Inbox
        // records the cancel without firing.
        Ticket ticket = getInboundTicket(cancel.getTicketID());
        if(ticket != null){
            ticket.addOrderCancel(cancel);
            if(inboundTicketStore.containsKey(cancel.getTicketID()))
            	inboundTicketStore.fireMessageBound(ticket, cancel);
        }
        return ticket;
    }
    
    /**
     * Handle Inbound order replace request
     */
    public Ticket handleOrderReplaceRequest(OrderReplace replace) {
        Ticket ticket = getInboundTicket(replace.getTicketID());
        if(ticket != null){
            ticket.addOrderReplace(replace);
            if(inboundTicketStore.containsKey(replace.getTicketID()))
            	inboundTicketStore.fireMessageBound(ticket, replace);
        }
        return ticket;
    }

    /**
     * Handle Inbound order status request
     */
    public Ticket handleOrderStatusRequest(OrderStatus status) {
        Ticket ticket = getInboundTicket(status.getTicketID());
        if(ticket != null){
            ticket.addOrderStatus(status);
            if(inboundTicketStore.containsKey(status.getTicketID()))
            	inboundTicketStore.fireMessageBound(ticket, status);
        }
        return ticket;
    }

    /** 
     * Handle Inbound Execution
     */
    public void handleExecution(Execution exec) {
        Ticket ticket = getInboundTicket(exec.getTicketID());
        if(ticket != null){
            ticket.addExecution(exec);
            if(inboundTicketStore.containsKey(exec.getTicketID()))
            	inboundTicketStore.fireMessageBound(ticket, exec);
        }
    }
    
    /** 
     * Handle Inbound Cancel Reject
     */
    public void handleCancelReject(CancelReject cancelReject) {
        Ticket ticket = getInboundTicket(cancelReject.getTicketID());
        if(ticket != null){
            ticket.addCancelReject(cancelReject);
            if(inboundTicketStore.containsKey(cancelReject.getTicketID()))
            	inboundTicketStore.fireMessageBound(ticket, cancelReject);
        }
    }
    
    /**
     * Send an execution report for the inbound order carrying just the status
     * of the order. This method must be called only after inbound Order was received.
     */
    public void sendOrderStatusResponse(Ticket ticket) throws Exception {
    	// Send Execution Report to the source,Only status orders are sent
        Execution exec = new Execution(ticket);
        exec.ExecTransType = "3";   // Status 
        
        sendExecution(ticket, exec, true);
    }

    /**
     * Acknowledge inbound ticket for receiving the order
     */
    public void acknowledge(Ticket ticket) throws Exception {
    	// Whether rule processing runs for this acknowledgement depends on the
    	// publishInboundOrderAck property.
    	sendExecution(ticket, ticket.createAcknowledgement(), publishInboundOrderAck);
    }
    
    /**
     * Acknowledge Order Replace for the inbound ticket 
     */
    public void acknowledgeOrderReplace(Ticket ticket, OrderReplace orr) throws Exception {
        sendExecution(ticket, ticket.createAcknowledgement(orr), true);
    }

    /**
     * Acknowledge Order Cancel for the inbound ticket 
     */
    public void acknowledgeOrderCancel(Ticket ticket, OrderCancel orc) throws Exception {
        sendExecution(ticket, ticket.createAcknowledgement(orc), true);
    }
    
    /**
     * Private method to send the execution based upon the execution type.
     * Publish flag can be used to control rule based processing.
     */
    private void sendExecution(Ticket ticket, Execution exec, boolean publish) throws Exception {
        // In shared-client mode nothing is sent, and the execution is not recorded on the ticket.
        if(serverMode || singleClient){
            exec.send(ZConnection.getInstance());

            if(serverMode & publish) { // for server,execute the rule processing 
            	ArrayList msgs = new ArrayList();
                msgs.add(exec);
                // Rule processing runs only in server mode and only when publish is true. It
                // receives the execution just sent, wrapped in a MessageBean.
                ServerSideConnection.getProtocolDriver().processInboundMessages(null, new MessageBean((short) 2, msgs));
            }            

            // The execution is recorded only after the send. If the send throws, the ticket keeps
            // its previous state.
            ticket.addExecution(exec);

            if(inboundTicketStore.containsKey(ticket.getID()))
                inboundTicketStore.fireMessageBound(ticket, exec);
        }
    }
    
    /**
     * Deletes inbound orders from the Inbox
     */
    public void deleteOrders(String[] orderIDs) throws Exception {
        // All IDs are checked before anything is deleted. For example, ["A","B"] with B absent
        // throws "Orders: [B] doesn't exist in Inbox", and A is kept.
        HashSet undone = new HashSet();

        for (int i = 0, n = orderIDs.length; i < n; i++)
        	if(!ticketMap.containsKey(orderIDs[i]))
        		undone.add(orderIDs[i]);

       if(undone.size() > 0)
        	throw new Exception("Orders: " + undone.toString() + " doesn't exist in Inbox");
        
        if(getTimedLock()){
            try {
                ZConnection connection = ZConnection.getInstance();
                // In shared mode the server deletes the orders, and ordersDeleted is not called
                // here. In single-user mode the trade store deletes them first, then local removal
                // and notification follow.
                if(connection.getUserProfile().isShared()){
                    // Ask server to delete orders in this ticket store
                    connection.getClientSideConnection().deleteInboundOrders(orderIDs);
                } else {
                    connection.getTradeStore().deleteInboundOrders(orderIDs);
                    ordersDeleted(orderIDs);
                }
            } catch (Throwable t){
                // Any Throwable, Errors included, reaches the caller wrapped in an Exception.
                throw new Exception(t);
            } finally {
                releaseLock();
            }            
        } else {
            throw new Exception("Another user is using Inbox");
        }
    }
    
    /**
     * Asks the server to republish inbound tickets only in shared mode. Otherwise it does nothing.
     */
    public void refresh() throws Exception {
        try {
            if(ZConnection.getInstance().getUserProfile().isShared()){
                ZConnection.getInstance().getClientSideConnection().publishInboundTickets();
            }
        } catch (Throwable t){
            throw new Exception(t);
        }
    }    

    // call this method after orders are deleted form ticket store
    public void ordersDeleted(String[] orderIDs){
        // The inbound ticket ID mapping is cleared here only in single-user mode.
        boolean multiUser = ZConnection.getInstance().getUserProfile().isShared();
        TicketIDMapper mapper = TicketIDMapper.getInstance();
        ArrayList tickets = new ArrayList();
        Ticket ticket = null;
        for(int i = 0, n = orderIDs.length; i < n; i++){
            ticket = (Ticket)ticketMap.remove(orderIDs[i]);
            if(ticket != null){
                if(!multiUser)
                    mapper.removeInboundOrderTicketID(ticket);
                tickets.add(ticket);
            }
        }        
        if(tickets.size() > 0){
            synchronized(listeners){
                InboxEvent event = new InboxEvent(tickets);
                for(int i = 0, n = listeners.size(); i < n; i++)
                    ((InboxListener)listeners.get(i)).orderRemoved(event);
            }
        }
    }
    
	/**
	 * When both stores hold the same ID, the inbound ticket store takes priority over the Inbox.
	 */
	public Ticket getInboundTicket(String ticketID) {
	    // look in the inbound ticket store first, then in the Inbox itself
        Ticket ticket = ZConnection.getInboundTicketStore().get(ticketID);
        if(ticket == null)
            ticket = get(ticketID);
        return ticket;
	}
	
    /**
     * Checks run in order: the paper sender, the inbound-ticket-on-basket-load property, then the
     * field validation. The duplicate TicketID check runs only in single-user mode, because shared
     * mode hands the order to the server.
     */
    public static void addManualOrder(ZOrder order, boolean isTimeLocked) throws Throwable {
    	if(!OrderData.isPaper(order.SenderCompID))
    		throw new Throwable("Not a manual Order. SenderCompID should be PAPER");

        if(PropertyFile.getInstance().createInboundTicketOnBasketLoad()){
        	throw new Throwable("Manual order is not supported if CREATE_INBOUND_TICKET_ON_BASKET_LOAD=ON");
        }
        
        Fields.validateOrder(order);
    	
        ZConnection connection = ZConnection.getInstance();
        if(connection.getUserProfile().isShared()) {
        	sendToServer(order, isTimeLocked);
        } else {
            Ticket ticket = getInstance().getInboundTicket(order.TicketID);
        	
        	if(ticket != null)
        		throw new Throwable("ZOrder with TicketID:" + order.TicketID + " is already added");        	
        	
        	// The order is persisted before the notifier receives it.
        	connection.getTradeStore().saveMessage(true, order, (short) 1);
        	connection.getNotifier().addMessage(order);
        }    	
    }    
    
    public static void addManualOrderCancel(OrderCancel cancel, boolean isTimeLocked) throws Throwable {
    	addManualMessage(cancel, isTimeLocked, cancel.TicketID);
    }
    
    public static void addManualOrderReplace(OrderReplace replace, boolean isTimeLocked) throws Throwable {
    	addManualMessage(replace, isTimeLocked, replace.TicketID);
    }

    public static void addManualOrderStatus(OrderStatus status, boolean isTimeLocked) throws Throwable {
    	addManualMessage(status, isTimeLocked, status.TicketID);        
    }    
    
    /**
     * In single-user mode the target ticket must already exist in the inbound store or the Inbox.
     * In shared mode no local ticket check is made.
     */
    private static void addManualMessage(Message msg, boolean isTimeLocked, String ticketID) throws Throwable {
    	if(!OrderData.isPaper(msg.SenderCompID))    		
    		throw new Throwable("Not a manual " + Message.getTypeString(msg.getType()) + ". SenderCompID should be PAPER");
    	
        ZConnection connection = ZConnection.getInstance();
        if(connection.getUserProfile().isShared()) {
        	sendToServer(msg, isTimeLocked);
        } else {
            Ticket ticket = getInstance().getInboundTicket(ticketID);
        	
        	if(ticket == null)
        		throw new Throwable("Ticket not found for " 
        							+ Message.getTypeString(msg.getType()) + " with ClOrdID:" + msg.getClOrdID() + " and TicketID:" + ticketID);
        	
        	connection.getTradeStore().saveMessage(true, msg, msg.getType());
        	connection.getNotifier().addMessage(msg);
        }
    }    
    
    /**
     * A time-locked message goes through the asynchronous send. Any other message uses the plain
     * send.
     */
    private static void sendToServer(Message msg, boolean isTimeLocked) throws Throwable {
    	ArrayList msgs = new ArrayList();
        msgs.add(msg);
        MessageBean mb = new MessageBean(msg.getType(), msgs);
        
        ZConnection connection = ZConnection.getInstance();
        if(isTimeLocked)
        	connection.getClientSideConnection().asyncSendInboundMessages(mb);
        else
        	connection.getClientSideConnection().sendInboundMessages(mb);        	
    }
}
