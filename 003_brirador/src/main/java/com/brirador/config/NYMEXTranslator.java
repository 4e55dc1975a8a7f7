/*
 * Sets TransactTime from SendingTime and a fixed DeliverToSubID on new orders, replaces and
 * cancels, in place; cancels also get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NYMEXTranslator extends AbstractTranslator{
    private static final String DELIVERTOSUB = "NXTEST1";

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        msg.TransactTime = msg.SendingTime;
        msg.setDeliverToSubID(DELIVERTOSUB);
        return msg;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        msg.TransactTime = msg.SendingTime;
        msg.setCxlType("");
        msg.setDeliverToSubID(DELIVERTOSUB);
        return msg;
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        msg.TransactTime = msg.SendingTime;
        msg.setDeliverToSubID(DELIVERTOSUB);
        return msg;
    }

    public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {
        // In FIX, ExecTransType 3 means Status and 0 means New, so status reports are passed on as
        // new execution reports; every other value is left as it is.
        if(msg.ExecTransType.equals("3")) {
           msg.ExecTransType = "0";
        }
        return msg;
    }
}
