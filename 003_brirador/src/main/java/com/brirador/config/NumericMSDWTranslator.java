/*
 * Tags outgoing orders, replaces and cancels with DeliverToSubID DMA and a TransactTime equal to
 * SendingTime, then returns a copy whose Account is blanked. Executions and cancel rejects are
 * mapped back to the outbound ticket ID through TicketIDMapper. They are then looked up in the
 * ZConnection ticket store and given the stored order's Account.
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

public class NumericMSDWTranslator extends AbstractTranslator {

    private static final String DELIVERTOSUBID = "DMA";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		// The edits before copy() are made on the received message, while the Account blanking
		// after it touches only the returned copy.
		orderReplace.setDeliverToSubID("DMA");
		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace = (OrderReplace) orderReplace.copy();
		orderReplace.Account = "";
		return orderReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception {
		zOrder.setDeliverToSubID("DMA");
		zOrder.TransactTime = zOrder.SendingTime;
		zOrder = (ZOrder) zOrder.copy();
		zOrder.Account = "";
		return zOrder;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		orderCancel.setDeliverToSubID("DMA");
		orderCancel.TransactTime = orderCancel.SendingTime;
		// CxlType is cleared before the copy, like the routing fields.
		orderCancel.CxlType = "";
		orderCancel = (OrderCancel) orderCancel.copy();
		orderCancel.Account = "";
		return orderCancel;
	}

	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
		// TicketID is overwritten here, so even the not-found path returns the report carrying the
		// mapped ID.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
		if (ticket == null) {
			Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);
			return execution;
		}
		// Account comes from the order stored under the mapped ticket.
		execution.Account = ticket.getOrder().Account;
		return execution;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		cancelReject.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(cancelReject.getIncomingTicketIdMapKey());
		Ticket ticket = ZConnection.getTicketStore().get(cancelReject.TicketID);
		if (ticket == null) {
			Log.error("", "setCancelRejectSpecificData", "orig ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		cancelReject.Account = ticket.getOrder().Account;
		return cancelReject;
	}
}
