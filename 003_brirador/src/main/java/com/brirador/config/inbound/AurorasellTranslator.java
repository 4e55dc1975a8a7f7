/*
 * Inbound translator hooks that each return the same message object after changing one field. Five
 * of them overwrite the message's Text with the class name. The order-status hook sets StrikePrice
 * instead.
 */
package com.brirador.config.inbound;

import com.brirador.config.AbstractTranslator;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.OrderStatus;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AurorasellTranslator extends AbstractTranslator
{
	public AurorasellTranslator()
	{
	}

	/**
	 * Mutates the passed message in place and returns it, so the caller's reference and the return
	 * value are the same object.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace Message) throws Exception
	{
        Message.Text="AurorasellTranslator";
		return Message;
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel Message) throws Exception
	{
        Message.Text="AurorasellTranslator";
		return Message;
	}
	public TicketMessage setOrderSpecificData(ZOrder Message) throws Exception
	{
        Message.Text="AurorasellTranslator";
		return Message;
	}
	public TicketMessage setExecutionSpecificData(Execution Message) throws Exception
	{
        Message.Text="AurorasellTranslator";
		return Message;
	}
	public CancelReject setCancelRejectSpecificData(CancelReject Message) throws Exception
	{
         Message.Text="AurorasellTranslator";
		return Message;
	}

	/**
	 * Unlike the other hooks, this one leaves Text as it arrives and overwrites StrikePrice with a
	 * fixed 100.
	 */
	public TicketMessage setOrderStatusSpecificData(OrderStatus Message) throws Exception
	{
		Message.StrikePrice=100;
		return Message;
    }
}
