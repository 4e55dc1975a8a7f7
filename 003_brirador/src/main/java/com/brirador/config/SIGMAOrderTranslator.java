/*
 * Marks new and replace orders whose OrdType is 1 or 2 by setting ExDestination to a semicolon and
 * user field 1107 to 1. Other order types and all cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SIGMAOrderTranslator extends AbstractTranslator
{
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // OrdType is matched as an exact string, so any value other than 1 or 2 skips both fields.
        if (order.OrdType.equals("1") || order.OrdType.equals("2"))
        {
            order.ExDestination = ";";
            order.setUserDefinedField(1107, "1");
        }

        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        if (order.OrdType.equals("1") || order.OrdType.equals("2"))
        {
            order.ExDestination = ";";
            order.setUserDefinedField(1107, "1");
        }

        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
        // nothing extra needs to be done
        return order;
    }
}
