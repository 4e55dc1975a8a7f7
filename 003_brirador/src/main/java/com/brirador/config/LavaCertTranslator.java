/*
 * Fills in the deliver-to comp ID of new orders, replaces and cancels from the destination name of
 * each message. All three set methods share one helper and return the same message they were
 * given.
 */
package com.brirador.config;

import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LavaCertTranslator extends AbstractTranslator
{
    private void setDeliverToCompID(Message order)
    {
        //add destinationName
        try {
            String dest = order.getDestinationName();
            // Only the first underscore counts: "A_B_C" gives "B_C", "A_" gives an empty ID, and
            // with no underscore nothing is set. If anything in the block throws, the exception is
            // caught and the message is left as it was.
            int ii = dest.indexOf("_");
            if (ii != -1) {
                order.setDeliverToCompID(dest.substring(ii + 1));
            }
        } catch (Exception e) {}
    }

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		setDeliverToCompID(order);
		return order;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		setDeliverToCompID(order);
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		setDeliverToCompID(ordercancel);
		return ordercancel;
	}

}
