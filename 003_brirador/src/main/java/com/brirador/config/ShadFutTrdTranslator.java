/*
 * Sets HandlInst to 1 on every new and replace order, changing the message in place. Cancels are
 * returned untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class ShadFutTrdTranslator extends AbstractTranslator
{
    private static final String className = "ShadFutTrdTranslator";
    private static final String ONE = "1";

    public ShadFutTrdTranslator()
    {
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // The value is always overwritten, whatever HandlInst the order arrived with.
        order.HandlInst = ONE;
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        order.HandlInst = ONE;
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
    	return order;
    }
}
