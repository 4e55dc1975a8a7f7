package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;

/**
 * Every message is marked as a future, SecurityExchange is chosen from the destination name, and
 * IDSource is blanked.
 */
public class MerrilFuturesTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancel)
		 throws Exception
	{
		// set the security type as FUTURE
		cancel.SecurityType = Fields.getValue (Fields.SECTYPE, "FUTURE");
		
		// set the security exchange as '2' if the destination is Merril CME
		if(cancel.getDestinationName().equalsIgnoreCase("Merril_CME"))
		{
			// Destination names compare case-insensitively; any other destination keeps the
			// SecurityExchange it arrived with.
			cancel.SecurityExchange = "2";
		}
		// set the security exchange as 'W' if the destination is Merril Chicago
		else if (cancel.getDestinationName().equalsIgnoreCase("Merril_Chicago"))
		{
			cancel.SecurityExchange = "W";
		}

		// MinQty = -1
		cancel.MinQty=-1;
		
		// do not send any ID source
		cancel.IDSource = "";	
		
		return cancel;
	}

	/**
	 * This follows the same rules as a replace, including MinQty forced to -1.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order)
		 throws Exception
	{
		// set the security type as FUTURE
		order.SecurityType = Fields.getValue (Fields.SECTYPE, "FUTURE");


		// set the security exchange as '2' if the destination is Merril CME
		if(order.getDestinationName().equalsIgnoreCase("Merril_CME"))		
		{
			order.SecurityExchange = "2";
		}
		// set the security exchange as 'W' if the destination is Merril Chicago
		else if (order.getDestinationName().equalsIgnoreCase("Merril_Chicago"))
		{
			order.SecurityExchange = "W";
		}
		
		// MinQty = -1
		order.MinQty=-1;
		
		// do not send any ID source
		order.IDSource = "";	
		
		return order;
	}

	/**
	 * Cancels get the security type, exchange and blank IDSource, but MinQty is not touched here.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel)
		 throws Exception
	{
		// set the security type as FUTURE
		cancel.SecurityType = Fields.getValue (Fields.SECTYPE, "FUTURE");

		// set the security exchange as '2' if the destination is Merril CME
		if(cancel.getDestinationName().equalsIgnoreCase("Merril_CME"))
		{
			cancel.SecurityExchange = "2";
		}
		// set the security exchange as 'W' if the destination is Merril Chicago
		else if (cancel.getDestinationName().equalsIgnoreCase("Merril_Chicago"))
		{
			cancel.SecurityExchange = "W";
		}

		// do not send any ID source
		cancel.IDSource = "";			
		return cancel;
	}
}
