/*
 * Adjusts messages in place and returns the argument. Cancels get CxlType blanked, and new and
 * replace orders get MaxFloor normalized.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class TALTranslator extends AbstractTranslator {

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception {
        // Any MaxFloor of zero or below becomes -1: 0 or -100 gives -1, while 500 stays 500.
        if (order.MaxFloor <= 0) {
            order.MaxFloor = -1L;
        }
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception {
        order.setCxlType("");
        return order;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        if (order.MaxFloor <= 0) {
            order.MaxFloor = -1L;
        }
        return order;
    }
}
