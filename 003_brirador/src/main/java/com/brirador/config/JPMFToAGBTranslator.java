/*
 * Sets TransactTime on outbound orders and replaces from SendingTime, trimmed at its last '-' when
 * TimeInForce is "6". Cancels take SendingTime unchanged and have CxlType cleared. All messages
 * are altered in place.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMFToAGBTranslator extends AbstractTranslator {

    public JPMFToAGBTranslator() {
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace or_t) throws Exception {

        if (or_t.TimeInForce.equals("6")) {
            or_t.TransactTime = removeHourMin(or_t.SendingTime);
        } else {
            or_t.TransactTime = or_t.SendingTime;
        }
        return (TicketMessage) (or_t);
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel oc_t) throws Exception {

        oc_t.TransactTime = oc_t.SendingTime;
        oc_t.setCxlType("");
        return (TicketMessage) (oc_t);
    }

    public TicketMessage setOrderSpecificData(ZOrder zo_t) throws Exception {
        if (zo_t.TimeInForce.equals("6")) {
            zo_t.TransactTime = removeHourMin(zo_t.SendingTime);
        } else {
            zo_t.TransactTime = zo_t.SendingTime;
        }
        return (TicketMessage) (zo_t);
    }


    /**
     * Keeps everything before the last '-': "a-b-c" becomes "a-b". With no '-', lastIndexOf gives
     * -1 and substring throws StringIndexOutOfBoundsException.
     */
    private String removeHourMin(String sendingTime) {
        return (sendingTime.substring(0, sendingTime.lastIndexOf("-")));
    }

}
