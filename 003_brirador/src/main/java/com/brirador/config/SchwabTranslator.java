/*
 * Stamps a fixed OnBehalfOfCompID on every new, replace and cancel order. New and replace orders
 * also get ExecInst set to 1, overwriting any value, and a MinQty of zero is turned into -1. Each
 * message is changed in place.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SchwabTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        order.setOnBehalfOfCompID("LEGG");
        order.ExecInst = "1";

        if (order.MinQty == 0)
        {
        	order.MinQty = -1;
        }
     
        return order;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.setOnBehalfOfCompID("LEGG");
        order.ExecInst = "1";

        if (order.MinQty == 0)
        {
        	order.MinQty = -1;
        }
        
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
        order.setOnBehalfOfCompID("LEGG");
        
        return order;
    }
}
