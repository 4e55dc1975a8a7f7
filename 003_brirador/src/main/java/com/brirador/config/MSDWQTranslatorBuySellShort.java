/*
 * Writes fixed values for destination "Q" onto outgoing messages in place. New orders and replaces
 * get ExDestination "Q", currency JPY, HandlInst "2" and SecurityType "CS". Cancels, like the
 * other two kinds, take TransactTime from SendingTime and OnBehalfOfCompID "PR1". The message
 * passed in is the one returned.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWQTranslatorBuySellShort extends AbstractTranslator {

    /**
     * Constructor for MSDWQTranslatorBuySellShort.
     */
    public MSDWQTranslatorBuySellShort() {
        super();
    }

    /**
     * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
        throws Exception {

        // Earlier ExDestination values on the replace are replaced by the constant "Q".
        orderReplace.ExDestination = "Q";

        orderReplace.Currency = "JPY";
        orderReplace.HandlInst = "2";
        orderReplace.SecurityType = "CS";
        // TransactTime takes the value SendingTime has at this moment, null included, rather than
        // a fresh clock reading.
        orderReplace.TransactTime = orderReplace.SendingTime;
        orderReplace.setOnBehalfOfCompID("PR1");

        return orderReplace;
    }

    /**
     * @see AbstractTranslator#setOrderSpecificData(ZOrder)
     */
    public TicketMessage setOrderSpecificData(ZOrder zOrder)
        throws Exception {

        zOrder.ExDestination = "Q";

        zOrder.Currency = "JPY";
        zOrder.HandlInst = "2";
        zOrder.SecurityType = "CS";
        zOrder.TransactTime = zOrder.SendingTime;
        zOrder.setOnBehalfOfCompID("PR1");

        return zOrder;
    }

    /**
     * @see AbstractTranslator#setOrderCancelSpecificData(OrderCancel)
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
        throws Exception {

        // Only the timestamp copy and on-behalf-of ID are applied to a cancel, and its other
        // fields pass through.
        orderCancel.TransactTime = orderCancel.SendingTime;
        orderCancel.setOnBehalfOfCompID("PR1");

        return orderCancel;
    }
}
