/*
 * Prepares replies for the inbound client like the LABFT translator, but routes them to fixed
 * DeliverTo values instead of the order's OnBehalfOf fields. An execution is changed only when its
 * inbound order is found; a cancel reject is always stamped, with no lookup.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class LEGGFTInboundOrderTranslator extends AbstractTranslator{

	public LEGGFTInboundOrderTranslator(){}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception {

		Ticket inboundTkt = Inbox.getInstance().getInboundTicket(exec.TicketID);
		// An execution without an inbound ticket or order keeps its original fields and gets no
		// DeliverTo values.
		ZOrder inboundOrder = inboundTkt == null ? null : inboundTkt.getOrder();
		
		if (inboundOrder != null) {
			exec.OrdType = inboundOrder.OrdType;		
			exec.Rule80A = inboundOrder.Rule80A;
			
			//On execution send DeliverToCompID = LEGGTEST and DeliverToSubID = TESTCT
			exec.setDeliverToCompID("LEGGTEST");
			exec.setDeliverToSubID("TESTCT");

			Log.debug("LABFTInboundOrderTranslator",
					"setExecutionSpecificData", "Execution translated: "
							+ exec.ExecID);
		}
		return exec;
	}
	
	/**
	 * No Inbox lookup is made, so every reject passing through gets the same routing.
	 */
	public CancelReject setCancelRejectSpecificData(CancelReject ordCnlRjt) throws Exception {

		//On Cancel reject send DeliverToCompID = LEGGTEST and DeliverToSubID = TESTCT
		ordCnlRjt.setDeliverToCompID("LEGGTEST");
		ordCnlRjt.setDeliverToSubID("TESTCT");
		
		Log.debug("LABFTInboundOrderTranslator", "setCancelRejectSpecificData", "CancelReject translated: "+ ordCnlRjt.getClOrdID());

		return ordCnlRjt;
	}	
}
