/*
 * Makes orders and replaces expire at the end of the current day. Both set TimeInForce 5 and an
 * ExpireTime built by getExpireTime, then apply the same ExecInst and LocateReqd rules as
 * ISLDTranslator. Cancels are returned unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ISLD_TH_Translator extends AbstractTranslator {

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.TimeInForce = "5";
        order.ExpireTime = getExpireTime();
        if (order.OrdType.equals("P"))
            order.ExecInst = "P";
        else
            order.ExecInst = "N";
        if (order.Side.equals("5"))
            order.LocateReqd = "N";
        return order;

    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderreplace)
            throws Exception {
        orderreplace.TimeInForce = "5";
        orderreplace.ExpireTime = getExpireTime();
        if (orderreplace.OrdType.equals("P"))
            orderreplace.ExecInst = "P";
        else
            orderreplace.ExecInst = "N";
        if (orderreplace.Side.equals("5"))
            orderreplace.LocateReqd = "N";
        return orderreplace;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel)
            throws Exception {
        return ordercancel;
    }

    /**
     * The time in the result comes from the literal -23:59:59 text in the pattern, because digits,
     * dashes and colons are not SimpleDateFormat letters. Only yyyyMMdd is formatted from the
     * calendar, which uses the default time zone. So a call at any hour yields that day's date
     * followed by -23:59:59.
     */
    private String getExpireTime() {
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 23);
        now.set(Calendar.MINUTE, 59);
        now.set(Calendar.SECOND, 59);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-23:59:59");
        return sdf.format(now.getTime());

    }

}
