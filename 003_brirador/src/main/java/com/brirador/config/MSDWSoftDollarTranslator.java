/*
 * Sets ProcessCode on new orders from the destination name and passes replaces and cancels through
 * unchanged. A name ending in "_SOFT" gives "1" and one ending in "_HARD" gives "0", with case
 * ignored because the name is upper-cased first.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWSoftDollarTranslator extends AbstractTranslator
{
	/**
	 * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
		throws Exception
	{
		return orderReplace;
	}

	/**
	 * @see AbstractTranslator#setOrderSpecificData(ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception 
	{
		// The destination name suffix selects soft (1) or hard (0) dollar processing
		String destinationName = zOrder.getDestinationName().toUpperCase();
			
		// A name with neither suffix leaves ProcessCode as it was, and a null destination name
		// throws NullPointerException.
		if (destinationName.endsWith("_SOFT"))
		{
			zOrder.ProcessCode="1";
		}
		else if (destinationName.endsWith("_HARD"))
		{
			zOrder.ProcessCode="0";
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
