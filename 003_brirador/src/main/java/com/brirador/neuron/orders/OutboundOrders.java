/*
 * Handles responses for outbound orders. Acknowledgements and order rejects are delegated to
 * InboundOrders. Cancel rejects for a ticket's pending cancel or replace are built here, then
 * either sent as manual cancel rejects through the connection's transaction manager or executed on
 * the ticket.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderReplace;
import com.brirador.sahara.communicator.ZConnection;

import java.util.ArrayList;
import java.util.List;

public class OutboundOrders
{
	/**
	 * Acknowledges any ticket that is currently pending acknowledgement or pending new.
	 * @return A list of Exceptions, one for each acknowledgement that could not take place.
	 */
	public static List acknowledgeTickets(Ticket ticketsToAck[])
	{
		return InboundOrders.acknowledgeTickets(ticketsToAck);
	}
	
	public static void rejectOrders(Ticket tickets[])
	{
		InboundOrders.rejectOrders(tickets);
	}
	
	/**
	 * Runs synchronously and returns the collected Throwables, unlike the ProgressAction version
	 * in InboundOrders; a pending cancel is tested before a pending replace.
	 */
	public static List rejectCancelReplaces(Ticket tickets[])
	{
		ArrayList errorList = new ArrayList();

		Ticket ticket=null;

		for (int i = 0; i < tickets.length; i++)
		{
			ticket = tickets[i];

			try
			{
				if (ticket.isCancelRequested())
					sendCancelReject(ticket, true);
				else if (ticket.isReplaceRequested())
					sendCancelReject(ticket, false);
				else
					throw new TicketException("Ticket '" + ticket.getID() + "' has no cancel or replace request pending.");
			}
			catch(Throwable e)
			{
				errorList.add(e);
			}
		}
		
		return errorList;
	}
	

	public static void sendCancelReject    (Ticket ticket,boolean isCxlReq) throws java.lang.Throwable
	{
		// isCxlReq is true for a pending cancel and false for a pending replace. The reject is
		// stamped with PAPER as sender, the ticket's TargetCompID as sender sub ID and a fixed
		// text before it goes to manualCancelReject.
		CancelReject cxc = ticket.createCancelReject(isCxlReq);
		
		cxc.SenderCompID = "PAPER";
		cxc.SenderSubID = ticket.getTargetCompID();
		cxc.Text = "ManualReject";
		
		ZConnection zcon = ZConnection.getInstance();
		zcon.getTransactionManager().manualCancelReject(cxc, null, true, false);
	}
	
	/**
	 * Executes the reject on the ticket itself instead of sending it through the transaction
	 * manager.
	 */
	public static void sendCancelReject    (Ticket ticket,OrderReplace orx) throws TicketException
	{
		CancelReject cxc = ticket.createCancelReject(orx);
		
		ticket.execute(cxc,true);
	}
}
