/*
 * Applies ExecInst and LocateReqd rules to orders and replaces and passes cancels through
 * unchanged; ISLDTranslator_AfterHours builds on it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ISLDTranslator extends AbstractTranslator {

    public ISLDTranslator() {
    }

    /**
     * ExecInst becomes P for order type P and N otherwise, overwriting any incoming value. Only
     * Side 5 sets LocateReqd N, so a Side 6 order keeps what it had.
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        if (order.OrdType.equals("P"))
            order.ExecInst = "P";
        else
            order.ExecInst = "N";
        if (order.Side.equals("5"))
            order.LocateReqd = "N";
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace) throws Exception {
        if (orderreplace.OrdType.equals("P"))
            orderreplace.ExecInst = "P";
        else
            orderreplace.ExecInst = "N";
        if (orderreplace.Side.equals("5"))
            orderreplace.LocateReqd = "N";
        return orderreplace;
    }

    /**
     * Returns the cancel as given, with no field changes.
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
        return ordercancel;
    }
}
