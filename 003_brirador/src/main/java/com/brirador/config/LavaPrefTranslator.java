/*
 * Routes every new order, replace and cancel to the deliver-to comp ID "PREF". For new orders and
 * replaces whose OrdType is "P", the type is rewritten to "Q", ExecInst is cleared and
 * DiscretionDist is moved into DiscretionOffset. Other order types pass through with only the comp
 * ID set.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LavaPrefTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
        order.setDeliverToCompID("PREF");
	// The constant-first equals keeps a null OrdType from throwing, so such messages simply skip
	// the rewrite.
	if("P".equals(order.OrdType)){
		order.OrdType = "Q";
		order.ExecInst="";
		order.DiscretionOffset = order.DiscretionDist;
	}
        return order;
    }
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        order.setDeliverToCompID("PREF");
	if("P".equals(order.OrdType)){
		order.OrdType = "Q";
		order.ExecInst="";
		order.DiscretionOffset = order.DiscretionDist;
	}
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
    {
        ordercancel.setDeliverToCompID("PREF");
        return ordercancel;
    }

}
