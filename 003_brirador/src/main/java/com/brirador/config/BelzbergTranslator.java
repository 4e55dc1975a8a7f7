/*
 * Fills order, replace and cancel messages from the ticket held in the connection's ticket store,
 * and leaves the message unchanged when no ticket is found. New orders take OnBehalfOfCompID from
 * UDF1 of the basket symbol, reached through the ticket's wave and basket. Replaces and cancels
 * copy OnBehalfOfCompID and the UDFs from the ticket's original order, and replaces also copy its
 * Currency. Orders and replaces apply the same price swap and MaxFloor rule.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class BelzbergTranslator extends AbstractTranslator {
	
	 
	ZConnection zconn = ZConnection.getInstance();
	
	/**
	 * Copies OnBehalfOfCompID, Currency and UDFs from the corresponding order. 
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
		Ticket ticket = zconn.getTicketStore().get(replace.TicketID);
		if (ticket != null) {
			replace.setOnBehalfOfCompID(ticket.getOrder().getOnBehalfOfCompID());
			
	
			// OrdType 4 swaps Price and StopPx, e.g. 10.5 and 10.0 become 10.0 and 10.5; OrdType 3
			// moves StopPx into Price and sets StopPx to 0.
			if (replace.OrdType.equals("4")) {
				double temp = replace.Price;
				replace.Price = replace.StopPx;
				replace.StopPx = temp;
			}else if (replace.OrdType.equals("3")) {
				replace.Price = replace.StopPx;
				replace.StopPx = 0.0d;
			}
			replace.Currency = ticket.getOrder().Currency;
			
			//apply udfs of orig order.
			replace.setUserDefinedFields(ticket.getOrder().getUserDefinedFields());
			
			// Only an exact zero becomes -1; other values pass through.
			if (replace.MaxFloor == 0) {
				replace.MaxFloor = -1;
			}
	
		}
		return replace;
	}

	/**
	 * Sets OnBehalfOfCompID from UDF1 of the basket symbol. 
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		Ticket ticket = zconn.getTicketStore().get(order.TicketID);
		if (ticket != null) {
			// The casts require the ticket's parent to be a Wave inside a Basket; a missing symbol
			// status leaves OnBehalfOfCompID as it was.
			Wave wave = (Wave) ticket.getParent();
			Basket basket = (Basket) wave.getParent();
			BasketSymbolStatus bss = basket.getSymbol(ticket.getSymbol());
			if (bss != null) {
				order.setOnBehalfOfCompID(bss.getUserDefinedField1()); 
			}
		
			if (order.getOrderType().equals("4")) {
				double temp = order.Price;
				order.Price = order.StopPx;
				order.StopPx = temp;
			}else if (order.getOrderType().equals("3")) {
				order.Price = order.StopPx;
				order.StopPx = 0.0d;
			}
			
			if (order.MaxFloor == 0) {
				order.MaxFloor = -1;
			}
	
		}
		return order;
	}

	/**
	 * Copies OnBehalfOfCompID and UDFs from the corresponding order. 
	 */
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		Ticket ticket = zconn.getTicketStore().get(cancel.TicketID);
		if (ticket != null) {
			cancel.setOnBehalfOfCompID(ticket.getOrder().getOnBehalfOfCompID()); 
			
			cancel.setUserDefinedFields(ticket.getOrder().getUserDefinedFields());
			

		}
		return cancel;
	}
	
}
