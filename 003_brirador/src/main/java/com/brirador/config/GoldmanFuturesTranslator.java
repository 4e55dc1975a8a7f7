package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This class is used to implement the translation rules for Goldman futures.
 * The base class is AbstractTranslator.
 */

public class GoldmanFuturesTranslator extends AbstractTranslator
{
		
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderReplaceSpecificData(
		OrderReplace orderRep) throws Exception
	{
		// TransactTime takes the send time on all three message types.
		orderRep.TransactTime = orderRep.SendingTime;    
		return orderRep;
	}
	
	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 */	
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCan) throws Exception
	{
		// Cancels also get a blank CxlType. The order of these two lines does not matter.
		orderCan.CxlType = "";    
		orderCan.TransactTime = orderCan.SendingTime;
		return orderCan;
	}
	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{	
		// Only TransactTime is touched; every other order field passes through.
		order.TransactTime = order.SendingTime;		
		return order;
	}
}
