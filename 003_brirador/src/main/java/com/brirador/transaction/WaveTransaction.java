/*
 * Prepares, checkpoints, persists and sends one or more waves of order tickets as a single
 * transaction. With order data, build() creates a ticket per symbol status, marking symbols shared
 * by several waves with a ".DT" suffix and a common ".GT" id; without it, build() only stamps
 * sending times on existing tickets. checkPointWrite() caches the waves and clones them, and
 * save() must run after it because it persists those clones. send() fills symbol status, then
 * either hands waves to the application server (shared profile) or sends each order itself, with
 * recover() replaying cached waves into the trade store.
 */
package com.brirador.transaction;

import com.brirador.base.Basket;
import com.brirador.base.MessageBean;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.base.TicketComparator;
import com.brirador.base.Wave;
import com.brirador.base.WaveException;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Cache;
import com.brirador.utils.CacheContainer;
import com.brirador.utils.Fields;
import com.brirador.utils.IDBServerAdapter;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

public class WaveTransaction extends AbstractTransaction {

	/**
	 * Orders each wave's child tickets before they enter the ticket store and are sent, in both
	 * send paths.
	 */
	private final TicketComparator TICKET_COMPARATOR = new TicketComparator();
	/**
	 * buildType chooses the work done by build(): the list and single-wave constructors without
	 * OrderData set NO, those with OrderData set YES.
	 */
	private static final int BUILD_ORDERS_NO = 1;
	private static final int BUILD_ORDERS_YES = 2;
	
	private ZConnection zconn = ZConnection.getInstance();
	private List waves;
	private OrderData orderData;
	private int buildType;
	private int maxProgress;
	
	private ArrayList clonedWaves;
	/**
	 * -1 means nothing is cached; checkPointClear() only removes an entry when this is 0 or more.
	 */
	private long cacheID_Wave = -1;
	
	/**
	 * Keys are symbols found in more than one wave; values are null, only key presence is read.
	 * Stays null unless the list-with-OrderData constructor gets more than one wave and at least
	 * one symbol is shared.
	 */
	private HashMap commonSymbols = null;
	/**
	 * Maps a symbol to the ".GT" id shared by all its tickets across waves, so each symbol gets
	 * one unique id.
	 */
	private HashMap globalTicketidMap = null;	
	private boolean isAsync;
	
	public WaveTransaction(List w, boolean isAsync) {
		waves = new ArrayList(w);
		buildType = BUILD_ORDERS_NO;
		this.isAsync = isAsync;
	}
	
	public WaveTransaction(Wave w, boolean isAsync) {
	    waves = new ArrayList(1);
		waves.add(w);
		buildType = BUILD_ORDERS_NO;
		this.isAsync = isAsync;
	}
	
	public WaveTransaction(Wave w, OrderData o, boolean isAsync) {
	    waves = new ArrayList(1);
		waves.add(w);
		orderData = o;
		buildType = BUILD_ORDERS_YES;
		this.isAsync = isAsync;
	}
	
	public WaveTransaction(List w, OrderData o, boolean isAsync) {
		waves = new ArrayList(w);
		orderData = o;
		this.isAsync = isAsync;
		buildType = BUILD_ORDERS_YES;
		if (w.size() > 1) {
			loadCommonSymbols();
		}
	}
	
	public void checkPointWrite() throws Exception {
		//cache wave
		int n = waves.size();
		if (n > 0) {
			// Type 4 is the container type recover() looks for when replaying cached waves.
			cacheID_Wave = zconn.getCache().add(new CacheContainer(waves, 4));
		} else {
			return;
		}

		//clone waves
		clonedWaves = new ArrayList(n);
		// The clones are what save() persists, so later edits to the live waves do not reach the
		// trade store.
		for (int i = 0; i < n; i++) {
			clonedWaves.add( ((Wave)waves.get(i)).clone() );
		}
		return;
	}
	
	public void checkPointClear() throws Exception {
		if (cacheID_Wave >= 0) {
			zconn.getCache().remove(cacheID_Wave);
		}
	}
	
	public void save() throws Exception {
		
	    IDBServerAdapter ts = zconn.getTradeStore();
		
		// Loops over waves but reads clonedWaves, so checkPointWrite() must already have run; with
		// no waves clonedWaves stays null and the loop does not run.
		for (int i = 0; i < waves.size(); i++) {
			ts.saveWave(((Wave)clonedWaves.get(i)), true);
		}
	}
	
	public void send() throws Exception {
		
		// set maxProgress
		maxProgress = 0;
	    for (int i = 0; i < waves.size(); i++){
			Wave wave = (Wave)waves.get(i);
			// maxProgress ends as the total child ticket count over all waves, e.g. waves of 3 and
			// 5 tickets give 8.
			maxProgress += wave.getChildren().size();
			this.initializeFields(wave);
		}
		
		// commonSymbols is non-null only when shared symbols were found, so the batched path runs
		// just for multi-wave builds with overlap.
		if (commonSymbols != null && commonSymbols.size() > 0) {
			sendWaves();
		} else {
		    for (int i = 0; i < waves.size(); i++){
		        this.sendWave((Wave)waves.get(i));
		    }
		}
		fireOperationComplete(null);
	}
	
	private void sendWave(Wave wave) throws Exception {
	    
	    if (wave == null) return;
	    
	    Basket basket = (Basket)wave.getParent();
		
	    // If the user in thin client mode broadcast the message over
	    // to the application server
	    if (this.zconn.getUserProfile().isShared()) {
	        try {
	            long qtyCount = 0;
	            // Wrap each transaction in a MessageBean and broadcast
	            Vector tickets = wave.getTickets();
	            ArrayList orderMsgs = new ArrayList(tickets.size());
		        for (int i = 0; i < tickets.size(); i++) {
		            Ticket t = (Ticket)tickets.get(i);
		            ZOrder o = t.getOrder();
		            orderMsgs.add(o);
		            Quote q = wave.getSymbol(t.getSymbol()).getQuote();
		            // Each order carries the current quote (bid, ask, last and sizes) of its
		            // symbol to the server.
		            o.setBidAskLast(q.getBid(), q.getAsk(), q.getLast(), q.getBidSize(), q.getAskSize());
		            qtyCount += t.getOrderQty();
		        }
	            
	            // True only when the ticket quantities sum exactly to the wave's total shares and
	            // that sum is non-zero; e.g. tickets of 300 and 200 on a 500-share wave send the
	            // orders in a MessageBean, while 300 on a 500-share wave sends the wave object
	            // itself.
	            boolean isBuyWave = (qtyCount == wave.getTotalShares() && qtyCount != 0);
	            if (isBuyWave) {
	            	MessageBean mb = new MessageBean(wave.getBasketID(), wave.getID(), 
	                (short) 1, orderMsgs, 1, wave.getWaveType());
	            	mb.setNoOfBaskets(wave.getNoOfBaskets());
	            	mb.setNoOfDeltas(wave.getNoOfDeltas());
	            	
		            // non-blocking send to server
		            if (isAsync) {
		                this.zconn.getClientSideConnection().asyncSendOutboundMessages(mb);
		            } else {
		                this.zconn.getClientSideConnection().sendOutboundMessages(mb);
		            }
	            } else {
		            if (isAsync) {
		                this.zconn.getClientSideConnection().asyncSendWave(wave);
		            } else {
		                this.zconn.getClientSideConnection().sendWave(wave);
		            }
	            }
                
	        } catch (java.lang.Throwable ex) {
	            // Rethrow the server's message as the exception text if there is one
	            String message = ex.getMessage();
	            // A blank or whitespace-only message falls back to a generic text with the
	            // original error kept as cause.
	            if (message != null && !"".equals(message.trim())) {
	                throw new Exception(message);
		        } else {
		            throw new Exception("Error in sending wave to server", ex);
		        }
	        }
	        return;
	    }
	    
		// Algorithm waves are not registered on their basket.
		if (!wave.algorithmWave){
			basket.addWave(wave);
		}

		Vector tickets = wave.getChildren();
		Collections.sort(tickets, TICKET_COMPARATOR);

		TransactionManager.getInstance();
		// Tickets enter the ticket store before any order is sent.
		ZConnection.getTicketStore().add(tickets);
		
		for (int i = 0; i < tickets.size(); i++) {
				Ticket t = (Ticket)tickets.get(i);
				ZOrder o = t.getOrder();
				if (o.getOrderQty() > 0) {
					// ".DT" tickets are the ones build() made for symbols shared across waves, and
					// this loop does not send them; orders with zero quantity are skipped too.
					if (!o.TicketID.endsWith(".DT")) {
						if (!o.send(zconn)) {
							// handleOrderNotSent() throws, so one failed order stops the remaining
							// sends and fireExecuted() below is not reached.
							handleOrderNotSent(t);
						}
					}
					
				}
		}

		basket.fireExecuted(wave);
	}

	private void sendWaves() throws Exception {
		//
		// In thin client mode the waves are handed to the server
		//
		
		if (this.zconn.getUserProfile().isShared()) {
			try {
			    if (isAsync) {
			        // All waves go to the server in one array call, keeping them together as the
			        // non-shared path below does.
			        this.zconn.getClientSideConnection().asyncSendWave((Wave[]) this.waves.toArray(new Wave[0]));
			    } else {
			        this.zconn.getClientSideConnection().sendWave((Wave[]) this.waves.toArray(new Wave[0]));
			    }
			    return;
		    } catch (java.lang.Throwable ex) {
		        throw new Exception("Error in sending wave to server", ex);
	        }
	    }
		
		// Sendable tickets from every wave are collected first, so each basket's fireExecuted()
		// runs before any order of the batch is sent.
		Vector tickets = new Vector();
	    TransactionManager.getInstance();
	    int size = waves.size();
	    for (int i = 0; i < size; i++) {
	        Wave wave = (Wave)waves.get(i);
	        Basket basket = (Basket) wave.getParent();
	        if (!wave.algorithmWave)
	            basket.addWave(wave);
	        Vector kids = wave.getChildren();
	        Collections.sort(kids, TICKET_COMPARATOR);
	        ZConnection.getTicketStore().add(kids);
	        for (int j = 0; j < kids.size(); j++) {
	            Ticket t = (Ticket)kids.get(j);
	            ZOrder o = t.getOrder();
	            if (o.getOrderQty() > 0) {
	                if (!o.TicketID.endsWith(".DT"))
	                    tickets.add(t);
	            }
	        }
	        basket.fireExecuted(wave);
	    }

	    size = tickets.size();

	    for (int i = 0; i < size; i++) {
	        Ticket t = (Ticket)tickets.get(i);
	        if (!t.getOrder().send(zconn)) {
	            handleOrderNotSent(t);
	        }
	    }
	}
	
	private void initializeFields(Wave wave) {

		wave.setDateSent(Fields.getCurrentDate());
		wave.setTimeSent(Fields.getCurrentTime());

		Vector children = wave.getChildren();

		int size = children.size();
		for (int i = 0; i < size; i++) {
			Ticket t = (Ticket) children.get(i);
			ZOrder order = t.getOrder();
			// Status is looked up by symbol with suffix, and takes committed shares, order type
			// and limit price from the order, then the bid and ask.
			WaveSymbolStatus s = wave.getWaveSymbolStatus(order.getSymbolWithSuffix());
			s.setCommitedShares( order.OrderQty);
			s.setOrderType( order.OrdType);
			s.setLimitPrice( order.Price);
			s.setBidAndAsk();
		}
	}
	
	public void handleOrderNotSent(Ticket ticket) throws Exception {
		// Always throws an unchecked exception naming the symbol, which ends whichever send loop
		// called it.
		throw new RuntimeException("Unable to send order: " + ticket.getSymbol());
	}
    
    public void build() throws Exception {
        if (buildType == BUILD_ORDERS_YES)
            buildOrders_From_OrderData();
        else
            assignSendingTime();
    }

	public void assignSendingTime() {

		int size = waves.size();
		for (int i = 0; i < size; i++) {
			Wave w = (Wave) waves.get(i);
			Vector tickets = w.getChildren(); // Child Tickets
			int n = tickets.size();
			for (int j = 0; j < n; j++) {
				ZOrder zo = ((Ticket) tickets.get(j)).getOrder();
				// The GMT time is read again for each order, so tickets may carry slightly
				// different sending times.
				zo.SendingTime = Fields.formatTime(zconn.getGMTTimeInstance());
			}
		}
	}

	/**
	 * Replays every cached type 4 wave list into the trade store and adds each handled cache id to
	 * idList. A wave that fails to save is skipped unless the trade store reports connection
	 * status 2, in which case logging is done and the method returns before that id is added,
	 * leaving the entry for a later restart.
	 */
	public static void recover(List idList) {
		ZConnection zconn = ZConnection.getInstance();
		Cache cache = zconn.getCache();
	
		for (Cache.CacheIterator iter = cache.iterator(); iter.hasNext();) {
			CacheContainer cc = (CacheContainer)iter.next();
			long id = iter.getCurrentID();
			if (cc.getType() == 4) {
				Object o = cc.getObject();
				ArrayList waves = (ArrayList)o;
				for (int j = 0; j < waves.size(); j++) {
					Wave w = (Wave)waves.get(j);
					try {
						Log.notice("WaveTransaction", "recover", "Attempting to recover " + w.getID() + " from the cache. " +
						"This may result in a primary key unique constraint violation. Ignore the violation if it occurs.");
						zconn.getTradeStore().saveCachedWave(w);
						Log.notice("WaveTransaction", "recover", "Recovered wave " + w.getID() + " from the cache.");
					} catch (Throwable th) {
						// connection status 2: database connection lost
						if (zconn.getTradeStore().getConnectionStatus() == 2) {
							Log.error("WaveTransaction", "recover", 
							"Failed to recover wave " + w.getID() + " and other waves from the cache. " +
							"Connetion to database lost. The waves still exist in the cache. Restart the system to attempt another recovery.");
							return;
						}
					}
				}
				idList.add(new Long(id));
			}
		}
	}

	private void buildOrders_From_OrderData() throws WaveException {
	    try {

			int size = waves.size();
			for (int j = 0; j < size; j++) {
				Wave wave = (Wave)waves.get(j); // Parent
				Basket basket = (Basket)wave.getParent();
				
				Vector symbols = wave.getStatusSymbols();
				for (int i = 0; i < symbols.size(); i++) {
					WaveSymbolStatus wss = (WaveSymbolStatus) symbols.get(i);
					// For basket type "2" with index rebalance option 12, opposite-side leaves are
					// cancelled first, which can lower the symbol's total shares before the zero
					// check below.
					if (wave.getBasketType().equals("2") && wave.getIndexRebalanceOption() == 12) {
						sendCR(basket, wave, wss, orderData);
					}
					
					if (wss.getTotalShares() == 0) {
						wave.removeSymbol(wss.getSymbol());
					} else{
						ZOrder order = ZOrder.createOrder(wss.getSymbol(), wss.getSide(),
							wss.getTotalShares(), wss.getOrderType(), wss.getLimitPrice(),
							orderData.getHandInst(), orderData, basket.getID());
						order.setBasketID(basket.getID());
						// Account precedence: the order's own value, else the OrderData account if
						// non-empty, else the basket's account number.
						if (order.Account == null || order.Account.length() == 0) {
							if (orderData.getAccount() != null && orderData.getAccount().length() > 0) {
								order.Account = orderData.getAccount();
							} else {
								order.Account = basket.getAccountNO();
							}
						}
						if (wss.getDestination().length() == 0) {
							wss.setDestination(order.getDestinationName());	
						}
						
						Ticket ticket;
						// Orders for shared symbols get ".DT" appended to the ticket id, which
						// makes both send paths skip them.
						if ((commonSymbols != null) && commonSymbols.containsKey(order.getSymbolWithSuffix())) {
							order.TicketID = order.TicketID + ".DT";
							ticket = new Ticket(order, wave);
							String gticketid = (String)globalTicketidMap.get(ticket.getSymbol());
							if (gticketid == null) {
								// The ".GT" id is built from SenderCompID and a trade-store unique
								// id, created once per symbol and reused for later waves.
								gticketid = order.SenderCompID + "." + zconn.getTradeStore().getUniqueId((short) 1) + ".GT";
								globalTicketidMap.put(ticket.getSymbol(), gticketid);
							}
							ticket.setGlobalTicketId(gticketid);
						} else {
							ticket = new Ticket(order, wave);
						}
						
						ticket.setWaveID(wave.getID());
	
						wave.addTicket(ticket);
					}
				}
			}
		} catch (WaveException we) {
			// WaveException is rethrown as is, while any other exception is wrapped in one.
			throw (WaveException)we.fillInStackTrace();
		} catch (Exception ex) {
			throw new WaveException(ex);
		}
	}

	/**
	 * Cancels opposite-side tickets with leaves up to the symbol's total shares and sets the total
	 * to the quantity left uncancelled. E.g. a 500-share total with leaves 200, 400, 100 cancels
	 * 200 (300 left), skips 400 as too large, cancels 100, and sets the total to 200.
	 */
	private void sendCR(Basket b, Wave w, WaveSymbolStatus wss, OrderData orderData) {
		long executingSharesCount = 0;
	    
	    ArrayList tickets;

		// take the opposite side's leaves shares and tickets
		if (w.isBuyWave()){
			executingSharesCount = b.getSymbol(wss.getSymbol()).getSellLeavesShares();
			tickets = b.getSellTicketsWithLeaves(wss.getSymbol());
		} else {
			executingSharesCount = b.getSymbol(wss.getSymbol()).getBuyLeavesShares();
			tickets = b.getBuyTicketsWithLeaves(wss.getSymbol());
		}
		
		// When the opposite side has no leaves the total shares are left unchanged.
		if (executingSharesCount > 0){

			long cancelQty = wss.getTotalShares();
			int i = 0;
			while (i < tickets.size() && cancelQty != 0) {
				
				Ticket ticket = (Ticket)tickets.get(i);
				
				//cancel the ticket if the Qty's to cancel are greater than the leaves
				if (ticket.getLeavesShares() <= cancelQty) {
					try {
						ZConnection.getTransactionManager().cancel(ticket, null, this.isAsync,false);
						// The quantity drops only after cancel() returns; a failed cancel is
						// reported through fireExceptionThrown() and its shares stay counted.
						cancelQty -= ticket.getLeavesShares();
					} catch (Throwable th) {
						fireExceptionThrown(th);
					}
				}
				i++;
			}
			wss.setTotalShares( cancelQty);
		}

	}

	private void loadCommonSymbols() {
		commonSymbols = new HashMap();
		globalTicketidMap = new HashMap();
		int size = waves.size();
		for (int i = 0; i < size; i++) {
			Wave w = (Wave)waves.get(i);
			Vector symbols = w.getStatusSymbols();
			int subsize = symbols.size();
			for (int j = 0; j < subsize; j++) {
				WaveSymbolStatus sm = (WaveSymbolStatus)symbols.get(j);
				// Counts every status entry per symbol, e.g. waves {X, Y} and {Y} give X=1 and
				// Y=2.
				Integer count = (Integer)commonSymbols.get(sm.getSymbol());
				if (count == null) {
					commonSymbols.put(sm.getSymbol(), new Integer(1));
				} else {
					commonSymbols.put(sm.getSymbol(), new Integer(count.intValue() + 1));
				}
			}
		}
		// keep only symbols that appear in more than one wave
		for (Iterator it = ((HashMap)commonSymbols.clone()).keySet().iterator(); it.hasNext();) {
			Object symbol = it.next();
			if (((Integer)commonSymbols.get(symbol)).intValue() == 1) {
				commonSymbols.remove (symbol);
			} else {
				commonSymbols.put(symbol, null);
			}
		}
		if (commonSymbols.size() == 0)
			commonSymbols = null;
	}
}
