/*
 * Turns a request to cancel or replace orders on a basket, a wave, a single ticket or several
 * baskets into OrderCancel, OrderReplace and new order messages, then sends, stores and
 * checkpoints them. A constructor fixes the action type and its target. build walks the chosen
 * tickets and fills the outbound lists, and send, save and checkPointWrite then act on whatever
 * build put there. Where a ticket's destination cannot take an order replace, the replace becomes
 * a cancel of the old order plus a new order. Rejected tickets are counted by reason, and if
 * nothing is produced one summarizing TicketException is thrown; the static recover replays
 * checkpointed lists from the cache.
 */
package com.brirador.transaction;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.GlobalTicket;
import com.brirador.base.MessageBean;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.base.TickRuleFactory;
import com.brirador.base.Wave;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Cache;
import com.brirador.utils.CacheContainer;
import com.brirador.utils.ErrorListException;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.OrderHolder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CancelReplaceTransaction extends AbstractTransaction {
	
    /**
     * Action codes: each constructor stores one in actionType, and build, send, save and
     * checkPointWrite switch on it. The BASKETS_ codes act on a list of baskets, the others on one
     * basket, wave or ticket.
     */
    private static final int BASKET_CANCEL_ALL			 		= 1;
    private static final int BASKET_CANCEL_SPECIFIED			= 2;
    private static final int BASKET_REPLACE_ALL					= 3;
    private static final int BASKET_REPLACE_SPECIFIED			= 4;
    private static final int WAVE_CANCEL_ALL			 		= 5;
    private static final int WAVE_CANCEL_SPECIFIED				= 6;
    private static final int WAVE_REPLACE_ALL					= 7;
    private static final int WAVE_REPLACE_SPECIFIED				= 8;
    private static final int TICKET_CANCEL						= 9;
    private static final int TICKET_REPLACE						= 10;	
    private static final int BASKETS_CANCEL_ALL			 		= 11;
    private static final int BASKETS_CANCEL_SPECIFIED			= 12;
    private static final int BASKETS_REPLACE_ALL				= 13;
    private static final int BASKETS_REPLACE_SPECIFIED			= 14;
    
    private static final int BASKET_CANCEL_ALLBUYS		 		= 15;
    private static final int BASKET_CANCEL_ALLSELLS 			= 16;
    private static final int BASKET_REPLACE_ALLBUYS				= 17;
    private static final int BASKET_REPLACE_ALLSELLS 			= 18;
    
	private int actionType;
	private Basket basket;
	private Wave wave;
	private Ticket ticket;
	/**
	 * Replace parameters such as order type, price type and delta, destination option, quantities
	 * and user defined fields; it is null for the cancel actions, whose code never reads it.
	 */
	private ReplaceData replaceData;
	private ZConnection zconn;
	/**
	 * Symbols that limit a _SPECIFIED action to matching tickets.
	 */
	private String[] symbols;
	private List baskets;
	/**
	 * Outbound cancels. The cancel constructors create it, but for replace actions it stays null
	 * until replaceToNewDest first creates it, which is why the replace code checks it for null.
	 */
	private ArrayList cancelList;
	/**
	 * Outbound replaces; only the replace constructors create it, so it stays null for cancel
	 * actions.
	 */
	private ArrayList replaceList;
	/**
	 * Tickets whose new destination and new order id were set, saved through updateTickets
	 * together with orderList.
	 */
	private ArrayList updateTicketList;
	/**
	 * New orders for replaces routed through replaceToNewDest. In replace actions it is created
	 * together with cancelList and updateTicketList on first use, so all three are either null or
	 * non-null.
	 */
	private ArrayList orderList;
	/**
	 * Cache ids set by checkPointWrite. Slot 0 holds the cancel list, 1 the new orders,
	 * 2 the ticket updates, 3 the replace list; -1 means no entry, and checkPointClear skips it.
	 */
	private long[] cacheID=new long[]{-1, -1, -1, -1};
	private boolean hasDummyOrders = false;
	/**
	 * When true, sendMessagesToServer uses the async send of the client side connection instead of
	 * the blocking one.
	 */
	private boolean isAsync;
	
    /**
     * Sends the whole cancelList (isCancel true) or the whole replaceList in one MessageBean,
     * tagged with the same codes, 3 and 7, that save uses for those lists. send calls it when the
     * profile is shared or hasDummyOrders is set. Any Throwable, runtime errors included, comes
     * back wrapped in a checked Exception.
     */
    private void sendMessagesToServer(boolean isCancel) throws Exception{
        try {
		    if(actionType==BASKET_CANCEL_ALL || actionType==BASKET_CANCEL_SPECIFIED || actionType==BASKET_REPLACE_ALL || 
		       actionType==BASKET_REPLACE_SPECIFIED || actionType==BASKET_CANCEL_ALLBUYS || actionType==BASKET_CANCEL_ALLSELLS
		       || actionType==BASKET_REPLACE_ALLBUYS || actionType==BASKET_REPLACE_ALLSELLS){
		    	basket.getID();
		    }else if(actionType==WAVE_CANCEL_ALL || actionType==WAVE_CANCEL_SPECIFIED || actionType==WAVE_REPLACE_ALL || actionType==WAVE_REPLACE_SPECIFIED){
		    	basket.getID();
		    	wave.getID();
		    }
		    
		    if(isCancel) {
		         if(isAsync) zconn.getClientSideConnection().asyncSendOutboundMessages(new MessageBean((short)3, cancelList));
		         else zconn.getClientSideConnection().sendOutboundMessages(new MessageBean((short)3, cancelList));
		    }else{
		         if(isAsync) zconn.getClientSideConnection().asyncSendOutboundMessages(new MessageBean((short)7, replaceList));
		         else zconn.getClientSideConnection().sendOutboundMessages(new MessageBean((short)7, replaceList));
		    }
        } catch(Throwable t) {
        	throw new Exception("Error in sending cancel/replaces to server", t);
        }
	}
	
	/**
	 * Cancels every ticket in every basket of the list; passing null symbols selects
	 * BASKETS_CANCEL_ALL.
	 */
	public CancelReplaceTransaction(List baskets, boolean isAsync){
		this(baskets, (String[])null, isAsync);
	}

	/**
	 * Each constructor sets isAsync and its target, picks an action code, and allocates only the
	 * list its action fills first: cancelList for cancels, replaceList for replaces. It then ends
	 * with initialize, which reads actionType and so must run after it is set.
	 */
	public CancelReplaceTransaction(Basket basket, boolean isAsync){
		this.isAsync=isAsync;
		this.basket=basket;
        actionType=BASKET_CANCEL_ALL;
        cancelList=new ArrayList();
        initialize();
	}
	
	/**
	 * isBuys chooses the buy side, otherwise the sell side; build then uses only the tickets with
	 * leaves on that side.
	 */
	public CancelReplaceTransaction(Basket basket, boolean isBuys, boolean isAsync){
		this.isAsync=isAsync;
		this.basket=basket;
		if(isBuys) actionType=BASKET_CANCEL_ALLBUYS;
		else actionType=BASKET_CANCEL_ALLSELLS;
        cancelList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Wave wave, boolean isAsync){
		this.isAsync=isAsync;
		this.wave=wave;
        actionType=WAVE_CANCEL_ALL;
        cancelList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Ticket ticket, boolean isAsync){
		this.isAsync=isAsync;
		this.ticket=ticket;
        actionType=TICKET_CANCEL;
        cancelList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(List baskets, ReplaceData replaceData, boolean isAsync){
		this.isAsync=isAsync;
        // The caller's list is copied, so later changes to it do not alter which baskets build
        // walks.
        this.baskets=new ArrayList(baskets);
        actionType=BASKETS_REPLACE_ALL;
        this.replaceData=replaceData;
        replaceList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Basket basket, ReplaceData replaceData, boolean isBuys, boolean isAsync){
		this.isAsync=isAsync;
		this.basket=basket;
		if(isBuys) actionType=BASKET_REPLACE_ALLBUYS;
		else actionType=BASKET_REPLACE_ALLSELLS;
		this.replaceData=replaceData;
        replaceList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Basket basket, ReplaceData replaceData, boolean isAsync){
		this.isAsync=isAsync;
		this.basket=basket;
        actionType=BASKET_REPLACE_ALL;
        this.replaceData=replaceData;
        replaceList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Wave wave, ReplaceData replaceData, boolean isAsync){
		this.isAsync=isAsync;
		this.wave=wave;
        actionType=WAVE_REPLACE_ALL;
        this.replaceData=replaceData;
        replaceList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Ticket ticket, ReplaceData replaceData, boolean isAsync){
		this.isAsync=isAsync;
		this.ticket=ticket;
        actionType=TICKET_REPLACE;
        this.replaceData=replaceData;
        replaceList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(List baskets, String[] symbols, boolean isAsync){
		this.isAsync=isAsync;
        this.baskets=new ArrayList(baskets);
        // A null symbol array means every ticket of each basket; otherwise build asks each basket
        // for the tickets matching the symbols.
        actionType=(symbols==null)?BASKETS_CANCEL_ALL:BASKETS_CANCEL_SPECIFIED;
        this.symbols=symbols;
        cancelList=new ArrayList();
        initialize();
	}
	
	/**
	 * For this and the other single-target symbol constructors, the array goes straight to
	 * getTickets in build; null is not turned into an all action here.
	 */
	public CancelReplaceTransaction(Basket basket, String[] symbols, boolean isAsync){
		this.isAsync=isAsync;
		this.basket=basket;
        actionType=BASKET_CANCEL_SPECIFIED;
        this.symbols=symbols;
        cancelList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Wave wave, String[] symbols, boolean isAsync){
		this.isAsync=isAsync;
		this.wave=wave;
        actionType=WAVE_CANCEL_SPECIFIED;
        this.symbols=symbols;
        cancelList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(List baskets, String[] symbols, ReplaceData replaceData, boolean isAsync){
		this.isAsync=isAsync;
        this.baskets=new ArrayList(baskets);
        actionType=BASKETS_REPLACE_SPECIFIED;
        this.replaceData=replaceData;
        this.symbols=symbols;
        replaceList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Basket basket, String[] symbols, ReplaceData replaceData, boolean isAsync){
		this.isAsync=isAsync;
		this.basket=basket;
        actionType=BASKET_REPLACE_SPECIFIED;
        this.replaceData=replaceData;
        this.symbols=symbols;
        replaceList=new ArrayList();
        initialize();
	}
	
	public CancelReplaceTransaction(Wave wave, String[] symbols, ReplaceData replaceData, boolean isAsync){
		this.isAsync=isAsync;
		this.wave=wave;
        actionType=WAVE_REPLACE_SPECIFIED;
        this.replaceData=replaceData;
        this.symbols=symbols;
        replaceList=new ArrayList();
        initialize();
	}
	
    /**
     * Caches the ZConnection singleton and fills in basket for wave and ticket actions: the wave's
     * parent, or the ticket's grandparent through its wave. A ticket with no parent leaves basket
     * null, and list-of-baskets actions leave it null as well.
     */
    private void initialize() {
		zconn = ZConnection.getInstance();
		
	    if(actionType==WAVE_CANCEL_ALL || actionType==WAVE_CANCEL_SPECIFIED || actionType==WAVE_REPLACE_ALL || actionType == WAVE_REPLACE_SPECIFIED) {
	    	basket=(Basket) wave.getParent();
	    }
	    else if((actionType==TICKET_CANCEL || actionType==TICKET_REPLACE) && ticket.getParent()!=null) {
	    	// The ticket's parent is cast to Wave and that wave's parent to Basket, so the
	    	// hierarchy must have that shape.
	    	basket=(Basket)((Wave)ticket.getParent()).getParent();
	    }
	}
	
	/**
	 * Picks the tickets for the action and hands them to cancel or replace, which fill the
	 * outbound lists or throw a TicketException when nothing qualifies.
	 */
	public void build() throws Exception {
	    fireProgressUpdate(-1, 0, 100);
	    Object obj=null;

		//FIXME : Gotta improve exception handling(basically status handling) for parent orders
		switch(actionType){
			 case BASKET_CANCEL_ALL: 
			 	cancel(basket.getChildren()); break;
			 case BASKET_CANCEL_SPECIFIED:
			 	cancel(basket.getTickets(symbols)); break;
			 case BASKET_REPLACE_ALL:
			 	replace(basket.getChildren()); break;
			 case BASKET_REPLACE_SPECIFIED:
			 	replace(basket.getTickets(symbols)); break;
			 case WAVE_CANCEL_ALL:
			 	cancel(wave.getChildren()); break;
			 case WAVE_CANCEL_SPECIFIED:
			 	cancel(wave.getTickets(symbols)); break;
			 case WAVE_REPLACE_ALL:
			 	replace(wave.getChildren()); break;
			 case WAVE_REPLACE_SPECIFIED:
			 	replace(wave.getTickets(symbols)); break;
			 case BASKETS_CANCEL_ALL: {
			 		// Tickets from all baskets are pooled into one list, so a single cancel or
			 		// replace call counts rejections across every basket and throws at most once;
			 		// for example, two baskets holding only unacknowledged open orders give one
			 		// "Orders are not acknowledged" error.
			 		Vector tickets=new Vector(); 
			 		int n=baskets.size();
			 		for(int i=0;i<n;i++){
			 			tickets.addAll(((Basket)baskets.get(i)).getChildren());
			 		}
			 		cancel(tickets);
			 	} break;
			 case BASKETS_CANCEL_SPECIFIED:{
			 		Vector tickets=new Vector(); 
			 		int n=baskets.size();
			 		for(int i=0;i<n;i++){
			 			tickets.addAll(((Basket)baskets.get(i)).getTickets(symbols));
			 		}
			 		cancel(tickets);
			 	}break;
			 case BASKETS_REPLACE_ALL:{
			 		Vector tickets=new Vector(); 
			 		int n=baskets.size();
			 		for(int i=0;i<n;i++){
			 			tickets.addAll(((Basket)baskets.get(i)).getChildren());
			 		}
			 		replace(tickets);
			 	} break;
			 case BASKETS_REPLACE_SPECIFIED:{
			 		Vector tickets=new Vector(); 
			 		int n=baskets.size();
			 		for(int i=0;i<n;i++){
			 			tickets.addAll(((Basket)baskets.get(i)).getTickets(symbols));
			 		}
			 		replace(tickets);
			 	} break;
			 case TICKET_CANCEL:
			 	cancel(ticket); break;
			 case TICKET_REPLACE:
			 	replace(ticket); break;
			 case BASKET_CANCEL_ALLBUYS:
			 	// Only tickets with leaves on the buy side are used; the sell variants below
			 	// mirror this.
			 	cancel(basket.getBuyTicketsWithLeaves()); break;
			 case BASKET_CANCEL_ALLSELLS:
			 	cancel(basket.getSellTicketsWithLeaves()); break;
			 case BASKET_REPLACE_ALLBUYS:
			 	replace(basket.getBuyTicketsWithLeaves()); break;
			 case BASKET_REPLACE_ALLSELLS:
			 	replace(basket.getSellTicketsWithLeaves()); break;
		}
	}

	/**
	 * Dispatches what build produced. For cancels, a shared profile or hasDummyOrders sends the
	 * whole list in one bulk message and returns early. Otherwise each order is logged if it
	 * targets PAPER, sent on its own, and reported as progress with its symbol.
	 */
	public void send() throws Exception{
		
		TransactionManager txnMgr=TransactionManager.getInstance();
		int size=0;
		 switch(actionType){
			 case BASKET_CANCEL_ALL:
			 case BASKET_CANCEL_SPECIFIED: 
			 case WAVE_CANCEL_ALL:
			 case WAVE_CANCEL_SPECIFIED:
			 case BASKETS_CANCEL_ALL:
			 case BASKETS_CANCEL_SPECIFIED: 
			 case TICKET_CANCEL: 
			 case BASKET_CANCEL_ALLBUYS:
			 case BASKET_CANCEL_ALLSELLS:{
			 		size=cancelList.size();
			 		// The bulk path is taken only for a non-empty list; an empty list falls
			 		// through to the loop, which does nothing, and then to fireOperationComplete.
			 		if(size>0 && (zconn.getUserProfile().isShared() || hasDummyOrders)) {
			 			sendMessagesToServer(true);
			 			fireOperationComplete(null);
			 			return;
			 		}
				 	for(int i=0;i<size;i++) {
				 		OrderCancel order=(OrderCancel)cancelList.get(i);
				 		// Orders whose TargetCompID is "PAPER" are logged through the
				 		// TransactionManager; they are still sent below unless the ticket id rules
				 		// it out.
				 		if(order.TargetCompID.equals("PAPER")) {
				 			txnMgr.log(order);
				 		}
				 		// Tickets whose id ends in ".DT" are not sent individually here, but they
				 		// still count for progress.
				 		if(!order.TicketID.endsWith(".DT")) {
				 			order.send(zconn);
				 		}			 		
				 		fireProgressUpdate(i, 0, size, order.getSymbol());
					}
			 	} break;
			 case BASKET_REPLACE_ALL:
			 case BASKET_REPLACE_SPECIFIED: 
			 case WAVE_REPLACE_ALL:
			 case WAVE_REPLACE_SPECIFIED:
			 case BASKETS_REPLACE_ALL:
			 case BASKETS_REPLACE_SPECIFIED: 
			 case TICKET_REPLACE: 
			 case BASKET_REPLACE_ALLBUYS:
			 case BASKET_REPLACE_ALLSELLS:{
			 		// The progress total covers the cancels created by new-destination replaces
			 		// plus the replaces themselves; for example, 2 cancels and 3 replaces give a
			 		// total of 5.
			 		size=replaceList.size();
			 		// cancelList exists here only when some ticket went through replaceToNewDest.
			 		if(cancelList!=null){
			 			int cnt=cancelList.size();
			 			size+=cnt;
				 		// Unlike the cancel path, this does not return, so the replaces below are
				 		// still handled.
				 		if(cnt>0 && (zconn.getUserProfile().isShared() || hasDummyOrders)) {
				 			sendMessagesToServer(true);
				 		}
				 		for(int i=0;i<cnt;i++) {
				 			OrderCancel order=(OrderCancel)cancelList.get(i);
					 		if(order.TargetCompID.equals("PAPER")) {
					 			txnMgr.log(order);
					 		}
					 		// With a shared profile the cancels already went out in the bulk
					 		// message above, so they are not sent again one by one.
					 		if(!order.TicketID.endsWith(".DT") && !zconn.getUserProfile().isShared()) {
					 			order.send(zconn);
					 		}			 		
					 		fireProgressUpdate(i, 0, size, order.getSymbol());
				 		}	
			 		}
			 		
			 		int cnt=replaceList.size();
			 		// A shared profile or dummy orders send all replaces in one bulk message and
			 		// finish the transaction here.
			 		if(cnt>0 && (zconn.getUserProfile().isShared()|| hasDummyOrders)) {
			 			sendMessagesToServer(false);
			 			fireOperationComplete(null);
			 			return;
			 		}
				 	for(int i=0;i<cnt;i++) {
				 		OrderReplace order=(OrderReplace)replaceList.get(i);
				 		if(order.TargetCompID.equals("PAPER")) {
				 			txnMgr.log(order);
				 		}
				 		if(!order.TicketID.endsWith(".DT")) {
				 			order.send(zconn);
				 		}			 		
				 		// Replace progress starts after the cancels: with 2 cancels, the first
				 		// replace reports index 2 of 5.
				 		if(cancelList==null)fireProgressUpdate(i, 0, size, order.getSymbol());
				 		else fireProgressUpdate(i+cancelList.size(), 0, size, order.getSymbol());
					}
			 	} break;
		 }
		fireOperationComplete(null);
	}
	
	/**
	 * Writes the built lists to the trade store with fireMessageBound false; recover passes true
	 * when it replays the same lists.
	 */
	public void save() throws Exception{
		 switch(actionType){
			 case BASKET_CANCEL_ALL: 
			 case BASKET_CANCEL_SPECIFIED:
			 case WAVE_CANCEL_ALL:
			 case WAVE_CANCEL_SPECIFIED:
			 case BASKETS_CANCEL_ALL:
			 case BASKETS_CANCEL_SPECIFIED:
			 case TICKET_CANCEL: 
			 case BASKET_CANCEL_ALLBUYS:
			 case BASKET_CANCEL_ALLSELLS:{
				if(cancelList!=null && cancelList.size()>0) {
					boolean fireMessageBound=false;
					// toArray with a one-slot array still yields an array sized to the list, and
					// the size check keeps the list non-empty.
					zconn.getTradeStore().saveMessages((Message[])cancelList.toArray(new Message[1]), (short)3, fireMessageBound);
				 }			 		
			 	} break;
			 case BASKET_REPLACE_ALL:
			 case BASKET_REPLACE_SPECIFIED: 
			 case WAVE_REPLACE_ALL:
			 case WAVE_REPLACE_SPECIFIED:
			 case BASKETS_REPLACE_ALL:
			 case BASKETS_REPLACE_SPECIFIED: 
			 case TICKET_REPLACE: 
			 case BASKET_REPLACE_ALLBUYS:
			 case BASKET_REPLACE_ALLSELLS:{
			 	boolean fireMessageBound=false;		 
			 	// A non-empty orderList means replaceToNewDest created cancelList and
			 	// updateTicketList with it. Each new order was queued right after its cancel, so
			 	// neither list is null or empty here.
			 	if(orderList!=null && orderList.size()>0){
					zconn.getTradeStore().saveMessages((Message[])orderList.toArray(new Message[1]), (short)1, fireMessageBound);
			 		zconn.getTradeStore().saveMessages((Message[])cancelList.toArray(new Message[1]), (short)3, fireMessageBound);		 				
			 		zconn.getTradeStore().updateTickets((Ticket[])updateTicketList.toArray(new Ticket[1]));		
			 	}
			 	if(replaceList!=null && replaceList.size()>0){
			 		zconn.getTradeStore().saveMessages((Message[])replaceList.toArray(new Message[1]), (short)7, fireMessageBound);
			 	}
			 	} break;
		 }
	}

	/**
	 * Caches each non-empty list so that recover can replay it, and keeps the returned ids in
	 * cacheID for checkPointClear. Container codes 3, 1, 0 and 2 mark cancels, new orders, ticket
	 * updates and replaces, and recover switches on the same codes.
	 */
	public void checkPointWrite() throws Exception{
		 Cache cache=zconn.getCache();
		 switch(actionType){
			 case BASKET_CANCEL_ALL: 
			 case BASKET_CANCEL_SPECIFIED:
			 case WAVE_CANCEL_ALL:
			 case WAVE_CANCEL_SPECIFIED:
			 case BASKETS_CANCEL_ALL:
			 case BASKETS_CANCEL_SPECIFIED:
			 case BASKET_CANCEL_ALLBUYS:
			 case BASKET_CANCEL_ALLSELLS:{
			 		if(cancelList!=null && cancelList.size()>0)
			 			cacheID[0]=cache.add(new CacheContainer(cancelList, 3));			 		
			 	} break;
			 case BASKET_REPLACE_ALL:
			 case BASKET_REPLACE_SPECIFIED: 
			 case WAVE_REPLACE_ALL:
			 case WAVE_REPLACE_SPECIFIED:
			 case BASKETS_REPLACE_ALL:
			 case BASKETS_REPLACE_SPECIFIED: 
			 case BASKET_REPLACE_ALLBUYS:
			 case BASKET_REPLACE_ALLSELLS:{
			 	if(orderList!=null && orderList.size()>0){
			 		// cancelList needs no check of its own, because each new order was added right
			 		// after its cancel.
			 		cacheID[0]=cache.add(new CacheContainer(cancelList, 3));
			 		cacheID[1]=cache.add(new CacheContainer(orderList, 1));
			 		cacheID[2]=cache.add(new CacheContainer(updateTicketList, 0));			 		
			 	}
			 	if(replaceList!=null && replaceList.size()>0){
			 		cacheID[3]=cache.add(new CacheContainer(replaceList, 2));
			 	}
			 } break; 
		 }
	}
	
	/**
	 * Removes only the entries this transaction wrote; slots still at -1 are skipped.
	 */
	public void checkPointClear() throws Exception{
		Cache cache=zconn.getCache();
		for(int i=0;i<cacheID.length;i++) if(cacheID[i]>= 0 ) cache.remove(cacheID[i]);
	}
	
	/**
	 * Builds a cancel for every open ticket that is acknowledged, has no cancel pending, and has a
	 * symbol the profile may cancel. Other open tickets are counted by reason, and tickets that
	 * are not open are ignored. If no cancel results, throwErrorMessage reports why; that error,
	 * or any other failure, reaches the caller wrapped in a new TicketException with the same
	 * message.
	 */
	private void cancel(List tickets) throws TicketException{
		try{
			int n=tickets.size();
		    boolean shared=zconn.getUserProfile().isShared();
		    int invalidTicks=0, notAckCount=0, pendingCount=0, unacquiredCount=0;
		    OrderCancel orderCancel;
		    Ticket tick;
			// One sending time is taken before the loop, so every cancel in the batch carries the
			// same timestamp.
			String sendingTime=Fields.formatTime(zconn.getGMTTimeInstance());
			for(int i=0;i<n;i++){
				tick=(Ticket) tickets.get(i);
	        	if(!tick.isOpenOrder()) continue;
				// invalidTicks counts every open ticket examined, not only the rejected ones;
				// throwErrorMessage compares each reason count against it.
				invalidTicks++;
		        if(tick.isPendingAck()){
		            Log.info("CancelReplaceTransaction", "cancel(List ticks)", "Ticket: "+ tick.getID() +" is not cancelled since it is not yet acknowledged");
		            notAckCount++;
		        }else if(tick.isCancelRequested()){
		            pendingCount++;
		            Log.info("CancelReplaceTransaction", "cancel(List ticks)", "Ticket: "+ tick.getID() +" is not cancelled since ordercancel request is already pending");
		        }else{
					Basket basket=tick.getBasket();
					// A ticket without a basket skips the permission check.
					if((basket==null) || zconn.getUserProfile().canCancel(basket.getSymbol(tick.getSymbol()))){
				        orderCancel=tick.createOrderCancel();
				        // The trade store's getUniqueId supplies the ClOrdID, with the same
				        // argument used for cancels, replaces and new orders.
				        orderCancel.setClOrdID(zconn.getTradeStore().getUniqueId((short)1));
				        orderCancel.SendingTime=sendingTime;
				        cancelList.add(orderCancel);            
				        // With a shared profile the cancel is only queued; it is neither attached
				        // to the ticket nor announced through the ticket store.
				        if(!shared){
				            tick.addOrderCancel(orderCancel);
				            ZConnection.getTicketStore().fireMessageBound(tick, orderCancel);
				        }
				    }else{
			            Log.info("CancelReplaceTransaction", "cancel(List ticks)", "Ticket: "+ tick.getID() +" is not cancelled since the symbol is not aquired");
			            unacquiredCount++;
				    }
		        }
	    	}
	    	// The throw happens only when the whole list yields nothing; a partly rejected batch
	    	// goes on with the cancels it has, and the rejected tickets are only logged.
	    	if(cancelList.size() == 0) {
	        	throwErrorMessage(invalidTicks, notAckCount, pendingCount, unacquiredCount, 0, 0, true);
	    	}
		}catch(Throwable t){
			throw new TicketException(t.getMessage(), t);
		}		
	}
	
	/**
	 * Picks the error for an empty result. invalidTicks is the number of open tickets: if one
	 * reason covers all of them, that reason is thrown alone, otherwise every non-zero reason goes
	 * into one ErrorListException. For example, 5 open tickets with 2 unacknowledged and 3 pending
	 * match no single message, so the list holds "Some orders are not acknowledged" and the
	 * pending message. If no branch matches, the method returns without throwing.
	 */
	private void throwErrorMessage(int invalidTicks, int notAckCount, int pendingCount, int unacquiredCount,
							  int zeroedCount, int unchangedCount, boolean isCancel) throws TicketException{
    	// Zero means none of the tickets was an open order, which also covers an empty ticket
    	// list.
    	if(invalidTicks==0){
    		throw new TicketException("No Open orders");
    	}else if(invalidTicks == notAckCount){
	    	throw new TicketException("Orders are not acknowledged");
    	}else if(invalidTicks == pendingCount){
	    	// isCancel only changes the wording; the replace path counts pending cancels and
	    	// pending replaces together.
	    	if(isCancel) throw new TicketException("Cancel requests are pending on all");
	    	else throw new TicketException("Cancel/replace requests are pending on all");
    	}else if(invalidTicks == unacquiredCount){
	    	throw new TicketException("Symbols are not aquired");
	 	}else if(invalidTicks == zeroedCount){
	    	throw new TicketException("Orders have zero limit price");
	 	}else if(invalidTicks == unchangedCount){
	    	throw new TicketException("Order information has not changed");
    	}else if(notAckCount>0 || pendingCount>0 || unacquiredCount>0 || zeroedCount>0 || unchangedCount>0){
	    	ErrorListException e=new ErrorListException("Error in executing "+(isCancel?"cancels":"replaces"));
	    	if(notAckCount>0) e.addError("Some orders are not acknowledged");
	    	if(pendingCount>0){
	    		if(isCancel) e.addError("Some orders have pending cancel requests");
	    		else e.addError("Some orders have pending cancel/replace requests");
	    	}
	    	if(unacquiredCount>0) e.addError("Some symbols are not acquired");
	    	if(zeroedCount>0) e.addError("Some orders have zero limit price");
	    	if(unchangedCount>0) e.addError("Order information hasn't changed for some");
	    	throw new TicketException(e);
    	}
    	
	}
	
	/**
	 * Checks run in a fixed order (not acknowledged, cancel already pending, permission, not
	 * open), and the first failure throws with its own message. Unlike the list version, any
	 * single problem fails the call. replaceToNewDest also uses this to cancel the old order.
	 */
	private void cancel(Ticket ticket) throws TicketException{
	    if(ticket.isPendingAck()){
	    	throw new TicketException("Order is not acknowledged");
	    }
	    
	    if(ticket.isCancelRequested()){
	    	throw new TicketException("Cannot cancel since one is already pending");
	    }
	    
		// The permission check runs only for a ticket with a parent, which is cast to Wave and its
		// parent to Basket.
		if(ticket.getParent()!=null){
			Wave wave=(Wave)ticket.getParent();
			Basket basket=(Basket)wave.getParent();
			if(!zconn.getUserProfile().canCancel(basket.getSymbol(ticket.getSymbol()))){
				throw new TicketException("Invalid UserGroup");
			}
		}
		
	    if(!ticket.isOpenOrder()){
			throw new TicketException("Not an Open Order");
	    }        
		try{
	        OrderCancel orderCancel=ticket.createOrderCancel();
	        orderCancel.setClOrdID(zconn.getTradeStore().getUniqueId((short)1));
	        orderCancel.SendingTime=Fields.formatTime(zconn.getGMTTimeInstance());
	        cancelList.add(orderCancel);
	        
	        // Same rule as the list version: a shared profile queues the cancel without binding it
	        // to the ticket.
	        boolean shared=zconn.getUserProfile().isShared();
	        if(!shared){
	            ticket.addOrderCancel(orderCancel);
	            ZConnection.getTicketStore().fireMessageBound(ticket, orderCancel);
	        }
		}catch(Throwable t){
			throw new TicketException(t.getMessage(), t);
		}
	}

	/**
	 * For each open ticket, builds an OrderReplace when canbeReplacedToCurrDest holds; otherwise
	 * it cancels the order and queues a new one through replaceToNewDest. Skipped tickets are
	 * counted by reason as in cancel, with zero price and unchanged fields added. The error is
	 * thrown only when neither replaceList nor orderList received anything, and user defined
	 * fields are then copied onto all replaces.
	 */
	private void replace(List tickets) throws TicketException{
		
		// price type 24 is an absolute price, only valid for a single symbol
		if(replaceData.getPriceType()==24 && tickets.size()>1){
			String symbol=((Ticket)tickets.get(0)).getSymbol();
			int n=tickets.size();
			for(int i=1;i<n;i++){
				if(!symbol.equals(((Ticket)tickets.get(i)).getSymbol()))
					throw new TicketException("PRICE_ABSOLUTE is invalid when replacing mulitple symbols");
			}
		}
	    
	    int n=tickets.size();
		int invalidTicks=0, zeroPriceCount=0, unacquiredCount=0, unchangedCount=0, notAckCount=0, pendingCount=0;
		try{
			boolean shared=zconn.getUserProfile().isShared();
		    OrderReplace orderReplace;
		    Ticket tick;
			String sendingTime=Fields.formatTime(zconn.getGMTTimeInstance());
			for(int i=0;i<n;i++){
			    tick=(Ticket) tickets.get(i);
		    	if(!tick.isOpenOrder()){
		        	continue;
		    	}
		    	// As in cancel, this counts open tickets, which form the base for the
		    	// all-same-reason messages.
		    	invalidTicks++;
		        if(tick.isPendingAck()){
		            Log.info("CancelReplaceTransaction", "replace(List ticks)", "Ticket: "+ tick.getID() +" is not replaced since it is not yet acknowledged");
		            notAckCount++;
		        }else if(tick.isCancelRequested()){
		            Log.info("CancelReplaceTransaction", "replace(List ticks)", "Ticket: "+ tick.getID() +" is not replaced since ordercancel request is already pending");
		            // A pending cancel and a pending replace share one counter, reported as
		            // pending cancel/replace requests.
		            pendingCount++;
		        }else if(tick.isReplaceRequested()){
		            Log.info("CancelReplaceTransaction", "replace(List ticks)", "Ticket: "+ tick.getID() +" is not replaced since orderreplace request is already pending");
		            pendingCount++;
		        }else{
					Basket basket=tick.getBasket();
					if((basket==null) || zconn.getUserProfile().canReplace(basket.getSymbol(tick.getSymbol()))){
			            if(canbeReplacedToCurrDest(tick)){
							orderReplace=tick.createOrderReplace();
						    // The id is drawn before the price and change checks, so a replace
						    // dropped below has still used one up.
						    orderReplace.setClOrdID(zconn.getTradeStore().getUniqueId((short)1));
							orderReplace.SendingTime=sendingTime;
							// setFields returns false when the computed limit price came out at
							// zero or below.
							if(!setFields(orderReplace, tick)){
								zeroPriceCount++;
			            		Log.info("CancelReplaceTransaction", "replace(List ticks)", "Ticket: "+ tick.getID() +" is not replaced since LimitPrice is zero");
							}else if(!fieldsChanged(tick, orderReplace)){
					            unchangedCount++;
			            		Log.info("CancelReplaceTransaction", "replace(List ticks)", "Ticket: "+ tick.getID() +" is not replaced since order information has not changed");
							}else{
								replaceList.add(orderReplace);
								if(!shared){
						            tick.addOrderReplace(orderReplace);
						            ZConnection.getTicketStore().fireMessageBound(tick, orderReplace);
			        			}		
							}
			            }else{
				            String clOrdID=zconn.getTradeStore().getUniqueId((short)1);
				            // A false return counts as a zero limit price. A TicketException from
				            // the cancel inside replaceToNewDest ends the whole call, because the
				            // catch below rethrows it unchanged; replaces already queued stay in
				            // replaceList.
				            if(!replaceToNewDest(tick, clOrdID)){
								zeroPriceCount++;
			            		Log.info("CancelReplaceTransaction", "replace(List ticks)", "Ticket: "+ tick.getID() +" is not replaced since LimitPrice is zero");
				            }
			            }
					}else{
			    		Log.info("CancelReplaceTransaction", "replace(List ticks)", "Ticket: "+ tick.getID() +" is not replaced since the symbol is not aquired");
				        unacquiredCount++;
				    }
					
		        }
			}
			if(replaceList.size() == 0 && (orderList == null || orderList.size() == 0)) {
	        	throwErrorMessage(invalidTicks, notAckCount, pendingCount, unacquiredCount, zeroPriceCount, unchangedCount, false);
	    	}
		}catch(TicketException t){
			throw t;			
		}catch(Throwable t){
			throw new TicketException(t.getMessage(), t);
		}
	    // Reached only after a pass that produced something, since every error path above throws.
	    setUDFsForReplaces();
	}

	/**
	 * Replaces one ticket, throwing on any problem instead of counting it. The checks run in
	 * order: acknowledgement, pending cancel, pending replace, permission when the ticket has a
	 * basket, then open order.
	 */
	private void replace(Ticket ticket) throws TicketException{
	    if(ticket.isPendingAck()){
	    	throw new TicketException("Order is not acknowledged");	    	
	    }
	        	        
	    if(ticket.isCancelRequested()){
	    	throw new TicketException("OrderCancel request is already pending");
	    }
	    
	    if(ticket.isReplaceRequested()){
	    	throw new TicketException("OrderReplace request is already pending");
	    }
	    
	    Basket basket=ticket.getBasket();
	    if(basket!=null && !zconn.getUserProfile().canReplace(basket.getSymbol(ticket.getSymbol()))){
			throw new TicketException("Invalid UserGroup");
		}

		try{
		    if(!ticket.isOpenOrder()){
				throw new TicketException("Not an Open Order");
	    	}
		    if(canbeReplacedToCurrDest(ticket)){
		        // price type 25 keeps the current limit price
		        if(replaceData.getPriceType()==25 && ticket.getOrderPrice()==0.0){
		        	throw new TicketException("CurrentLimit option cannot be used to replace an order with price=0");			            	
		        }
				OrderReplace orderReplace=ticket.createOrderReplace();
			    orderReplace.setClOrdID(zconn.getTradeStore().getUniqueId((short)1));
				orderReplace.SendingTime=Fields.formatTime(zconn.getGMTTimeInstance());
				if(!setFields(orderReplace, ticket)){
					throw new TicketException("Limit Price is zero");
				}
				// A positive requested quantity replaces the one from createOrderReplace only if
				// it exceeds what has executed: with 300 executed, 300 is refused and 301
				// accepted. It is applied after setFields, so the MinQty and MaxFloor caps there
				// used the earlier quantity.
				if(replaceData.getOrderQty()>0) {
					if(replaceData.getOrderQty() <= ticket.getCumQty()){
						throw new TicketException("OrderQty should be greater than ExecutedQty for ticket: "+ ticket.getID());
					}
					orderReplace.OrderQty = replaceData.getOrderQty();
				}
				if(!fieldsChanged(ticket, orderReplace)){
					throw new TicketException("Order information has not changed");
				}else{
					replaceList.add(orderReplace);
					if(!zconn.getUserProfile().isShared()){
	            		ticket.addOrderReplace(orderReplace);
	            		ZConnection.getTicketStore().fireMessageBound(ticket, orderReplace);
					}		
				}
		    }else{
		        // The id is drawn here and passed in, so that replaceToNewDest gives it to the new
		        // order.
		        String clOrdID=zconn.getTradeStore().getUniqueId((short)1);			        	
		        if(!replaceToNewDest(ticket, clOrdID)){
					throw new TicketException("Limit Price is zero");
		        }
		    }
		}catch(TicketException t){
			throw t;
		}catch(Throwable t){
			throw new TicketException(t.getMessage(), t);
		}
	    setUDFsForReplaces();
	}
	
    /**
     * Copies each user defined field with a non-null value onto every queued replace, casting keys
     * to Integer and values to String. New orders in orderList are not touched.
     */
    private void setUDFsForReplaces(){
        Map userDefinedFields = replaceData.getUserDefinedFields();
        if(userDefinedFields!=null && replaceList.size()>0){
		    Iterator it=userDefinedFields.keySet().iterator();
		    while(it.hasNext()){
		        Integer keyObj=(Integer)it.next();
		        int key=keyObj.intValue();
		        String value=(String)userDefinedFields.get(keyObj);
		        if(value!=null){
		            int n=replaceList.size();
		            for(int i=0;i<n;i++){
		                ((OrderReplace)replaceList.get(i)).setUserDefinedField(key, value);
		            }
		        }
		    }
        }
    }
    
    /**
     * Returns true at the first difference between the ticket and the replace, and any user
     * defined field map counts as a change. Peg fields are compared only for OrdType "P". Prices
     * and quantities are compared with exact equality.
     */
    private boolean fieldsChanged(Ticket ticket, OrderReplace orderReplace){
        if(replaceData.getUserDefinedFields()!=null) return true;
        if(!ticket.getOrdType().equals(orderReplace.OrdType)) return true;
        if(ticket.getOrderQty()!=orderReplace.OrderQty) return true;
        if(ticket.getOrderPrice()!=orderReplace.Price) return true;
        if(!ticket.getTimeInForce().equals(orderReplace.TimeInForce)) return true;
        if(ticket.getStopPx()!=orderReplace.StopPx) return true;
        if(ticket.MaxFloor!=orderReplace.MaxFloor) return true;
        if(ticket.MinQty!=orderReplace.MinQty) return true;
        if(ticket.DiscretionDist!=orderReplace.DiscretionDist) return true;
        if(!ticket.getSide().equals(orderReplace.Side)) return true;
        if(orderReplace.OrdType.equals("P")){
            if(ticket.PegDiffValue!=orderReplace.PegDifference) return true;
            if(ticket.PegSelectionIndex!=orderReplace.PegSelectionIndex) return true;
        }
        return false;
    }

	/**
	 * Copies the replace data onto the replace. Order types "2", "B", "4" and "I" get a price from
	 * getOrderPrice and fail with false when it is zero or less; other types get price 0. Optional
	 * fields are copied only when set: a stop price or discretion above 0, non-empty strings, a
	 * non-null ExecInst or ExpireTime.
	 */
	private boolean setFields(OrderReplace order, Ticket ticket) throws TicketException{
	    
	    Basket basket=ticket.getBasket();
	    order.OrdType=replaceData.getOrderType();
	    if(order.OrdType.equals("2") || order.OrdType.equals("B") || order.OrdType.equals("4") || order.OrdType.equals("I")){
				    
	        order.Price=getOrderPrice(basket==null ? null : basket.getSymbol(ticket.getSymbol()), replaceData.getPriceDelta(),
									  replaceData.getPriceType(), ticket);
			if(order.Price<=0){
				return false;
			}
		}else{
		    order.Price=0;
		}
			    
	    if(replaceData.getStopPrice()>0){
	        order.StopPx=replaceData.getStopPrice();
	    }
	    
	    if(order.OrdType.equals("P")){
	        order.PegDifference = replaceData.getPegDifference();
	        order.PegSelectionIndex = replaceData.getPegType();
	    }
	    
	    if(replaceData.getDiscretionDistance() > 0){
		    order.DiscretionDist = replaceData.getDiscretionDistance();
	    }
	    	    	    	    
		// MinQty and MaxFloor are capped at the order's quantity as it stands; for example,
		// OrderQty 500 with MaxFloor 1000 gives 500. MinQty applies when it is zero or more, and a
		// MaxFloor of -1 leaves the field alone.
		if(replaceData.getMinQty()>=0) {
			order.MinQty = order.OrderQty > replaceData.getMinQty()?replaceData.getMinQty():order.OrderQty;
		}
		if(replaceData.getMaxFloor() != -1){
			order.MaxFloor = order.OrderQty > replaceData.getMaxFloor()?replaceData.getMaxFloor():order.OrderQty;
		}
		
	    // A MaxFloor that ends up 0, whether copied or capped, is stored as -1.
	    if(order.MaxFloor == 0) order.MaxFloor=-1;

	    if(replaceData.getExecInst() != null) {
	        order.ExecInst = replaceData.getExecInst();
	    }

	    if(replaceData.getExpireTime() != null) {
	        order.ExpireTime = replaceData.getExpireTime();
	    }
	    
	    // TimeInForce is set only when it differs from the ticket's order; otherwise the replace
	    // keeps what createOrderReplace gave it.
	    if(replaceData.getTimeInForce() !=null && !replaceData.getTimeInForce().equals("") &&
	       !replaceData.getTimeInForce().equals(ticket.getOrder().TimeInForce)){
	        order.TimeInForce = replaceData.getTimeInForce();
	    }
	    
	    if(replaceData.getHandInst() !=null && !replaceData.getHandInst().equals("")){
	        order.HandlInst = replaceData.getHandInst();
	    }
	    
	    if(replaceData.getSide() !=null && !replaceData.getSide().equals("")){
	        order.Side = replaceData.getSide();
	    }
	    	    
	    return true;
	}
	
	/**
	 * Applies the same mapping to the new order copied in replaceToNewDest, with a few
	 * differences. A type without a computed price keeps the copied price, StopPx is set only for
	 * type "4" with a non-zero stop, and MinQty and MaxFloor are always capped, with no -1 check.
	 * The caps use the OrderQty copied from the current order, because replaceToNewDest sets the
	 * new quantity after this call.
	 */
	private boolean setFields(ZOrder order, Ticket ticket) throws TicketException{
	    
	    Basket basket=ticket.getBasket();
	    order.OrdType=replaceData.getOrderType();
	    if(order.OrdType.equals("2") || order.OrdType.equals("B") || order.OrdType.equals("4") || order.OrdType.equals("I")){
				    
	        order.Price=getOrderPrice(basket==null ? null : basket.getSymbol(ticket.getSymbol()), replaceData.getPriceDelta(),
									  replaceData.getPriceType(), ticket);
			if(order.Price<=0){
				return false;
			}
		}
			    
	    if(order.OrdType.equals("4") && replaceData.getStopPrice()!=0){
	        order.StopPx=replaceData.getStopPrice();
	    }
	    
	    if(order.OrdType.equals("P")){
	        order.PegDifference = replaceData.getPegDifference();
	        order.PegSelectionIndex = replaceData.getPegType();
	    }
	    
	    if(replaceData.getDiscretionDistance() > 0){
		    order.DiscretionDist = replaceData.getDiscretionDistance();
	    }
	    
		order.MinQty = order.OrderQty > replaceData.getMinQty()?replaceData.getMinQty():order.OrderQty;		    
		order.MaxFloor = order.OrderQty > replaceData.getMaxFloor()?replaceData.getMaxFloor():order.OrderQty;
	    	    
	    return true;
	}

	/**
	 * True when the target destination accepts an OrderReplace: the ticket's current destination
	 * under DEST_OPTION_CURRENT, otherwise the named destination from the replace data. A false
	 * result sends the ticket through replaceToNewDest.
	 */
	private boolean canbeReplacedToCurrDest(Ticket ticket){
	   if(replaceData.getDestinationOption()==ReplaceData.DEST_OPTION_CURRENT){
	       if(zconn.getRemoteTable().supportsOrderReplace(ticket.getCurDestination()))
	       	return true;
	   }else if(zconn.getRemoteTable().supportsOrderReplace(replaceData.getDestinationName())){
	       return true;
	   }
	   return false;
	}
	
	/**
	 * Builds the new order from a copy of the current one. Its quantity is the requested quantity
	 * if positive, otherwise the leaves shares. Comp ids are reset only when the destination
	 * actually changes. The old order is cancelled before the new one is queued, so if the cancel
	 * throws, no new order is added. Returns false, changing nothing, if the limit price is zero.
	 */
	private boolean replaceToNewDest(Ticket ticket, String clOrdID) throws TicketException{
	    String dest=replaceData.getDestinationName();
	    if(replaceData.getDestinationOption()==ReplaceData.DEST_OPTION_CURRENT){
	    	dest=ticket.getCurDestination();
	    }
	    ZOrder order=(ZOrder)ticket.getOrder().copy();
	    // A non-null TimeInForce, even an empty one, overwrites the copied value here, since
	    // setFields does not set TimeInForce on a ZOrder.
	    if(replaceData.getTimeInForce()!=null) order.TimeInForce = replaceData.getTimeInForce();
	    // The side comes from the ticket, not from the replace data.
	    order.Side=ticket.getSide();
		
		if(!setFields(order, ticket)){
			return false;
		}
		order.SendingTime=Fields.formatTime(zconn.getGMTTimeInstance());
	    order.TicketID=ticket.getID();		    
	    if(replaceData.getOrderQty()>0) {
	    	order.OrderQty=replaceData.getOrderQty();
	    }
	    else order.OrderQty=ticket.getLeavesShares();
	    order.setClOrdID(clOrdID);
	    // The ticket records its new destination and order id before the cancel below, and these
	    // stay set if that cancel throws.
	    ticket.setNewDestination(dest);
	    ticket.setNewOrderID(order.getClOrdID());
	    // Comp ids are reset through the remote table only when the destination changes; any
	    // failure there comes back as a TicketException.
	    if(!ticket.getCurDestination().equals(ticket.getNewDestination())){
	        try{
	            ZConnection.getInstance().getRemoteTable().setCompIDs(order, 2, ticket.getNewDestination());
	        }catch(Exception ex){
	            throw new TicketException(ex);
	        }
	    }
	    // The first use in this transaction creates all three lists, because a replace action
	    // starts with cancelList null.
	    if(orderList==null){
	        cancelList=new ArrayList();
	        orderList=new ArrayList();
	        updateTicketList=new ArrayList();
	    }
	    cancel(ticket);
        // OrderHolder is told of the order before it is queued.
        OrderHolder.getInstance().addOrder(order);//indicate that a new order has been created
	    orderList.add(order);
	    updateTicketList.add(ticket);
	    return true;
	}
	
	/**
	 * Picks a base price by type: 18 to 22 read the quote, 23 the strike, 25 the ticket's price,
	 * 26 a user price, and 24 or any unknown type gives 0. The quote, strike and user price types
	 * need a non-null status.
	 */
	private double getOrderPrice(BasketSymbolStatus status, double priceDelta, int type, Ticket ticket){
	    double price=0.0;
	    switch(type){
	        case 18: price=status.getQuote().getBid();
	                 break;
	        case 19: price=status.getQuote().getAsk();
	                 break;
	        case 20: price=status.getQuote().getLast();
	                 break;
	        case 21: price=status.getQuote().getMidMarket();
	                 break;
	        case 22: price=status.getQuote().getPriorClose();
	                 break;
	        case 23: price=status.getStrikePrice();
	                 break;
	        case 24: price=0.0;
	                 break;
	        case 25: price=ticket.getOrderPrice();
	                 break;
	        case 26: price=status.getUserPrice();
	                 break;
	    }
	    // The delta counts as the replace data says (37 basis points, 38 ticks, else absolute), as
	    // the panels that built it priced it; with type 24 the delta is the price itself.
	    int deltaType = type == 24 ? 36 : replaceData.getPriceDeltaType();
	    if (deltaType == 37)
	        return Fields.formatPrice(price * (1 + 0.0001 * priceDelta));
	    if (deltaType == 38)
	        return Fields.formatPrice(price + priceDelta * TickRuleFactory.getTickRule().getTickSize(price, ticket.getSymbol()));
	    return Fields.formatPrice(price+priceDelta);			
	}
	
    /**
     * Replays every cache entry of a known type into the trade store with fireMessageBound true
     * and adds its id to chckPntList; entries of other types are skipped and not listed. Entries
     * are not removed here. Code 2 replaces are saved with message code 7, as save does.
     */
    public static void recover(List chckPntList){
        ZConnection zconn=ZConnection.getInstance();
        Cache cache=zconn.getCache();
    	Cache.CacheIterator iter=cache.iterator();
    	CacheContainer obj;
    	long id;
    	while(iter.hasNext()){
    	    obj=(CacheContainer) iter.next();
    	    id=iter.getCurrentID();
    	    switch(obj.getType()){
    	        case 3: {
						List cancelList=(List) obj.getObject();
						zconn.getTradeStore().saveMessages((Message[])cancelList.toArray(new Message[1]), (short)3, true);
						chckPntList.add(new Long(id));
    	        	}break;
    	        case 1: {
						ArrayList orderList=(ArrayList) obj.getObject();
						zconn.getTradeStore().saveMessages((Message[])orderList.toArray(new Message[1]), (short)1, true);
					    chckPntList.add(new Long(id));
    	        	}break;
    	        case 2:{
    	        		List replaceList=(List) obj.getObject();
						zconn.getTradeStore().saveMessages((Message[])replaceList.toArray(new Message[1]), (short)7, true);
						chckPntList.add(new Long(id));
    	        	}break;
    	        case 0:{
    	        		List updateList=(List) obj.getObject();
    	        		zconn.getTradeStore().updateTickets((Ticket[])updateList.toArray(new Ticket[1]));
						chckPntList.add(new Long(id));
    	        	}break;
    	    }
    	}
	}    
    
    /**
     * Looks up each ticket id and, for a ticket with a non-empty global ticket id, has that global
     * ticket send a cancel or a replace. Ids not found in the ticket store are skipped.
     */
    private void notifyGlobalTickets(ArrayList ticketIDs, boolean isCancel){
        int n=ticketIDs.size();
        for(int i=0;i<n;i++){
            Ticket ticket=ZConnection.getTicketStore().get((String)ticketIDs.get(i));
            if(ticket!=null && !ticket.getGlobalTicketId().equals("")){
                GlobalTicket global=(GlobalTicket)ZConnection.getTicketStore().get(ticket.getGlobalTicketId());
                if(isCancel) global.sendOrderCancel();
                else global.sendOrderReplace();
            }
        }
    }
}
