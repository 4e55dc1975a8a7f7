package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This class implements the Reg SHO translation rules for Goldman.
 * The base class is AbstractTranslator.
 *
 */


public class GoldmanRegSHOTranslator extends AbstractTranslator
{

	
	private static final int REG_SHO_TAG = 5700;
	private static final int GOLDMAN_REG_SHO_TAG = 5700;
	
	
	
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderRep) throws Exception
	{
		int fixTag = REG_SHO_TAG;
		orderRep.setUserDefinedField(GOLDMAN_REG_SHO_TAG, orderRep.getUserDefinedField(fixTag));
		// Short sells (side 5 or 6) get LocateReqd N, and other sides keep what they had. Side
		// must not be null. Cancels never change LocateReqd.
		if (orderRep.Side.equalsIgnoreCase("5") || orderRep.Side.equalsIgnoreCase("6"))
  		{
  			orderRep.LocateReqd = "N";
  		}
  		return orderRep;
	
				
	}
	
	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 */	
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCan) throws Exception
	{
		int fixTag = REG_SHO_TAG;
		orderCan.setUserDefinedField(GOLDMAN_REG_SHO_TAG, orderCan.getUserDefinedField(fixTag));
		return orderCan;
	}
	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		
		int fixTag = REG_SHO_TAG;
		order.setUserDefinedField(GOLDMAN_REG_SHO_TAG, order.getUserDefinedField(fixTag));
  		if (order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6"))
  		{
  			order.LocateReqd = "N";
  		}
  		return order;
	}
	
}
