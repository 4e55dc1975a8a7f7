/*
 * Copies execution and cancel-reject reports and sets DeliverToCompID, DeliverToLocationID and
 * DeliverToSubID from the inbound order's OnBehalfOf fields. The order is found through the Inbox
 * singleton by TicketID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class OnBehalfOfToDeliverToTranslator extends AbstractTranslator {

	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception {
		Execution copy = (Execution) execution.copy();
		Ticket ticket = Inbox.getInstance().getInboundTicket(execution.TicketID);
		// A missing ticket returns the received report, not the copy; a ticket without an order
		// returns the copy unchanged after logging.
		if (ticket == null) {
			Log.info("OnBehalfOfToDeliverToTranslator", "setExecutionSpecificData", "inbound ticket is null TicketID " + execution.TicketID);
			return execution;
		}
		ZOrder order = ticket.getOrder();
		if (order != null) {
			copy.setDeliverToCompID(order.getOnBehalfOfCompID());
			copy.setDeliverToLocationID(order.getOnBehalfOfLocationID());
			copy.setDeliverToSubID(order.getOnBehalfOfSubID());
		} else {
			Log.info("OnBehalfOfToDeliverToTranslator", "setExecutionSpecificData", "orig order is null, order.TicketID = " + execution.TicketID);
		}
		return copy;
	}

	/**
	 * Mirrors setExecutionSpecificData field for field.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception {
		CancelReject copy = (CancelReject) cancelReject.copy();
		Ticket ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if (ticket == null) {
			Log.info("OnBehalfOfToDeliverToTranslator", "setCancelRejectSpecificData", "inbound ticket is null TicketID " + cancelReject.TicketID);
			return cancelReject;
		}
		ZOrder order = ticket.getOrder();
		if (order != null) {
			copy.setDeliverToCompID(order.getOnBehalfOfCompID());
			copy.setDeliverToLocationID(order.getOnBehalfOfLocationID());
			copy.setDeliverToSubID(order.getOnBehalfOfSubID());
		} else {
			Log.info("OnBehalfOfToDeliverToTranslator", "setCancelRejectSpecificData", "orig order is null, order.TicketID = " + cancelReject.TicketID);
		}
		return copy;
	}
}
