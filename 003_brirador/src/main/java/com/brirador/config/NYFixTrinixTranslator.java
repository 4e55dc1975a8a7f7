/*
 * Prepares outbound orders, replaces and cancels on copies, so the caller's message is left
 * unchanged. Each copy gets DeliverToCompID CAPREGION, DeliverToSubID DOT and a SenderSubID that
 * TrinixConfigInfo looks up by the message's account. Executions and cancel rejects are addressed
 * by copying the SenderSubID of the ticket's stored order into TargetSubID, so replies go to the
 * sub ID the order was sent with.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class NYFixTrinixTranslator extends AbstractTranslator{
    
    /**
     * Singleton fetched when the translator is built and shared by all three outbound methods.
     */
    private TrinixConfigInfo configInfo = TrinixConfigInfo.getInstance();
    
    public NYFixTrinixTranslator() {
    }
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        OrderReplace msg1 = (OrderReplace) msg.copy();
        msg1.setDeliverToCompID("CAPREGION");
        msg1.setDeliverToSubID("DOT");
        msg1.SenderSubID = configInfo.getConfigData(msg1.Account);
        return msg1;
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        ZOrder msg1 = (ZOrder) msg.copy();
        msg1.setDeliverToCompID("CAPREGION");
        msg1.setDeliverToSubID("DOT");

        msg1.SenderSubID = "TRNX";
        msg1.SenderSubID = configInfo.getConfigData(msg1.Account);
        return msg1;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        OrderCancel msg1 = (OrderCancel) msg.copy();
        msg1.setDeliverToCompID("CAPREGION");
        msg1.setDeliverToSubID("DOT");
        msg1.SenderSubID = configInfo.getConfigData(msg1.Account);
        return msg1;
    }

    public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {
        // Executions and cancel rejects are changed in place; when the ticket is not in the ticket
        // store, TargetSubID stays as it arrived.
        Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
        if(ticket != null) {
           msg.TargetSubID = ticket.getOrder().SenderSubID;
        }
        return msg;
    }

    public CancelReject setCancelRejectSpecificData(CancelReject msg) throws Exception {
        Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
        if(ticket != null) {
           msg.TargetSubID = ticket.getOrder().SenderSubID;
        }
        return msg;
    }
}
