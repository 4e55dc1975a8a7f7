/*
 * Routes every new order, replace and cancel to the fixed deliver-to comp ID "CLBK". New orders
 * and replaces also get ExecInst "Q". Each method edits and returns the message it receives.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LavaClbkTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		order.setDeliverToCompID("CLBK");
		order.ExecInst="Q";
		return order;
	}
        public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
        {
                order.setDeliverToCompID("CLBK");
		order.ExecInst="Q";
                return order;
        }

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		// Cancels get the comp ID only, and their ExecInst is left untouched.
		ordercancel.setDeliverToCompID("CLBK");
		return ordercancel;
	}
}
