/*
 * Ties executions and cancel rejects to the inbound order's on-behalf-of ids. It sets
 * DeliverToCompID and DeliverToSubID from the order's OnBehalfOfCompID and OnBehalfOfSubID. It
 * changes the passed message in place and returns that same object. The symbol-recomposing
 * translators use it as their first step. A missing ticket or order is logged at info level, and
 * the message is returned unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class InboundOnBehalfOfTranslator
    extends AbstractTranslator
{
   /**
    * Runtime class name, so a subclass logs under its own name.
    */
   final String className = this.getClass().getName();
    /* tie execution to onbehalfof ids thats its tied to by getting them from inbound order
        needs compid, sub id 
    */
    
    public InboundOnBehalfOfTranslator() {
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception {
        Inbox inb = Inbox.getInstance();
        Ticket ticket = inb.getInboundTicket(exec.TicketID);

        // Logged at info level only; callers still get the message back and go on with their own
        // steps.
        if (ticket == null) {
            Log.info(className,"setExecutionSpecificData", "inbound ticket is null TicketID " + exec.TicketID);
            return exec;
        }

	    ZOrder order = ticket.getOrder();
        if (order != null) {

            // Only the comp and sub ids are set here; DeliverToLocationID is left as it was.
            exec.setDeliverToCompID(order.getOnBehalfOfCompID());
            exec.setDeliverToSubID(order.getOnBehalfOfSubID());
        }else{
            Log.info(className,"setExecutionSpecificData", "orig order is null, order.TicketID = " + exec.TicketID);
        }

        return exec;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception {

	    Inbox inb = Inbox.getInstance();
        Ticket ticket = inb.getInboundTicket(reject.TicketID);

        if (ticket == null) {
            Log.info(className,"setCancelRejectSpecificData", "inbound ticket is null TicketID " + reject.TicketID);
            return reject;
        }


	    ZOrder order = ticket.getOrder();
        if (order != null) {
            reject.setDeliverToCompID(order.getOnBehalfOfCompID());
            reject.setDeliverToSubID(order.getOnBehalfOfSubID());
        }else{
            Log.info(className,"setCancelRejectSpecificData", "orig order is null, order.TicketID = " + reject.TicketID);
        }

        return reject;
    }
}
