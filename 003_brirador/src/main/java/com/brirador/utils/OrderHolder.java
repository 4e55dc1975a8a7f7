package com.brirador.utils;

import com.brirador.base.Allocation;
import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.IOI;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.RejectMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

import java.util.HashMap;

public class OrderHolder implements MessageListener {
	
	private static OrderHolder orderHolder;
	
	private HashMap orderMap = new HashMap();
	
	private ZConnection zconn;
	
	
	public static OrderHolder getInstance() {
		
		if(orderHolder == null) {
			orderHolder = new OrderHolder();
		}
		
		return orderHolder;
	}
	
	private OrderHolder() {
		zconn = ZConnection.getInstance();
	}
	
	public void addOrder(ZOrder order) {
		
		int before = orderMap.size();
				
		orderMap.put(order.getClOrdID(), order);
		
		// The holder registers as a listener only when the map goes from empty to non-empty.
		// Putting an already present ClOrdID again leaves the size unchanged.
		if(before == 0) {
			register();
		}
		
	}
	
	public void addOrders(ZOrder[] orders) {
		
		int before = orderMap.size();
		
		for(int i=0; i<orders.length; i++) {
			orderMap.put(orders[i].getClOrdID(), orders[i]);
		}
		
		if(before == 0 && orders.length > 0) {
			register();
		}
	}
	
	public ZOrder getOrder(String clOrdId) {
		return (ZOrder)orderMap.get(clOrdId);
	}
	
	public void removeOrder(String clOrdId) {
		orderMap.remove(clOrdId);
		// The listener is dropped once the last order is removed. This also happens when an absent
		// id is removed from an empty map.
		if(orderMap.size() == 0) {
			unregister();
		}
	}

	public void handleExecution(Execution e) {
		// the ticket was canceled
		if(e.ExecType.equals("4") || e.OrdStatus.equals("4")) {
			sendOrderForCancelledTicket(e);
		}
		
	}

	public void handleReject(RejectMessage reject) {

	}

	public void handleOrderCancelReject(CancelReject cancelReject) {
		
		//when we get here the latest replace request for the ticket has been rejected.
		Ticket tkt = zconn.getTicketStore().get(cancelReject.TicketID);
		
		// An empty newOrderID means no replacement order is waiting. getNewOrderID must not return
		// null.
		if(tkt != null && !tkt.getNewOrderID().equals("")) {
			ZOrder order = (ZOrder)orderMap.get(tkt.getNewOrderID());
			if(order != null) {
				removeOrder(order.getClOrdID());
				zconn.getTradeStore().deleteReplacedOrder(order.getClOrdID());
			}
		}
		
	}

	public void handleOrder(ZOrder order) {

	}

	public void handleIndication(IOI indication) {

	}

	public void handleOrderCancelRequest(OrderCancel cancel) {

	}

	public void handleOrderReplaceRequest(OrderReplace replace) {

	}

	public void handleOrderStatusRequest(OrderStatus status) {

	}

	public void handleTicket(Ticket ticket) {

	}

	public void handleOrderList(OrderList list) {

	}
	
	//Send the new order for the remaining quantity of the cancelled ticket to the new destination.
	private void sendOrderForCancelledTicket(Execution exec) {
		Ticket tkt = zconn.getTicketStore().get(exec.TicketID);

		if(tkt == null) {
			return;
		}
		
		ZOrder order = null;
		
		if(!tkt.getNewOrderID().equals("")) {
			
			//finding the new/replaced order in orderMap.
			order = (ZOrder)orderMap.get(tkt.getNewOrderID());
			
			//get the parent wave of the ticket.
			Wave wave = (Wave)tkt.getParent();
			
			if(order != null) {				

				// Only the unfilled remainder is resent. For example, OrderQty 1000 with cumQty
				// 300 sends a new order for 700. If nothing remains, the replacement order is
				// discarded.
				if(order.OrderQty - tkt.getCumQty() > 0) { 
					order.OrderQty = order.OrderQty - tkt.getCumQty();
					order.SendingTime = Fields.formatTime(zconn.getGMTTimeInstance());
					order.TicketID = order.SenderCompID + "." + order.getClOrdID();
					
					Ticket t = new Ticket(order, wave);
					
					t.setWaveID(tkt.getWaveID());
					t.setCurDestination(tkt.getNewDestination());
					zconn.getTradeStore().saveTicket(t);
					zconn.getTradeStore().saveMessage(zconn.getUserProfile().isSellSide(), order, (short) 1);
					
					wave.addTicket(t);
					ZConnection.getTicketStore().add(t);//add the new order ticket to ticketstore
					
					// If send throws, the method returns here. The new ticket stays saved and
					// stored and the share totals are not updated; the order, used for that ticket,
					// is dropped as below.
					try {
						order.send(zconn);//send the new order 
					} catch (Exception e) {
						Log.error("CancelReplaceTransaction", "sendOrderForCancelledTicket", e.getMessage());
						removeOrder(order.getClOrdID());
						zconn.getTradeStore().deleteReplacedOrder(order.getClOrdID());
						return;
					}
					
					WaveSymbolStatus status = wave.getSymbol(order.getSymbolWithSuffix());
					status.setCommitedShares(order.OrderQty);
					
					Basket b = (Basket)wave.getParent();
					// For basket type "2", the buy or sell totals and the symbol's total shares
					// grow by the new quantity. Other types only overwrite committed shares.
					if(b.getBasketType().equals("2")) {
						if (t.isBuyOrder()) {
							b.getSymbol(status.getSymbol()).addToBuyShares(order.OrderQty);
						} else {
							b.getSymbol(status.getSymbol()).addToSellShares(order.OrderQty);
						}
						//Updates Residual Shares
						b.updateResidualShares(b.getSymbol(status.getSymbol()));
						status.setTotalShares(status.getTotalShares() + order.OrderQty);
					}else {
						//update the commited shares at basket/basket symbol
						b.getSymbol(status.getSymbol()).setCommitedShares(order.OrderQty);
					}
					
					// Each replacement order is used once. Removing it may unregister this holder.
					removeOrder(order.getClOrdID());
					zconn.getTradeStore().deleteReplacedOrder(order.getClOrdID());
					
				}else {
					//remove the order from you ordermap
					removeOrder(order.getClOrdID());
					//remove the replaced order from the tradehistory on DISK.
					zconn.getTradeStore().deleteReplacedOrder(order.getClOrdID());
				}				
				
			}
		}
	
	}

	//registers this object as a messsagelistener to the zconnection.
	private void register() {
		zconn.addMessageListener(this);
	}
	
	//Unregisters this object as message listener
	private void unregister() {
		zconn.removeMessageListener(this);
	}

	public void handleAllocation(Allocation allocation) {
		
	}

}
