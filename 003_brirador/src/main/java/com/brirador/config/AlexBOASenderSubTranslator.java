/*
 * Stamps a fixed sender sub-ID on outgoing new orders, replaces and cancels. On inbound executions
 * and cancel rejects it sets TargetSubID from the stored ticket's order, so the response carries
 * back that order's SenderSubID. Outgoing messages are changed on the result of copy(), while
 * inbound ones are changed in place. Every method except setOrderSpecificData first reads the
 * shared ticket store from ZConnection. A replace or cancel whose ticket is absent is returned as
 * given, without the sub-ID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

public class AlexBOASenderSubTranslator extends AbstractTranslator {

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		ZOrder outOrder = (ZOrder) order.copy();
		outOrder.SenderSubID = "subid_a";
		return outOrder;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg) throws Exception
	{
		Ticket orig = ZConnection.getTicketStore().get(repMsg.TicketID);
		// Logged at info level only, unlike the error-level logging used for the inbound messages
		// below.
		if (orig == null) {
			Log.info("AlexBOASenderSubTranslator", "setOrderReplaceSpecificData", "orig ticket is null for TicketID " + repMsg.TicketID);
			return repMsg;
		}
		ZOrder origOrder = orig.getOrder();

		OrderReplace outRepMsg = (OrderReplace) repMsg.copy();
		outRepMsg.SenderSubID = "subid_a";
		return outRepMsg;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg) throws Exception
	{
		Ticket orig = ZConnection.getTicketStore().get(cxlMsg.TicketID);
		if (orig == null) {
			Log.info("AlexBOASenderSubTranslator", "setOrderCancelSpecificData", "orig ticket is null for TicketID " + cxlMsg.TicketID);
			return cxlMsg;
		}
		ZOrder origOrder = orig.getOrder();
		OrderCancel outCxlMsg = (OrderCancel) cxlMsg.copy();
		outCxlMsg.SenderSubID = "subid_a";
		return outCxlMsg;
	}

	public TicketMessage setExecutionSpecificData(Execution msg) throws Exception
	{
		// TicketID is overwritten with the outbound order ID mapped from the incoming key before
		// the lookup. It stays remapped even when the ticket is missing and the method returns
		// early.
		msg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(msg.getIncomingTicketIdMapKey());
		Ticket orig = ZConnection.getTicketStore().get(msg.TicketID);
		if (orig == null) {
			Log.error("AlexBOASenderSubTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + msg.TicketID);
			return msg;
		}
		msg.TargetSubID = orig.getOrder().SenderSubID;
		return msg;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject rejMsg) throws Exception
	{

		rejMsg.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(rejMsg.getIncomingTicketIdMapKey());
		Ticket orig = ZConnection.getTicketStore().get(rejMsg.TicketID);
		if (orig == null) {
			Log.error("AlexBOASenderSubTranslator", "setCancelRejectSpecificData", "orig ticket is null TicketID " + rejMsg.TicketID);
			return rejMsg;
		}
		rejMsg.TargetSubID = orig.getOrder().SenderSubID;
		return rejMsg;
	}

}
