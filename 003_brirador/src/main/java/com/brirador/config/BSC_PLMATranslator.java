/*
 * Fills order fields from the ticket store, editing the passed order in place. Each call finds the
 * ticket by the order's TicketID; if none is stored, the order is returned unchanged. New orders
 * take ClientID from the ID of the ticket's parent Wave. Replaces and cancels copy ClientID from
 * the order stored on the ticket.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class BSC_PLMATranslator extends AbstractTranslator
{
  /**
   * The connection is captured when the translator is built, and only its ticket store is used.
   */
  ZConnection zconn = ZConnection.getInstance();

  public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
  {
	  Ticket ticket = zconn.getTicketStore().get(order.TicketID);
    if(ticket != null)
    {
	    order.ClientID = ticket.getOrder().ClientID;
	    order.HandlInst = "1";
	    order.IDSource = "";

	    if(order.Side.equals("5")) // sell short
	    {
		    order.LocateReqd = "N";
	    }
    }

    return order;
  }

  public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
  {	
	  Ticket ticket = zconn.getTicketStore().get(order.TicketID);
    if(ticket != null)
    {
      order.ClientID = ticket.getOrder().ClientID;
      order.IDSource = "";
    }

    return order;
  }

  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
	  Ticket ticket = zconn.getTicketStore().get(order.TicketID);
	  if (ticket != null)
    {
    	// The parent is cast to Wave, so a parent of any other type throws ClassCastException.
    	order.ClientID = ((Wave)ticket.getParent()).getID();
    	order.HandlInst = "1";
  	  order.IDSource = "";

		  if(order.Side.equals("5")) // sell short
		  {
			  order.LocateReqd = "N";
		  }
    }  

    return order;
  }
}
