/*
 * Sets currency USD on new orders and replaces, and adds user-defined field 5700 with "MSCO" when
 * Side is "5" or "6". Cancels are returned unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWTranslator extends AbstractTranslator
{
	/**
	 * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
		throws Exception
	{
	  orderReplace.Currency = "USD";
	  
	  // Side must be non-null here or equals throws NullPointerException. Any other side value
	  // gets the currency but no field 5700.
	  if (orderReplace.Side.equals("5") || 	orderReplace.Side.equals("6"))
	  {
		orderReplace.setUserDefinedField(5700,"MSCO");
	  }
	  
	  return orderReplace;
	}

	/**
	 * @see AbstractTranslator#setOrderSpecificData(ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception 
	{
		zOrder.Currency = "USD";
		
		if (zOrder.Side.equals("5") || 	zOrder.Side.equals("6"))
		{
		  zOrder.setUserDefinedField(5700,"MSCO");
		}
		
		return zOrder;
	}

	/**
	 * @see AbstractTranslator#setOrderCancelSpecificData(OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
		throws Exception
	{
	  return orderCancel;
	}
}
