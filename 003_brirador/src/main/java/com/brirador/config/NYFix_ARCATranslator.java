/*
 * Addresses new orders, replaces and cancels to DeliverToCompID TAL and DeliverToSubID ARCA,
 * setting both on the message passed in and returning that same object; no other field is touched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NYFix_ARCATranslator extends AbstractTranslator{

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        msg.setDeliverToCompID("TAL");
        msg.setDeliverToSubID("ARCA");
        return msg;
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        msg.setDeliverToCompID("TAL");
        msg.setDeliverToSubID("ARCA");
        return msg;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        msg.setDeliverToCompID("TAL");
        msg.setDeliverToSubID("ARCA");
        return msg;
    }
}
