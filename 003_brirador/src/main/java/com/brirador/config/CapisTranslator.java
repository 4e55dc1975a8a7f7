/*
 * Tags each outgoing new order with the ClOrdID of its matching inbound order, placed in Text.
 * Replaces and cancels are returned untouched.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

// Translator for Capis connection.
public class CapisTranslator extends AbstractTranslator {
    public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {
        return z;
    }

    /**
     * The outbound ticket is found by the order's TicketID. Its basket then supplies the inbound
     * ticket with the same symbol, whose order's ClOrdID is written into Text on the argument
     * without copying. If either ticket is missing, the order is returned unchanged apart from an
     * info log line.
     */
    public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(z.TicketID);
        if (t != null) {
            Basket b = t.getBasket();
            // Currently using original order to tag ClOrdID of inbound order to field "Text" of outbound order
            Ticket it = b.getInboundTicketBySymbol(t.getSymbol());
            if (it != null) {
                ZOrder iz = it.getOrder();
            	z.Text = iz.getClOrdID();
        		Log.info("CapisTranslator", "setOrderSpecificData", "ClOrdID on inbound ticket: " + z.Text);
            }
            else {
        		Log.info("CapisTranslator", "setOrderSpecificData", "InboundTicket is null");
            }
        }
        else {
    		Log.info("CapisTranslator", "setOrderSpecificData", "Ticket was null");
        }
        return z;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel z) throws Exception {
        return z;
    }
}
