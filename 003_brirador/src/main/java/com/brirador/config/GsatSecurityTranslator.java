/*
 * Tags outgoing new orders, replaces and cancels with IDSource "5" and a SecurityID equal to the
 * symbol with its suffix. Each method changes and returns the message it was given rather than a
 * copy.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GsatSecurityTranslator extends AbstractTranslator
{

	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg) throws Exception
	{
		repMsg.IDSource = "5";
		repMsg.SecurityID = repMsg.getSymbolWithSuffix();
		return repMsg;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancMsg) throws Exception
	{
		cancMsg.IDSource = "5";
		cancMsg.SecurityID = cancMsg.getSymbolWithSuffix();
		return cancMsg;
	}

	@Override
	public TicketMessage setOrderSpecificData(ZOrder orgMsg) throws Exception
	{
		orgMsg.IDSource = "5";
		orgMsg.SecurityID = orgMsg.getSymbolWithSuffix();
		return orgMsg;
	}
	

}
