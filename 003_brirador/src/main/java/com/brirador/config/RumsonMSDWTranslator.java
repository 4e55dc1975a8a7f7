/*
 * Forces Currency to USD on new and replace orders, and for sides 5 and 6 writes TAG_VAL into user
 * field 5700. The message is changed in place.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class RumsonMSDWTranslator extends AbstractTranslator
{
    private static final String TAG_VAL = "DBAB";

    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception
    {
        replace.Currency = "USD";

        // Side is compared as an exact string, so any other side, buy included, leaves field 5700
        // untouched.
        if (replace.Side.equals("5") || replace.Side.equals("6")) // short sell sides
        {
            replace.setUserDefinedField(5700, TAG_VAL);
        }

        return replace;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.Currency = "USD";

        if (order.Side.equals("5") || order.Side.equals("6")) // short sell sides
        {
            order.setUserDefinedField(5700, TAG_VAL);
        }

        return order;
    }
}
