/*
 * Copies the inbound order's SenderSubID into TargetSubID on executions and cancel rejects,
 * changing the passed message in place. The order comes from the Inbox ticket for the message's
 * TicketID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundBloombergTranslator 
	extends AbstractTranslator
{
	private static final String className = "InboundBloombergTranslator";
	
    public InboundBloombergTranslator()
    {
    }
	
    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception {
		
		Inbox inb = Inbox.getInstance();
    	Ticket ticket = inb.getInboundTicket(exec.TicketID);
        	
    	// A missing ticket is logged at error level and the message is returned untouched; a
    	// ticket without an order returns it untouched with no log.
    	if (ticket == null) {
			Log.error(className, "setExecutionSpecificData()", "inbound ticket is null TicketID " + exec.TicketID);
			return exec;
        }
		
		ZOrder order = ticket.getOrder();
		if (order != null) {
			// The sub id the order arrived with is echoed back as the target sub id of the reply.
			exec.TargetSubID = order.SenderSubID;
    	}	
    	return exec;  	    
    }
	
    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception 
    {
		Inbox inb = Inbox.getInstance();
    	Ticket ticket = inb.getInboundTicket(reject.TicketID);
        	
    	if (ticket == null) {
			Log.error(className, "setCancelRejectSpecificData()", "inbound ticket is null TicketID " + reject.TicketID);
			return reject;
        }
		
		ZOrder order = ticket.getOrder();
		if (order != null) {
			// Same echo as for executions, so rejects route back to the same sub id as the order.
			reject.TargetSubID = order.SenderSubID;
    	}	
    	return reject; 	
	}	
}
