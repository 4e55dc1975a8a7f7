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

/**
 * New orders go out as plain ZOrders, with the list ID in tag 66 instead of a separate OrderList
 * message.
 */
public class MorganStanleyTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancel)
		 throws Exception
	{				
		// populate the List ID
		cancel.ListID = getUDF1FromTicketID (cancel.TicketID);
		// A replace sends its SendingTime as TransactTime.
		cancel.TransactTime = cancel.SendingTime;
		return cancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder order)
		 throws Exception
	{
		// set tag 60 from the sending time
		order.setUserDefinedField(60, order.SendingTime);
		// populate tag 66 with the List ID
		order.setUserDefinedField(66, getUDF1FromTicketID(order.TicketID));
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
	{					
		// populate the List ID
		cancel.ListID = getUDF1FromTicketID (cancel.TicketID);
		// no cancel type required
		cancel.CxlType = "";
		return cancel;
	}

	// returns the UDF1 value of the basket symbol the ticket belongs to, or "" if none
	private String getUDF1FromTicketID(String ticketID)
	{
		Ticket ticket=null;
		String udf1Val = "";
		
		// A null or empty ticket ID skips the lookup, and the method returns "".
		if(ticketID != null && ticketID.length() > 0)
		{
			ticket = ZConnection.getTicketStore().get(ticketID);
			Wave wave=null;
			Basket basket=null;
			if(ticket!=null)
			{
				// This assumes the ticket's parent is a Wave whose parent is a Basket; any other
				// parent type fails the cast.
				wave = (Wave)ticket.getParent();
				// gets the basket
				basket = (Basket) wave.getParent();
				// get the symbol status object
				BasketSymbolStatus basketSymbol = basket.getSymbol(ticket.getSymbol());
				if(basketSymbol != null)
				{
					udf1Val = basketSymbol.getUDF ("UDF1");
				}
			}        	
		}
		return udf1Val;
	}
}
