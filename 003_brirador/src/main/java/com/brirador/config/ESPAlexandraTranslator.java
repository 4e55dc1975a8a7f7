/*
 * Orders and replaces have Currency, SettlmntTyp and Rule80A blanked, MinQty set to -1 and
 * SenderSubID stamped on the result of copy(), then go to ESPTranslator, which adds its pegged
 * ExecInst. Cancels only get the SenderSubID. Executions and cancel rejects are changed in place
 * with no copy. Each looks up its ticket by TicketID and copies that ticket's order SenderSubID
 * into TargetSubID.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * An ESPTranslator for Alexandra:
 *
 * Currency, MinQty, SettlmntTyp and Rule80A are cleared on orders and replaces.
 * SenderSubID is set to ALEXANDRA on outbound messages.
 * TargetSubID of executions and cancel rejects is taken from the ticket's order.
 *
 */
public class ESPAlexandraTranslator extends ESPTranslator {
	static private final String SENDERSUBID = "ALEXANDRA";
	/** Creates new ESPAlexandraTranslator */
    public ESPAlexandraTranslator() {
    }

	public TicketMessage setOrderReplaceSpecificData (OrderReplace msg) throws Exception {
				// Edits go to the result of copy(), not to the message the caller passed in.
				msg = (OrderReplace) msg.copy();
		msg.Currency = "";
			msg.MinQty = -1;
			msg.SettlmntTyp = "";
			msg.Rule80A = "";
		msg = (OrderReplace) msg.copy();
		msg.SenderSubID = SENDERSUBID;
		// The superclass call comes last, so ESPTranslator's pegged-order ExecInst logic and its
		// own superclass see the already blanked fields.
		return super.setOrderReplaceSpecificData(msg);
	}

	public TicketMessage setOrderCancelSpecificData (OrderCancel msg) throws Exception {
			msg = (OrderCancel) msg.copy();
		msg.SenderSubID = SENDERSUBID;
		return super.setOrderCancelSpecificData(msg);
	}

	public TicketMessage setOrderSpecificData (ZOrder msg) throws Exception {
			msg = (ZOrder) msg.copy();
			msg.Currency = "";
			msg.MinQty = -1;
			msg.SettlmntTyp = "";
			msg.Rule80A = "";
		msg.SenderSubID = SENDERSUBID;
		return super.setOrderSpecificData(msg);
	}

	public TicketMessage setExecutionSpecificData (Execution msg) throws Exception {
		// When no ticket matches the TicketID, TargetSubID is left as it was and the message is
		// returned unchanged.
		Ticket m_ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (m_ticket != null)
			msg.TargetSubID = m_ticket.getOrder().SenderSubID;
		return msg;
	}

	public CancelReject setCancelRejectSpecificData (CancelReject msg) throws Exception {
		Ticket m_ticket = ZConnection.getTicketStore().get(msg.TicketID);
		if (m_ticket != null)
			msg.TargetSubID = m_ticket.getOrder().SenderSubID;
		return msg;
	}

}
