/*
 * Prepares messages for destination "Q" by writing fixed values onto them in place. New orders and
 * replaces get ExDestination "Q", currency JPY, HandlInst "2" and SecurityType "CS". Every message
 * kind, cancels included, takes TransactTime from its SendingTime and OnBehalfOfCompID "PR1". Each
 * method returns the message it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWQTranslatorBuySell extends AbstractTranslator {

    /**
     * Constructor for MSDWQTranslatorBuySell.
     */
    public MSDWQTranslatorBuySell() {
        super();
    }

    /**
     * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
        throws Exception {

        // The destination is a constant, so any ExDestination set earlier on the replace is
        // overwritten.
        orderReplace.ExDestination = "Q";

        orderReplace.Currency = "JPY";
        orderReplace.HandlInst = "2";
        orderReplace.SecurityType = "CS";
        // TransactTime is copied from SendingTime, so it holds whatever SendingTime holds when
        // this runs, including null.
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

        // A cancel keeps its existing destination, currency and security type, and only the
        // timestamp and on-behalf-of ID change.
        orderCancel.TransactTime = orderCancel.SendingTime;
        orderCancel.setOnBehalfOfCompID("PR1");

        return orderCancel;
    }
}
