package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This class is used to implement the translation rules for Goldman equities.
 * The base class is AbstractTranslator.
 */

public class GoldmanEquityTranslator extends AbstractTranslator
{
	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// New orders go out unchanged.
		return order;
	}
	
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace orderRep) throws Exception
	{
  		// Replaces go out unchanged; only cancels are altered.
  		return orderRep;
	
				
	}
	
	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 */	
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCan) throws Exception
	{		
  		// Send an empty string for FIX tag 37 (OrderID)
		orderCan.OrderID = "";
		// The argument is changed in place and returned.
		return orderCan;
	
	}
}
