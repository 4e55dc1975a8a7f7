/*
 * Adjusts outbound orders and replaces before delegating to BroadCortTranslator. Pegged messages
 * get ExecInst chosen from side and PegSelectionIndex, short-sale sides get LocateReqd "Y", and a
 * copy with SenderSubID blanked is what the superclass receives. On inbound executions and cancel
 * rejects, TargetSubID is taken from the SenderSubID of the stored order.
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

public class KeyBankESPTranslator extends BroadCortTranslator {

	public KeyBankESPTranslator() {
		super();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordRep)
			throws Exception {

		// For OrdType "P", buy sides ("1", "3") map index 1 to "P" and 0 to "R", while sell sides
		// ("2", "4", "5", "6") reverse this. For example, side "2" with index 0 gets "P". Any
		// other index leaves ExecInst untouched.
		if (ordRep.OrdType.equals("P")) {
			if (ordRep.Side.equals("1")
					|| ordRep.Side.equals("3")) {

				if (ordRep.PegSelectionIndex == 1) {
					ordRep.ExecInst = "P";
				} else if (ordRep.PegSelectionIndex == 0) {
					ordRep.ExecInst = "R";
				}
			} else if (ordRep.Side.equals("2")
					|| ordRep.Side.equals("4")
					|| ordRep.Side.equals("5")
					|| ordRep.Side.equals("6")) {

				if (ordRep.PegSelectionIndex == 0) {
					ordRep.ExecInst = "P";
				} else if (ordRep.PegSelectionIndex == 1) {
					ordRep.ExecInst = "R";
				}
			}
		}

		// Applied to sides "5" and "6" whatever the OrdType.
		if (ordRep.Side.equals("5")
				|| ordRep.Side.equals("6")) {
			ordRep.LocateReqd = "Y";
		}

		// ExecInst and LocateReqd were set on ordRep before the copy, so the copy carries them.
		// Only the copy has SenderSubID blanked before the superclass sees it.
		OrderReplace returnOrdRep = (OrderReplace) ordRep.copy();
		returnOrdRep.SenderSubID = "";

		return super.setOrderReplaceSpecificData(returnOrdRep);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCnl)
			throws Exception {
		OrderCancel returnOrd = (OrderCancel) ordCnl.copy();
		returnOrd.SenderSubID = "";
		return super.setOrderCancelSpecificData(returnOrd);
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		if (ord.OrdType.equals("P")) {
			if (ord.Side.equals("1")
					|| ord.Side.equals("3")) {

				if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "P";
				} else if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "R";
				}

			} else if (ord.Side.equals("2")
					|| ord.Side.equals("4")
					|| ord.Side.equals("5")
					|| ord.Side.equals("6")) {

				if (ord.PegSelectionIndex == 0) {
					ord.ExecInst = "P";
				} else if (ord.PegSelectionIndex == 1) {
					ord.ExecInst = "R";
				}
			}
		}

		if (ord.Side.equals("5")
				|| ord.Side.equals("6")) {
			ord.LocateReqd = "Y";
		}

		ZOrder returnOrd = (ZOrder) ord.copy();
		returnOrd.SenderSubID = "";
		return super.setOrderSpecificData(returnOrd);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception {

		// Maps the incoming key to the outbound ticket ID. When no ticket is found, TargetSubID is
		// left as it arrived.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				exec.getIncomingTicketIdMapKey());

		Ticket ticket = ZConnection.getTicketStore().get(exec.TicketID);

		if (ticket != null) {
			ZOrder oldOrd = ticket.getOrder();
			exec.TargetSubID = oldOrd.SenderSubID;
		}

		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject cnlRjt)
			throws Exception {

		// Same lookup as for executions: a found ticket supplies TargetSubID from its order's
		// SenderSubID.
		cnlRjt.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(
				cnlRjt.getIncomingTicketIdMapKey());

		Ticket ticket = ZConnection.getTicketStore().get(cnlRjt.TicketID);

		if (ticket != null) {
			ZOrder oldOrd = ticket.getOrder();
			cnlRjt.TargetSubID = oldOrd.SenderSubID;
		}

		return cnlRjt;
	}
}
