/*
 * Sets ClientID on new orders, replaces and cancels from the message's TargetCompID. "BSPT" gives
 * "NIEDBEARPG" and "BEST" gives "NIEDGEMPG"; any other target, including null, leaves ClientID as
 * it was. All three setters apply the same mapping.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NiederhofferToBearTranslator extends AbstractTranslator {
    public TicketMessage setOrderSpecificData(ZOrder ticket) throws Exception {
        String target = ticket.TargetCompID;
        // The literal is the receiver of equals, so a null TargetCompID falls through without
        // throwing.
        if ("BSPT".equals(target)) {
            ticket.ClientID = "NIEDBEARPG";
        } else if ("BEST".equals(target)) {
            ticket.ClientID = "NIEDGEMPG";
        }
        return ticket;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace ticket) throws Exception {
        String target = ticket.TargetCompID;
        if ("BSPT".equals(target)) {
            ticket.ClientID = "NIEDBEARPG";
        } else if ("BEST".equals(target)) {
            ticket.ClientID = "NIEDGEMPG";
        }
        return ticket;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ticket) throws Exception {
        String target = ticket.TargetCompID;
        if ("BSPT".equals(target)) {
            ticket.ClientID = "NIEDBEARPG";
        } else if ("BEST".equals(target)) {
            ticket.ClientID = "NIEDGEMPG";
        }
        return ticket;
    }
}
