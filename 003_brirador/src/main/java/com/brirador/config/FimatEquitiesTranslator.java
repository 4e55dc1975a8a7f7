package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Every order, cancel and replace is identified by its symbol with suffix under IDSource "4", with
 * TransactTime taken from SendingTime.
 */
public class FimatEquitiesTranslator extends AbstractTranslator {

    /**
     * This method provides an opportunity to set data that is specific to implementers
     * @param zorder
     */
    public TicketMessage setOrderSpecificData(ZOrder zorder) throws Exception {
        zorder.IDSource = "4";
        zorder.SecurityID = zorder.getSymbolWithSuffix();
        zorder.TransactTime = zorder.SendingTime;

        return zorder;
    }

    /**
     * This method provides an opportunity to set data that is specific to implementers
     * @param ordercancel
     */
    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception {
        ordercancel.IDSource = "4";
        ordercancel.SecurityID = ordercancel.getSymbolWithSuffix();
        ordercancel.TransactTime = ordercancel.SendingTime;
        // Only cancels have CxlType cleared.
        ordercancel.CxlType = "";
        return ordercancel;
    }

    /**
     * This method provides an opportunity to set data that is specific to implementers
     * @param orderReplace
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
        orderReplace.IDSource = "4";
        orderReplace.SecurityID = orderReplace.getSymbolWithSuffix();
        orderReplace.TransactTime = orderReplace.SendingTime;
        return orderReplace;
    }
}
