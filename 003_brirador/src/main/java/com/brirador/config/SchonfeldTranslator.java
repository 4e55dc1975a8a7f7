/*
 * Sets order fields by destination name. New orders get a fixed DeliverToCompID for two
 * destinations, while replaces and cancels copy the DeliverToCompID of the order held on their
 * stored ticket. Prices for SHON_SIAC, matched in any case, are rounded to two decimals on new and
 * replace orders, and all messages are changed in place.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class SchonfeldTranslator extends AbstractTranslator
{
	ZConnection zconn;

    public SchonfeldTranslator()
    {
    	zconn = ZConnection.getInstance();
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
    	// When the TicketID has no ticket in the store, DeliverToCompID is left as it arrived.
    	Ticket ticket = zconn.getTicketStore().get(order.TicketID);
		if (ticket != null)
		{
			order.setDeliverToCompID(ticket.getOrder().getDeliverToCompID());
		}
		
		if(order.getDestinationName().equalsIgnoreCase("SHON_SIAC"))
			order.Price = roundTo2Dp(order.Price);
    	
        return order;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // The branches are exclusive. SHON_CANTOR and SHON_ATD must match exactly, while SHON_SIAC
        // ignores case.
        if(order.getDestinationName().equals("SHON_CANTOR"))
        	order.setDeliverToCompID("ESPD");
        else if(order.getDestinationName().equals("SHON_ATD"))
        	order.setDeliverToCompID("ATDB");
        else if(order.getDestinationName().equalsIgnoreCase("SHON_SIAC"))
        	order.Price=roundTo2Dp(order.Price);
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
    	Ticket ticket = zconn.getTicketStore().get(order.TicketID);
		if (ticket != null)
		{
			order.setDeliverToCompID(ticket.getOrder().getDeliverToCompID());
		}
    	
        return order;
    }
    
    private double roundTo2Dp(double price){
    	// Rounds to the nearest cent: 10.237 times 100 is about 1023.7, which rounds to 1024 and
    	// returns 10.24.
    	return (Math.round(price*100))/100.0;
    }
}
