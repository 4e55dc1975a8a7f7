package com.brirador.utils;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.sahara.communicator.ZConnection;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Synchronizes a Basket against an upstream. Such as Indigo or NMSWeb.
 * Goes throuh each symbol and sees if derivative events are consistent
 * with the transaction events.
 * 
 *  It gets all events related to the symbol and then compares with EXEC_REFS (if present)
 *  to figure out which event need to be re-derived.
 *  For repairing Open orders, it checks if all pending cancels and replaces
 *  has been done, and then re-derives the cancels and replaces.
 */
public class OrderSynchronizer {
	
	private final MessageComparator MESSAGE_COMPARATOR = new MessageComparator();
	
	public static int OUT_EXECID_TAG = 9999;
			
	private Basket[] baskets;
		
	private List listeners = Collections.synchronizedList(new ArrayList());
	
	public OrderSynchronizer(Basket[] baskets) {
		this.baskets = baskets;
	}
		
	
	/**
	 * Message delivery stays blocked for the whole pass. It is unblocked in finally, even if a
	 * basket throws.
	 */
	public synchronized void init() throws Exception {
		try {
			ZConnection.getInstance().blockMessages(true);
			for (int i = 0, n = baskets.length; i < n; i++) {
				processBasket(baskets[i]);			
			}	
		} finally {
			ZConnection.getInstance().blockMessages(false);
		}
	}
	
	//traverses every symbol and synchronizes the inbound ticket if it is open
	//or its cumulative quantity differs from the executed shares of the symbol.
	private void processBasket(Basket basket) {
		
		if (basket.getInboundTickets().length > 0) {
			
			Vector status = basket.getStatusSymbols();
			// The Vector is locked while it is iterated, so other synchronized Vector operations
			// cannot change it during the loop.
			synchronized (status) {
				for (Iterator i = status.listIterator(); i.hasNext();) {
					BasketSymbolStatus bss = null;				
					Ticket inTicket = null;
				
					bss = (BasketSymbolStatus)i.next();
					inTicket = bss.getInboundTicket();
					if ((inTicket != null) && (inTicket.isOpenOrder() || inTicket.getCumQty() != bss.getExecShares())) {
						synchronizeOrder(inTicket, bss);
					}
				}
			}
		}
	}
	
	
	private void synchronizeOrder(Ticket ticket, BasketSymbolStatus status){
		
		if (status.getExecShares() != ticket.getCumQty()) {
			// Missing executions are re-derived before cancels and replaces.
			Execution[] events = getExecutionsNotProcessedUsingExecRef(ticket, status);
			
			if (events != null) {					
				notify(events);
			}			
		}
		
		if (ticket.isOpenOrder()) {
		
			// A pending cancel takes precedence, so a replace is never re-derived while a cancel
			// is requested.
			if(ticket.isCancelRequested()) {
				OrderCancel cancel = getOrderCancelNotProcessed(ticket, status);
				if (cancel != null) {
					notify(cancel);
				}
			} else if(ticket.isReplaceRequested()) {
				OrderReplace replace = getOrderReplaceNotProcessed(ticket, status);
				if (replace != null) {
					notify(replace);
				}			
			}			
		}	
	}
	
	private Execution[] getExecutionsNotProcessedUsingExecRef(Ticket ticket, BasketSymbolStatus status) {
		List allExecutions = this.getAllExecutions(status.getBasket().getTickets(status.getSymbol()));
		
		//sorting in reverse order. 
		Collections.sort(allExecutions, MESSAGE_COMPARATOR);
		
		ArrayList notProcessedExecs = new ArrayList();
		HashSet processedExecutions = this.getExecutionsProcessed(ticket.getAllExecutions());
		
		// The walk runs newest first and stops at the first ExecID already forwarded, so only
		// newer executions are collected. For sequence numbers 9, 7, 5 with 7 already forwarded,
		// only 9 is collected.
		for (int j = 0, m = allExecutions.size(); j < m; j++) {
			Execution exec = (Execution)allExecutions.get(j);
			
			//Skip executions that are neither busts/corrections nor fills
			if (!exec.ExecTransType.equals("1") && !exec.ExecTransType.equals("2")
					&& (exec.LastShares <= 0 || exec.LastPx <= 0d)) {
				continue;
			}
			
			if (!processedExecutions.contains(exec.ExecID)) {
				notProcessedExecs.add(exec);
			} else {
				break;
			}
		}
		
		int size = notProcessedExecs.size();
		if (size > 0) {
			Execution[] notProcessed = new Execution[notProcessedExecs.size()];
			for(int k = 0; k < size; k++) {
				// The list is reversed into ascending sequence order, so listeners receive the
				// oldest execution first.
				notProcessed[size - 1 - k] = (Execution)notProcessedExecs.get(k);
			}
			return notProcessed;
		} 
		
		return null;
		
	}
	
	
	private HashSet getExecutionsProcessed(List list) {
		HashSet executionIds = new HashSet();
		
		for (int x = 0, z = list.size(); x < z; x++) {
			Execution exec = (Execution)list.get(x);
			// Field 9999 of each execution on the inbound ticket holds the ExecID it was derived
			// from. Only these ids count as processed.
			String o = exec.getUserDefinedField(OUT_EXECID_TAG);
			if (o != null) {
				executionIds.add(o);
			}
		}
		return executionIds;
	}
	
	
	private OrderCancel getOrderCancelNotProcessed(Ticket ticket, BasketSymbolStatus status) {
		OrderCancel cancel = ticket.getLatestOrderCancel();
		if (cancel != null) {
			// With no leaves shares the cancel is re-derived outright. Otherwise it is re-derived
			// only if no open subticket already has a cancel pending.
			if (status.getLeavesShares() == 0) {
				return cancel;
			} else {
				boolean foundCancel = false;
				List ticketsInIndigo = null;
				//Get all subticket of ticket, which are at the destination(s).
				ticketsInIndigo = status.getBasket().getTickets(status.getSymbol());
				for (int i = 0, n = ticketsInIndigo.size(); i < n; i++) {
					Ticket t = (Ticket) ticketsInIndigo.get(i);
					if (t.isOpenOrder() && t.isCancelRequested()) {
						foundCancel = true;
						break;
					}					
				}
				if (!foundCancel) {
					return cancel;
				} 
			}
		} 

		return null;
		
	}

	private OrderReplace getOrderReplaceNotProcessed(Ticket ticket, BasketSymbolStatus status) {
		
		OrderReplace replace = ticket.getLatestOrderReplace();
		if (replace != null) {
			// When leaves shares are zero, the replace is re-derived only if the quantity or price
			// differs from the symbol's status.
			if (status.getLeavesShares() == 0) {
				if (status.getTotalShares() != replace.OrderQty || status.getStrikePrice() != replace.Price) {
					return replace;
				}
			} else {
				boolean foundReplace = false;
				List ticketsInIndigo = null;
				//Get all subticket of ticket, which are at the destination(s).
				ticketsInIndigo = status.getBasket().getTickets(status.getSymbol());
				for (int i = 0, n = ticketsInIndigo.size(); i < n; i++) {
					Ticket t = (Ticket) ticketsInIndigo.get(i);
					if (t.isOpenOrder() && t.isReplaceRequested()) {
						foundReplace = true;
						break;
					}
				}

				if (!foundReplace) {						
					return replace;
				}
			}				
		} 
		return null;		
	}

	
	private Execution[] getExecutionsNotProcessed(Ticket ticket, BasketSymbolStatus status) {
	
		List allExecutions = this.getAllExecutions(status.getBasket().getTickets(status.getSymbol()));
		Collections.sort(allExecutions, MESSAGE_COMPARATOR);
		List busts = this.getBusts(allExecutions);
		List bustsNotProcessed = null;
		//The bust with the highest sequence num should be the latest bust.
		if (busts.size() >= 0) {
			//Checks to see if there are some busts not processed.
			bustsNotProcessed = getBustsNotProcessed(ticket, status, allExecutions);						
		} 
	 
		// Any executions left over mean fills are not matched and null is returned.
		if ((bustsNotProcessed != null) && (bustsNotProcessed.size() != 0)) {
			return null;
		}
		return getFillsNotProcessed(ticket, status, allExecutions);
		
	}

	/**
	 * Removes from allExecutions as many trailing entries as the ticket has busts
	 * and returns the remaining list. If the ticket has more busts than allExecutions
	 * has entries, an empty list is returned.
	 * 
	 * @param ticket the ticket whose busts are counted
	 * @param status the symbol status of the ticket
	 * @param allExecutions a list of busts and all fills of all subtickets
	 * @return the executions left after removing the ticket's busts
	 */
	
	private List getBustsNotProcessed(Ticket ticket, BasketSymbolStatus status, List allExecutions) {
		List busts = this.getBusts(ticket.getAllExecutions());
		List notProcessedBusts = null;
		if (busts.size() <= allExecutions.size()) {
			
			for (int i = 0, n = busts.size(); i < n; i++) {
				//Since the exec list is in reverse order, remove the last entry
				allExecutions.remove(allExecutions.size() - 1);
			}
			notProcessedBusts = allExecutions;
		} else {
			notProcessedBusts = new ArrayList();
		}		
		return notProcessedBusts;
	}
	
	
	private Execution[] getFillsNotProcessed(Ticket ticket, BasketSymbolStatus status, List allExecutions) {
	
		// Worked example: exec shares 500 and cumQty 200 leave 300 to match. Newest fills of 100
		// (taken, 200 left), 250 (too large, skipped) and 200 (exact, taken) stop the walk.
		long execSharesNotProcessed = status.getExecShares() - ticket.getCumQty();
		//Sort in reverse order.
		Collections.sort(allExecutions, MESSAGE_COMPARATOR);
		
		List notProcessedExecutions = new ArrayList();
		for (int i = 0, n = allExecutions.size(); i < n; i++) {			
			Execution tmp = (Execution)allExecutions.get(i);
			if (tmp.LastShares > 0 ) {
				if (tmp.LastShares < execSharesNotProcessed) {
					//Exec not processed
					notProcessedExecutions.add(tmp);
					execSharesNotProcessed = execSharesNotProcessed - tmp.LastShares;
				} else if (tmp.LastShares == execSharesNotProcessed) {
					//This execution covers the remaining shares.
					notProcessedExecutions.add(tmp);
					break;
				}
			}
		}
		
		
		Execution[] executionsNotProcessed = null;
		if (notProcessedExecutions.size() > 0) {
			double totalValue = ticket.getCumQty() * ticket.getAvgPx();
			long totalQty = ticket.getCumQty();

			for (Iterator i = notProcessedExecutions.iterator(); i.hasNext(); ) {
				Execution e = (Execution)i.next();
				totalValue = totalValue + (e.LastShares * e.LastPx);
				totalQty = totalQty + e.LastShares;
			}
			
			double transctionAvgPx = totalValue / totalQty;			
			// The candidates are accepted only if the combined average matches the symbol's
			// average price to four decimals. For example, 200 at 10 plus 300 at 11 gives
			// 5300/500=10.6.
			if (getRounded(transctionAvgPx) == getRounded(status.getAvgPrice())) {
				executionsNotProcessed = (Execution[])notProcessedExecutions.toArray(new Execution[0]);
			}
		} 
		return executionsNotProcessed;

	}

	
	private List getAllExecutions(List tickets) {
		List allExecutions = new ArrayList();
		Ticket tkt = null;
		List exec = null;
		for (Iterator i = tickets.iterator(); i.hasNext();) {						
			tkt = (Ticket)i.next();
			exec = tkt.getAllExecutions();
			allExecutions.addAll(exec);
		}
		return allExecutions;
	}
	

	
	private List getBusts(List executions) {
		List busts = new ArrayList();
		//finds the busts/corrections and saves them into a list
		for (int i = 0, n = executions.size(); i < n; i++) {
			Execution exec = (Execution)executions.get(i);			
			if (exec.ExecTransType.equals("1") || exec.ExecTransType.equals("2")) {
				busts.add(exec);
			}		
		}
		return busts;
	}
	

	private void notify(Execution[] exec) {
		synchronized (listeners) {
			// Each listener receives the whole batch in order before the next listener is called.
			for (int i = 0, n = listeners.size(); i < n; i++) {
				for (int j = 0, m = exec.length; j < m; j++) {
					((MessageListener)listeners.get(i)).handleExecution(exec[j]);	
				}				
			}
		}
	}
	
	private double getRounded(double number) {
		double pow = Math.pow(10,4);
		// The value is rounded to four decimals, for example 10.60004 becomes 10.6.
		return (double)Math.round(number * pow) / pow;
	}
	
	private void notify(CancelReject reject) {
		synchronized (listeners) {
			for (int i = 0, n = listeners.size(); i < n; i++) {
				((MessageListener)listeners.get(i)).handleOrderCancelReject(reject);							
			}
		}
	}


	private void notify(OrderCancel cancel) {
		synchronized (listeners) {
			for (int i = 0, n = listeners.size(); i < n; i++) {
				((MessageListener)listeners.get(i)).handleOrderCancelRequest(cancel);							
			}
		}
	}

	
	private void notify(OrderReplace replace) {
		synchronized (listeners) {
			for (int i = 0, n = listeners.size(); i < n; i++) {
				((MessageListener)listeners.get(i)).handleOrderReplaceRequest(replace);							
			}
		}
	}

	public void addMessageListener(MessageListener listener) {
		synchronized (listeners) {
			// Adding a listener that is already present is ignored.
			if (!listeners.contains(listener)) {
				listeners.add(listener);
			}	
		}
	}
	
	public void removedMessageListener(MessageListener listener) {
		synchronized (listeners) {
			listeners.remove(listener);					
		}
	}

	
	
	/**
	 * Orders by MsgSeqNo descending, so the newest message comes first. Equal sequence numbers
	 * compare as 0.
	 */
	private static class MessageComparator implements Comparator {
		public int compare(Object obj1, Object obj2) {
			long num1 =((Message)obj1).MsgSeqNo;
			long num2 = ((Message)obj2).MsgSeqNo;
			if (num1 < num2) {
				return 1;
			} else if (num1 > num2) {
				return -1;
			} else {
				return 0;
			}
		}
		
		public boolean equals(Object obj) {
			return (obj instanceof MessageComparator);
		}
	}
}
