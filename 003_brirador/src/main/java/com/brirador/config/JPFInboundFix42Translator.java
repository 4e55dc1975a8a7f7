/*
 * Orders, replaces and cancels get TransactTime copied from SendingTime. Executions and cancel
 * rejects are addressed back using the inbound ticket kept in the Inbox. Executions also pass
 * LastPx and AvgPx through Fields.format_double with 4 and swap currency GBX for GBp. On a copy,
 * they fold the symbol suffix into Symbol and set OrderID to the ticket ID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;

public class JPFInboundFix42Translator extends AbstractTranslator {

    private static final String VALID_CURRENCY = "GBp";
    private static final String INVALID_CURRENCY = "GBX";

    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {
        or_t.TransactTime = or_t.SendingTime;
        return (TicketMessage) (or_t);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel oc_t) throws Exception {
        oc_t.TransactTime = oc_t.SendingTime;
        return (TicketMessage) (oc_t);
    }

    public TicketMessage setOrderSpecificData(ZOrder zo_t) throws Exception {
        zo_t.TransactTime = zo_t.SendingTime;
        return (TicketMessage) (zo_t);
    }

    public TicketMessage setExecutionSpecificData(Execution ex_t) throws Exception {
        Inbox m_inbox = Inbox.getInstance();
        // OnBehalfOfCompID is set from the inbound order's DeliverToCompID only when the Inbox
        // holds a ticket for this ID; otherwise it stays as received.
        Ticket o_ticket = m_inbox.getInboundTicket(ex_t.TicketID);
        if (o_ticket != null) {
            ex_t.setOnBehalfOfCompID(o_ticket.getOrder().getDeliverToCompID());
        }
        ex_t.LastPx = Fields.format_double(ex_t.LastPx, 4);
        ex_t.AvgPx = Fields.format_double(ex_t.AvgPx, 4);
        // The OnBehalfOfCompID, price and currency changes land on ex_t itself, while the symbol
        // and OrderID changes below go only on the copy.
        if (ex_t.Currency.equals(INVALID_CURRENCY)) {
            ex_t.Currency = VALID_CURRENCY;
        }

        Execution outgoing = (Execution) ex_t.copy();
        outgoing.Symbol = outgoing.getSymbolWithSuffix();
        // Cleared so the returned message carries the suffix only inside Symbol.
        outgoing.SymbolSfx = "";
        // OrderID carries the ticket ID
        outgoing.setOrderID(outgoing.TicketID);
        return (TicketMessage) (outgoing);
    }


    public CancelReject setCancelRejectSpecificData(CancelReject cr_t) throws Exception {
        Inbox m_inbox = Inbox.getInstance();
        Ticket o_ticket = m_inbox.getInboundTicket(cr_t.TicketID);
        if (o_ticket != null) {
            cr_t.setOnBehalfOfCompID(o_ticket.getOrder().getDeliverToCompID());
        }

        // As with executions, OrderID is set on a copy, so cr_t keeps its own OrderID.
        CancelReject copy_cr_t=(CancelReject)cr_t.copy();
        // OrderID carries the ticket ID
        copy_cr_t.OrderID=copy_cr_t.TicketID;
        return copy_cr_t;
    }

}
