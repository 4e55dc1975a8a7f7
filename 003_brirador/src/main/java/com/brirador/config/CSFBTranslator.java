/*
 * Sets TransactTime to SendingTime on new orders, replaces and cancels. Each change is made on the
 * argument in place, and the same object is returned. Unlike its neighbours, it does not extend
 * AbstractTranslator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Translator for CSFB connection.
 */

public class CSFBTranslator {
    public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {
        z.TransactTime = z.SendingTime;
        return z;
    }

    public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {
        z.TransactTime = z.SendingTime;
        return z;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel z) throws Exception {
        z.TransactTime = z.SendingTime;
        return z;
    }
    
}
