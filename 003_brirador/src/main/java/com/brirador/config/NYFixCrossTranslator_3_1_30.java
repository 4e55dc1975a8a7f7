package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 *
 * this translator handles those fix fields required by the cross and dot
 * gateways for NYFix.
 */
public class NYFixCrossTranslator_3_1_30 extends AbstractTranslator {

    /**
     * 
     * set the order field UserDefinedField[7112] to UDF1
     * @param order ZOrder to be sent to NYFix
     * @param ticket Ticket the order is a part of
     */
    void doUserField(ZOrder order, Ticket ticket) {
        // The basket is keyed here by getSymbol(), not the symbol with suffix. The ticket and the
        // basket entry are expected to be present.
        String sym = order.getSymbol();

        BasketSymbolStatus basketSymbolStatus = ticket.getBasket().getSymbol(sym);
        String udf1 = basketSymbolStatus.getUserDefinedField1();

        Log.debug("NYFixCrossTranslator", "dest", "Sym/Udf1::" + sym + "/" + udf1);

        // UDF1 is sent as is, with no quantity cap and no empty check.
        order.setUserDefinedField(7112, udf1);
    }

    void destProcess(ZOrder order, Ticket ticket) {
        String dest = order.getDestinationName();
        // dest is dereferenced directly, so a null destination name throws here.
        if (dest.equalsIgnoreCase("NYFIX_CROSS")) {
            order.setUserDefinedField(336, "CROSS");
        } else if (dest.equalsIgnoreCase("NYFIX_DOT")) {
            order.ExDestination = "";
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        String dest = msg.getDestinationName();
        Ticket ticket = ZConnection.getTicketStore().get(msg.getTicketID());

        if (!dest.equalsIgnoreCase("NYFIX_CROSS")) {
            doUserField(msg, ticket);
        }

        destProcess(msg, ticket);

        return msg;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        // Replaces are passed through unchanged.
        return msg;
    }
}
