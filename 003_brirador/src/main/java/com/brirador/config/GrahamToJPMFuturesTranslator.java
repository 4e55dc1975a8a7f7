package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This class is used to implement the translation rules for JP Morgan Futures Clearing.
 * The base class is JPMFuturesTranslator.
 */

public class GrahamToJPMFuturesTranslator extends JPMFuturesTranslator 
{
			
	
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderRep) throws Exception
	{
		super.setOrderReplaceSpecificData(orderRep);
		// Set after the base call, so HandlInst 2 replaces any value the base class gave it.
		orderRep.HandlInst = "2";
		return orderRep;	
	}	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		
		super.setOrderSpecificData(order);		
		order.HandlInst = "2";    
		return order;
	}
	

	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 */	
	
	public TicketMessage setOrderCancelSpecificData( OrderCancel orderCan) throws Exception
	{	
		// Cancels get only the base class handling.
		super.setOrderCancelSpecificData(orderCan);
		return orderCan;
	}
}
