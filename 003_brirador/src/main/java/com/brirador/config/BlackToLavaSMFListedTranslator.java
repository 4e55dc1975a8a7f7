/*
 * Runs every edit of the parent translator, then adds ExecInst "J" to new orders and replaces.
 * Cancels and executions are left to the parent unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BlackToLavaSMFListedTranslator extends BlackToLavaSMFTranslator
{
	public BlackToLavaSMFListedTranslator() {}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
			throws Exception
	{
		OrderReplace modifiedOrderReplace = (OrderReplace) super.setOrderReplaceSpecificData(orderReplace);

		// Set on the object the parent returned, after all of its edits.
		modifiedOrderReplace.ExecInst = "J";
		return modifiedOrderReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder zOrder)
			throws Exception
	{
		ZOrder modifiedZorder = (ZOrder) super.setOrderSpecificData(zOrder);

		modifiedZorder.ExecInst = "J";
		return modifiedZorder;
	}
}
