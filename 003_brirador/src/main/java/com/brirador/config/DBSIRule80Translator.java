/*
 * Sets Rule80A to "Y" on outgoing orders and replaces. It rewrites a symbol "VIAb" with suffix "N"
 * to "VIA" with suffix "B" on orders, replaces and cancels. Cancels also get field 5848 copied
 * from the stored original order, blank TransactTime and CxlType, and an empty user-defined field
 * 47.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class DBSIRule80Translator extends AbstractTranslator {

    private final int ORDER_DATA_UDF_FIELD = 5848;

    public DBSIRule80Translator() {
        super();
    }

    /**
     * A new OrderCancel instance is passed in and specific fields
     * in the object can be modified.
     * @param msg
     * @return object
     * @throws java.lang.Exception
     */
    @Override
    public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception {
        // A missing ticket or order skips the copy, and only a non-empty value is carried over;
        // these first steps change the incoming cancel itself.
        Ticket ticket = ZConnection.getTicketStore().get(msg.TicketID);
        if (ticket != null) {
            ZOrder order = ticket.getOrder();
            if (order != null) {
                String cpId = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
                if (!cpId.equals("")) {
                    msg.setUserDefinedField(ORDER_DATA_UDF_FIELD, cpId);
                }
            }
        }
        msg.TransactTime = "";
        msg.CxlType = "";
        
        if (msg.Symbol.equals("VIAb") && msg.SymbolSfx.equals("N")) {
            msg = (OrderCancel) msg.copy();
            msg.Symbol = "VIA";
            msg.SymbolSfx = "B";
        }
        
        // This runs after the possible copy, so it lands on whichever object is returned.
        msg.setUserDefinedField(47, ""); // clear tag 47 on the cancel
        return msg;
    }

    @Override
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        ZOrder o;
        if (order.Symbol.equals("VIAb") && order.SymbolSfx.equals("N")) {
            o = (ZOrder) order.copy();
            o.Symbol = "VIA";
            o.SymbolSfx = "B";
        } else {
            o = order;
        }
        // Without the symbol rewrite, o is the caller's order, so Rule80A is set on the incoming
        // object itself; replaces behave the same way.
        o.Rule80A = "Y";
        return o;
    }

    @Override
    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        OrderReplace o;
        if (msg.Symbol.equals("VIAb") && msg.SymbolSfx.equals("N")) {
            o = (OrderReplace) msg.copy();
            o.Symbol = "VIA";
            o.SymbolSfx = "B";
        } else {
            o = msg;
        }
        o.Rule80A = "Y";
        return o;
    }
}
