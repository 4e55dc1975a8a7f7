/*
 * Prepares replies headed back to the inbound client by finding that client's ticket in the Inbox
 * by TicketID. Executions take OrdType and Rule80A from the inbound order. Both executions and
 * cancel rejects are routed by copying the order's OnBehalfOfCompID and OnBehalfOfSubID into
 * DeliverToCompID and DeliverToSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class LABFTInboundOrderTranslator extends AbstractTranslator {
	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {
	
		Ticket inboundTkt = Inbox.getInstance().getInboundTicket(exec.TicketID);
		// With no inbound ticket or order, the execution is returned unchanged.
		ZOrder inboundOrder = inboundTkt == null ? null : inboundTkt.getOrder();

		if (inboundOrder != null) {
			exec.OrdType = inboundOrder.OrdType;
			exec.Rule80A = inboundOrder.Rule80A;
			
			exec.setDeliverToCompID(inboundOrder.getOnBehalfOfCompID());
			exec.setDeliverToSubID(inboundOrder.getOnBehalfOfSubID());
			
			Log.debug("LABFTInboundOrderTranslator",
					"setExecutionSpecificData", "Execution translated: "
							+ exec.ExecID);
		}
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject ordCnlRjt) throws Exception {
		
		Ticket inboundTkt = Inbox.getInstance().getInboundTicket(ordCnlRjt.TicketID);
		if (inboundTkt != null) {
			// Any exception here, including one from a null order, is logged as critical, and the
			// reject is still logged and returned.
			try {
				ZOrder inOrder = inboundTkt.getOrder();
				ordCnlRjt.setDeliverToCompID(inOrder.getOnBehalfOfCompID());
				ordCnlRjt.setDeliverToSubID(inOrder.getOnBehalfOfSubID());
			}catch(Exception e) {
				Log.critical("LABFTInboundOrderTranslator", "setCancelRejectSpecificData", "Exception caught", e);
			}
			Log.debug("LABFTInboundOrderTranslator",
					"setCancelRejectSpecificData", "CancelReject translated: "
							+ ordCnlRjt.getClOrdID());
		}
		return ordCnlRjt;
	}

}
