/*
 * Before handing off to Fix40Translator, this sets DeliverToCompID on the execution or cancel
 * reject from the inbound order's OnBehalfOfCompID. Whenever TargetCompID is "JAG", ignoring case,
 * it also sets ExecBroker to "ESPX". Both changes are made on the passed message itself, not on a
 * copy.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;

public class Inbound40KeyTranslator
    extends Fix40Translator
{
    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception {
        Inbox inb = Inbox.getInstance();
        Ticket ticket = inb.getInboundTicket(exec.TicketID);
        if (ticket != null) {
	    ZOrder order = ticket.getOrder();
            if (order != null) {
                exec.setDeliverToCompID( order.getOnBehalfOfCompID());
            }
        }
            
        // TargetCompID must be non-null or this throws; the broker override runs whether or not a
        // ticket or order was found.
        if (exec.TargetCompID.equalsIgnoreCase("JAG"))
            exec.ExecBroker = "ESPX";
 
        return super.setExecutionSpecificData(exec);
    }
    
    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws  Exception 
    {
         Inbox inb = Inbox.getInstance();
         Ticket ticket = inb.getInboundTicket(reject.TicketID);
         if (ticket != null)
         {
            ZOrder order = ticket.getOrder();
            if (order != null)
              reject.setDeliverToCompID( order.getOnBehalfOfCompID());
         }

         if (reject.TargetCompID.equalsIgnoreCase("JAG"))
              reject.ExecBroker = "ESPX";

         // Delegates only after both changes, so the parent handling sees the updated
         // DeliverToCompID and ExecBroker.
         return super.setCancelRejectSpecificData(reject);
    }
 
}
