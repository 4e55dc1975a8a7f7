/*
 * Stamps a fixed DeliverToSubID on new orders, replaces and cancels and clears TransactTime,
 * changing each message in place. Replaces also take the ClOrdID of the original order held in the
 * inbound ticket store.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class NYFixTraderTranslator extends AbstractTranslator{
    private static final String DELIVER_TO_SUB_ID = "BOONEW";
    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        ZOrder zOrder = null;
        // If there is no inbound ticket or stored order for this TicketID, the replace keeps the
        // ClOrdID it already carried.
        Ticket ticket = ZConnection.getInboundTicketStore().get(msg.TicketID);
        if(ticket != null) {
            zOrder = ticket.getOrder();
        }
        
        if(zOrder != null) {
           msg.setClOrdID(zOrder.getClOrdID());
        }
 
        // Set whether or not the ClOrdID lookup succeeded.
        msg.setDeliverToSubID(DELIVER_TO_SUB_ID);
        
        msg.TransactTime = "";
        return msg;
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {     
       msg.setDeliverToSubID(DELIVER_TO_SUB_ID);
       
       msg.TransactTime = "";
       return msg;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        msg.setDeliverToSubID(DELIVER_TO_SUB_ID);
       
        msg.TransactTime = "";
        return msg;
    }
}
