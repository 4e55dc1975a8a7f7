/*
 * Sets OrigClOrdID on inbound executions and cancel rejects, using the inbound ticket that the
 * Inbox holds for the message's TicketID. Edits go onto a copy, which is returned. When no inbound
 * ticket exists, the message is returned as it came and an info line is logged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class OrigClordIDInboundTranslator extends AbstractTranslator
{
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		Ticket inboundTicket = Inbox.getInstance().getInboundTicket(exec.TicketID);
		if (inboundTicket == null)
		{
			Log.info("OrigClordIDInboundTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID "+exec.TicketID);
			return exec;
		}
		 
		Execution copy = (Execution) exec.copy();
		OrderReplace lastReplace = null;
		OrderCancel lastCancel = null;
		
		// OrdStatus must be non-null. Statuses 5 and 4 match the latest replace or cancel by
		// either its ClOrdID or its OrigClOrdID. Status 6 tries the latest replace's ClOrdID
		// first, then the latest cancel's. Status 8 takes the ticket's own ClOrdID, and any other
		// status leaves OrigClOrdID as copied.
		if (copy.OrdStatus.equals("5"))
		{
			lastReplace = inboundTicket.getLatestOrderReplace();
			if (lastReplace != null && (lastReplace.getClOrdID().equals(copy.getClOrdID()) || lastReplace.getOrigClOrdID().equals(copy.getClOrdID())))
				copy.OrigClOrdID = lastReplace.OrigClOrdID;
		}
		else if (copy.OrdStatus.equals("6"))
		{
			lastReplace = inboundTicket.getLatestOrderReplace();
			if (lastReplace != null && lastReplace.getClOrdID().equals(copy.getClOrdID()))
				copy.OrigClOrdID = lastReplace.OrigClOrdID;
			else
			{
				lastCancel = inboundTicket.getLatestOrderCancel();
				if (lastCancel != null && lastCancel.getClOrdID().equals(copy.getClOrdID()))
					copy.OrigClOrdID = lastCancel.getOrigClOrdID();				
			}
		}
		else if (copy.OrdStatus.equals("4"))
		{
			lastCancel = inboundTicket.getLatestOrderCancel();
			if (lastCancel != null && (lastCancel.getClOrdID().equals(copy.getClOrdID()) || lastCancel.getOrigClOrdID().equals(copy.getClOrdID())))
				copy.OrigClOrdID = lastCancel.getOrigClOrdID();
		}
		else if (copy.OrdStatus.equals("8"))
		{
			copy.OrigClOrdID = inboundTicket.getClOrdID();
		}
		
		return copy;
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject pCancelReject) throws Exception
	{
		Ticket inboundTicket = Inbox.getInstance().getInboundTicket(pCancelReject.TicketID);
		if (inboundTicket == null)
		{
			Log.info("OrigClordIDInboundTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID "+pCancelReject.TicketID);
			return pCancelReject;
		}
		
		CancelReject copy = (CancelReject) pCancelReject.copy();		
		// Unlike executions, a cancel reject takes the ticket's ClOrdID whatever its status.
		copy.OrigClOrdID = inboundTicket.getClOrdID();
		
		return copy;
	}
}
