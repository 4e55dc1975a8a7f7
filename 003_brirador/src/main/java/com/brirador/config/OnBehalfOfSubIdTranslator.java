/*
 * Readdresses copies of execution and cancel-reject reports to the inbound order's
 * OnBehalfOfCompID and OnBehalfOfSubID. The order is found through the Inbox singleton by
 * TicketID. Executions with ExecType A, 6 or 0 also have their Text cleared.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class OnBehalfOfSubIdTranslator extends AbstractTranslator {

    public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
        Execution copy = (Execution) execution.copy();
        // Text is cleared on the copy before the ticket lookup, so a missing ticket returns the
        // received report with its Text intact.
        if (copy.ExecType.equals("A") || copy.ExecType.equals("6") || copy.ExecType.equals("0")) {
            copy.Text = "";
        }
		Ticket ticket = Inbox.getInstance().getInboundTicket(execution.TicketID);
		if (ticket == null) {
			Log.info("OnBehalfOfSubIdTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID " + execution.TicketID);
            return execution;
        }
        ZOrder order = ticket.getOrder();
        // Without an order, the copy is still returned after logging, carrying only the Text
        // change; the location field is not set in either case.
        if (order != null) {
            copy.setDeliverToCompID(order.getOnBehalfOfCompID());
            copy.setDeliverToSubID(order.getOnBehalfOfSubID());
        } else {
            Log.info("OnBehalfOfSubIdTranslator", "setExecutionSpecificData", "orig order is null, order.TicketID = " + execution.TicketID);
        }
        return copy;
    }

    /**
     * Same flow as for executions, without the Text rule.
     */
    public CancelReject setCancelRejectSpecificData(CancelReject reject) throws Exception {
        CancelReject copy = (CancelReject) reject.copy();
		Ticket ticket = Inbox.getInstance().getInboundTicket(reject.TicketID);
		if (ticket == null) {
			Log.info("OnBehalfOfSubIdTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID " + reject.TicketID);
            return reject;
        }
        ZOrder order = ticket.getOrder();
        if (order != null) {
            copy.setDeliverToCompID(order.getOnBehalfOfCompID());
            copy.setDeliverToSubID(order.getOnBehalfOfSubID());
        } else {
            Log.info("OnBehalfOfSubIdTranslator", "setCancelRejectSpecificData", "orig order is null, order.TicketID = " + reject.TicketID);
        }
        return copy;
    }
}
