package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class LongviewTranslator extends AbstractTranslator {

	public LongviewTranslator() {
		super();
	}
	
	/**
	 * Sets the Execution specific data.
	 */	 
	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception {
		
		// OrigClOrdID is taken from the order of the inbound ticket
		Inbox inbox;
		Ticket ticket;
		ZOrder order;
		short msgType;
		
		// inbound ticket for this execution
		inbox = Inbox.getInstance();
		// exec is returned unchanged when there is no inbound ticket, the last message type is
		// neither 3 nor 7, or the ticket has no order.
		ticket = inbox.getInboundTicket( exec.TicketID );
		if ( ticket != null ) {
			msgType = ticket.getLastMessageType();
			// only when the last message type is 3 or 7
			if ( msgType == 3 || msgType == 7 ) {
				order = ticket.getOrder();
				if ( order != null ) {
					// OrigClOrdID is taken from the inbound order's ClOrdID, not from the
					// execution.
					exec.OrigClOrdID = order.getClOrdID();
					Log.debug( "LongviewTranslator", "setExecutionSpecificData", "OrigClOrdID = " + exec.OrigClOrdID );
				}
			}
		}
		
		return exec;
	}

}
