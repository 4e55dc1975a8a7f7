/*
 * Works like CapisTranslator but writes the inbound order's ClOrdID into SecurityDesc instead of
 * Text. It also sets TransactTime from SendingTime on new orders, replaces and cancels. All
 * changes are made on the argument itself, which is what each method returns.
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
public class CapisTranslatorFix42 extends AbstractTranslator {
    public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {
        z.TransactTime = z.SendingTime;
        return z;
    }

    /**
     * The ClOrdID comes from the inbound ticket that the outbound ticket's basket holds for the
     * same symbol. If either ticket is missing, SecurityDesc is left as it was. TransactTime is
     * set afterwards on every path.
     */
    public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {
        Ticket t = ZConnection.getTicketStore().get(z.TicketID);
        if (t != null) {
            Basket b = t.getBasket();
            // Currently using original order to tag ClOrdID of inbound order to field "Security Description" of outbound order
            Ticket it = b.getInboundTicketBySymbol(t.getSymbol());
            if (it != null) {
                ZOrder iz = it.getOrder();
            	z.SecurityDesc = iz.getClOrdID();
        		Log.info("CapisTranslator", "setOrderSpecificData", "ClOrdID on inbound ticket: " + z.SecurityDesc);
            }
            else {
        		Log.info("CapisTranslator", "setOrderSpecificData", "InboundTicket is null");
            }
        }
        else {
    		Log.info("CapisTranslator", "setOrderSpecificData", "Ticket was null");
        }
        z.TransactTime = z.SendingTime;
        return z;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel z) throws Exception {
        z.TransactTime = z.SendingTime;
        return z;
    }
}
