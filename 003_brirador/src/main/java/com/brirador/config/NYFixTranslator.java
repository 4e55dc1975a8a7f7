/*
 * Routes new orders, replaces and cancels by setting DeliverToCompID CAPREGION and DeliverToSubID
 * DOT and clearing TransactTime, all on the message passed in. Replaces also take the ClOrdID of
 * the original order held in the inbound ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class NYFixTranslator extends AbstractTranslator{

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        ZOrder ord = null;
        // The lookup is keyed by the replace's TicketID; with no ticket or no stored order, the
        // ClOrdID is left unchanged.
        Ticket ticket = ZConnection.getInboundTicketStore().get(msg.TicketID);
        if(ticket != null) {
            ord = ticket.getOrder();
        }
        if(ord != null) {
           msg.setClOrdID(ord.getClOrdID());
        }
        msg.setDeliverToCompID("CAPREGION");
        msg.setDeliverToSubID("DOT");
        
        msg.TransactTime = "";
        return msg;
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        msg.setDeliverToCompID("CAPREGION");
       	msg.setDeliverToSubID("DOT");
       
        msg.TransactTime = "";
        return msg;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        msg.setDeliverToCompID("CAPREGION");
        msg.setDeliverToSubID("DOT");
        
        msg.TransactTime = "";
        return msg;
    }
}
