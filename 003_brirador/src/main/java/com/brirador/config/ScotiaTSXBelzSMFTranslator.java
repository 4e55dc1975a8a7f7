/*
 * Builds on the parent's cancel-reject handling by pointing the reject at the latest cancel
 * recorded on its ticket.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.OrderCancel;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;

public class ScotiaTSXBelzSMFTranslator extends TSXBelzbergSMFTranslator
{
    public CancelReject setCancelRejectSpecificData(CancelReject rejMessage) throws Exception
    {
    	CancelReject message = super.setCancelRejectSpecificData(rejMessage);
    	// Unless a replace is pending, point the reject at the ticket's latest cancel.
    	String ticketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(message.getClOrdID());
    	Ticket tkt =  ZConnection.getTicketStore().get(ticketID);
    	if (tkt != null && !tkt.isReplaceRequested())
    	{
        	OrderCancel latestCxl = tkt.getLatestOrderCancel();
        	if (latestCxl != null)
        	{
        		message.setClOrdID(latestCxl.getClOrdID());
        	}
    	}
    	
		return message;
    }
}
