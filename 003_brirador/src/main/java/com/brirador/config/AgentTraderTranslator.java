/*
 * Prepares new orders, replaces and cancels before they go out. Each fills an empty Account from
 * the basket store using the message's basket ID, then copies Account into user-defined field
 * 6666. New orders also switch OrdType "5" to "A" when ExDestination is "N" and the quantity is
 * under 100. Every step mutates the message in place and returns that same object.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Overrides only the three ticket hooks; every other message type uses the pass-through defaults
 * of AbstractTranslator.
 */
public class AgentTraderTranslator extends AbstractTranslator {
	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception{
		// The account lookup must run first; otherwise field 6666 would carry the empty account
		// instead of the basket's.
		this.setAccount(orderReplace);
		// If no account could be found, field 6666 receives the null or empty value as it stands.
		orderReplace.setUserDefinedField(6666, orderReplace.Account);
		return orderReplace;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception{
		//do this for all trades before going out
		this.setAccount(order);
		order.setUserDefinedField(6666, order.Account);
		
		// "N".equals keeps a null ExDestination from failing, while OrdType must be non-null.
		// Example: OrderQty 50 with OrdType "5" becomes "A"; OrderQty 100 stays "5".
		if ("N".equals(order.ExDestination) &&
				order.OrdType.equals("5")) {
			if(order.OrderQty < 100) {
				order.OrdType = "A";
			}
		}
		return order;
	}

	
	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCancel) throws Exception{
		// Cancels get the same account fill and field 6666 as orders and replaces, but no OrdType
		// change.
		this.setAccount(ordCancel);
		ordCancel.setUserDefinedField(6666, ordCancel.Account);
		return ordCancel;
	}

	private void setExDestination(ZOrder order) {
		if (order.getDestinationName().equalsIgnoreCase("AT")) {
			order.ExDestination = "";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:DOT")) {
			order.ExDestination = "N";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:NYSEDirect")) {
			order.ExDestination = "NX";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:NYSEF")) {
			order.ExDestination = "NYSEF";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:ARCA")) {
			order.ExDestination = "ARCA";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Instinet")) {
			order.ExDestination = "INET";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Island")) {
			order.ExDestination = "IS";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:GoldmanSachs")) {
			order.ExDestination = "GSCO";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Wien")) {
			order.ExDestination = "WIEN";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Trimark")) {
			order.ExDestination = "TRIM";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Midwest")) {
			order.ExDestination = "MW";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Boston")) {
			order.ExDestination = "B";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:BRUT")) {
			order.ExDestination = "BRUT";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Toronto")) {
			order.ExDestination = "TO";
		} else if (order.getDestinationName().equalsIgnoreCase("AT:Philadelphia")) {
			order.ExDestination = "PH";
		}
	}
	
	private void setExDestination(OrderReplace orderReplace) {
		if (orderReplace.getDestinationName().equalsIgnoreCase("AT")) {
			orderReplace.ExDestination = "";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:DOT")) {
			orderReplace.ExDestination = "N";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:NYSEDirect")) {
			orderReplace.ExDestination = "NX";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:NYSEF")) {
			orderReplace.ExDestination = "NYSEF";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:ARCA")) {
			orderReplace.ExDestination = "ARCA";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Instinet")) {
			orderReplace.ExDestination = "INET";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Island")) {
			orderReplace.ExDestination = "IS";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:GoldmanSachs")) {
			orderReplace.ExDestination = "GSCO";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Wien")) {
			orderReplace.ExDestination = "WIEN";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Trimark")) {
			orderReplace.ExDestination = "TRIM";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Midwest")) {
			orderReplace.ExDestination = "MW";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Boston")) {
			orderReplace.ExDestination = "B";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:BRUT")) {
			orderReplace.ExDestination = "BRUT";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Toronto")) {
			orderReplace.ExDestination = "TO";
		} else if (orderReplace.getDestinationName().equalsIgnoreCase("AT:Philadelphia")) {
			orderReplace.ExDestination = "PH";
		}
	}
	
	/**
	 * An account already present is never overwritten and the store is not consulted; only a null
	 * or empty one triggers the lookup.
	 */
	private void setAccount(ZOrder order) {
		if (order.Account == null || order.Account.length() == 0){
			// The basket store is reached statically through ZConnection; when the lookup yields
			// no basket, Account is left as it was.
			Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
			if (basket != null)
				order.Account = basket.getAccountNO();
		}
	}
	
	/**
	 * Same rule as the ZOrder overload, applied to a replace message.
	 */
	private void setAccount(OrderReplace order) {
		if (order.Account == null || order.Account.length() == 0){
			Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
			if (basket != null)
				order.Account = basket.getAccountNO();
		}
	}
	
	/**
	 * Same rule again for cancels, so a cancel for a basket order carries the basket's account
	 * too.
	 */
	private void setAccount(OrderCancel order) {
		if (order.Account == null || order.Account.length() == 0){
			Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
			if (basket != null)
				order.Account = basket.getAccountNO();
		}
	}
}
