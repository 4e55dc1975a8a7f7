/*
 * Sets fixed delivery routing on outgoing messages in place: every new order, replace and cancel
 * gets DeliverToSubID "ARCA". Replaces and cancels also get DeliverToCompID "TAL2", which new
 * orders do not receive, and each hook returns the object it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BlaylockNYFIXTranslator extends AbstractTranslator
{
	public BlaylockNYFIXTranslator() {}

	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder zorder)
			throws java.lang.Exception
	{
		zorder.setDeliverToSubID("ARCA");
		return zorder;
	}

	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
			OrderReplace orderReplace)
			throws java.lang.Exception
	{
		orderReplace.setDeliverToSubID("ARCA");
		orderReplace.setDeliverToCompID("TAL2");
		return orderReplace;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(
			OrderCancel orderCancel)
			throws java.lang.Exception {
		orderCancel.setDeliverToSubID("ARCA");
		orderCancel.setDeliverToCompID("TAL2");
		return orderCancel;
	}
}
