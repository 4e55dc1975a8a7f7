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
 * this translator handles those fix fields required by the Cross
 * gateway for NYFix.
 */
public class NYFixCrossTranslator extends AbstractTranslator {
    // destinations
    private static final String NYFIX_DIRECT = "NYFIX_DIRECT+";
    private static final String NYFIX_DOT = "NYFIX_DOT";
    private static final String NYFIX_CROSS = "NYFIX_CROSS";
    private static final String className = "NYFixCrossTranslator";

    /**
     * set the order field UserDefinedField[7112] to the quantity if qty less than UDF1,
     * otherwise UserDefinedField[7112] is set to UDF1
     *
     * @param order ZOrder to be sent to NYFix
     * @param ticket Ticket the order is a part of
     */
    void doUserField(ZOrder order, Ticket ticket) {
        // The ticket comes from a store lookup and can be null. Then 7112 is left unset.
        if (order == null || ticket == null) {
            //log error and return
            Log.error(className, "doUserField()", "null params ord =" + order + " tic= " + ticket);
            return;
        }
        String symbol = order.getSymbolWithSuffix();
        BasketSymbolStatus basketSymbolStatus = ticket.getBasket().getSymbol(symbol);
        // A symbol missing from the basket is skipped without logging.
        if (basketSymbolStatus == null) {
            return;
        }
        String udf1 = basketSymbolStatus.getUDF("UDF1");

        if (udf1 == null || udf1.length() <= 0) {
            Log.error(className, "UDF1 empty for symbol = ", symbol);
            return;
        }

        Log.debug(className, "dest", "Sym/Udf1::" + symbol + "/" + udf1);
        try {
        // 7112 is the smaller of OrderQty and UDF1. Example: UDF1 "1000" with qty 500 gives "500",
        // and qty 1500 gives "1000". A non-numeric UDF1 is logged and leaves 7112 unset.
        long maxUserQty = Long.parseLong(udf1);
        if (order.OrderQty < maxUserQty) {
            order.setUserDefinedField(7112, Long.toString(order.OrderQty));
        } else {
            // At or above the cap, UDF1's own text is sent, not a reformatted number.
            order.setUserDefinedField(7112, udf1);
        }

        } catch (NumberFormatException nfe) {
            Log.error(className, "doUserField()", nfe);
        }

    }
    
    /**
    * set the order field UserDefinedField[7112] to the quantity if qty less than UDF1,
    * otherwise UserDefinedField[7112] is set to UDF1
    *
    * @param order OrderReplace to be sent to NYFix
    * @param ticket Ticket the order is a part of
    */
    void doUserField(OrderReplace order, Ticket ticket) {
        if (order == null || ticket == null) {
            //log error and return
            Log.error(className, "doUserField()", "null params ord =" + order + " tic= " + ticket);
            return;
        }

        // Same cap rule as the ZOrder overload, checked against the replace's OrderQty.
        String symbol = order.getSymbolWithSuffix();
        BasketSymbolStatus basketSymbolStatus = ticket.getBasket().getSymbol(symbol);
        if (basketSymbolStatus == null) {
            return;
        }
        String udf1 = basketSymbolStatus.getUDF("UDF1");

        if (udf1 == null || udf1.length() <= 0) {
            Log.error(className, "UDF1 empty for symbol = ", symbol);
            return;
        }

        Log.debug(className, "dest", "Sym/Udf1::" + symbol + "/" + udf1);
        try {
        long maxUserQty = Long.parseLong(udf1);
        if (order.OrderQty < maxUserQty) {
            order.setUserDefinedField(7112, Long.toString(order.OrderQty));
        } else {
            order.setUserDefinedField(7112, udf1);
        }

        } catch (NumberFormatException nfe) {
            Log.error(className, "doUserField()", nfe);
        }

    }
/**
 * Set the fix fields appropriate to the destination for
 * the cases of cross, dot and direct.
 * @param order the ZOrder to process
 */
void destProcess(ZOrder order) {
        // Cross sets tag 336 to "CROSS", dot clears ExDestination, and direct sets 6110 to "Y".
        // Direct matches only a name equal to NYFIX_DIRECT, including its trailing "+". A null or
        // other destination matches none and changes nothing.
        String dest = order.getDestinationName();
        if(NYFIX_CROSS.equalsIgnoreCase(dest)) {
            order.setUserDefinedField(336, "CROSS");
        } else if(NYFIX_DOT.equalsIgnoreCase(dest)) {
            order.ExDestination = "";
        } else if(NYFIX_DIRECT.equalsIgnoreCase(dest)) {
            //set for any handling of direct destination here
            order.setUserDefinedField(6110, "Y");
        }
    }
/**
 * Set the fix fields appropriate to the destination for
 * the cases of cross, dot and direct.
 * @param order the OrderReplace to process
 */
void destProcess(OrderReplace order) {
        // Same destination rules as the ZOrder overload, applied to replaces.
        String dest = order.getDestinationName();
        if(NYFIX_CROSS.equalsIgnoreCase(dest)) {
            order.setUserDefinedField(336, "CROSS");
        } else if(NYFIX_DOT.equalsIgnoreCase(dest)) {
            order.ExDestination = "";
        } else if(NYFIX_DIRECT.equalsIgnoreCase(dest)) {
            //set for any handling of direct destination here
            order.setUserDefinedField(6110, "Y");
        }
    }

    public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
        String dest = msg.getDestinationName();
        Ticket ticket = ZConnection.getTicketStore().get(msg.getTicketID());

        // Cross orders get no 7112 cap. Every other destination, including null, goes through
        // doUserField.
        if (!NYFIX_CROSS.equalsIgnoreCase(dest)) {
            doUserField(msg, ticket);
        }

        destProcess(msg);

        return msg;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception {
        String dest = msg.getDestinationName();
        Ticket ticket = ZConnection.getTicketStore().get(msg.getTicketID());
        // Replaces follow the same cross exclusion as new orders.
        if (!NYFIX_CROSS.equalsIgnoreCase(dest)) {
            doUserField(msg, ticket);
        }
        destProcess(msg);
        return msg;
    }
}
