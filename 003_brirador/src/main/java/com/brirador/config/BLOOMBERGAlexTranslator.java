/*
 * Maps order settings for new orders and replaces onto ExecInst, LocateReqd, MaxFloor and numbered
 * user-defined fields, then returns a copy stamped with SENDER_SUB_ID; cancels are only copied and
 * stamped. Inbound executions and cancel rejects take TargetSubID from the SenderSubID of the
 * order stored under their TicketID, with no ID remapping. Field edits made before the copy also
 * land on the caller's message.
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
 * Translation done for the Bloomberg Protocol
 */

public class BLOOMBERGAlexTranslator extends AbstractTranslator {

	private static String SENDER_SUB_ID = "subid_b";

	public BLOOMBERGAlexTranslator() {

	}


	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		// set Locate Required for short sale orders
		if ("5".equals(order.getSide())
				|| "6".equals(order.getSide())) {
			order.LocateReqd = "Y";
		}
		
		//set maxFloor
		if (order.MaxFloor == 0) {
			// Turning 0 into -1 here also keeps the MaxFloor > 0 branch in setUserDefinedFields
			// from writing field 9908.
			order.MaxFloor = -1;
		}

		// Now convert the peg selection to the corresponding ExecInst
		if (order.PegSelectionIndex != -1) {
 			// Index values other than -1, 0, 1 and 2 leave ExecInst as it was.
 			switch (order.PegSelectionIndex){
				case 0: 				
					order.ExecInst = "R 9";
					break;
				case 1: 
					order.ExecInst = "R 0";
					break;
				case 2: 
					order.ExecInst = "M";
					break;
			}
		}
		// User defined fields:
		setUserDefinedFields(order);
		
		ZOrder outMsg = (ZOrder) order.copy();
		outMsg.SenderSubID = SENDER_SUB_ID;

		return outMsg;
	}

	private void setUserDefinedFields(ZOrder order) {

		// Tracks whether 9881 has been written, so the first of discretion, MaxFloor or peg
		// difference to apply sets it and later ones skip it. For example, DiscretionDist 0.05
		// with OrderQty 500 gives 9886 "0.05", 9887 "500" and 9881 "R Q".
		boolean isPegPriceFilled = false;
		// Discretionary order
		if (order.DiscretionDist > 0) {
			order.setUserDefinedField(9886, Double.toString(order.DiscretionDist));
			order.setUserDefinedField(9887, Long.toString(order
					.OrderQty));
			isPegPriceFilled = true;
			order.setUserDefinedField(9881, "R Q");
		}
		// Min Qty
		if (order.MinQty > 0) {
			order.setUserDefinedField(9888, Long.toString(order.MinQty));
		}
		//disclose volume
		if (order.MaxFloor > 0) {
			order.setUserDefinedField(9908, Long.toString(order.MaxFloor));

			if (!isPegPriceFilled) {
				order.setUserDefinedField(9881, "R Q");
				isPegPriceFilled = true;
			}
		}
		//peg difference
		if (order.PegDifference != 0) {
			order.setUserDefinedField(9880, Double.toString(order.PegDifference));

			if (!isPegPriceFilled) {
				order.setUserDefinedField(9881, "R Q");
				isPegPriceFilled = true;
			}
		}
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg)throws Exception {
		// set Locate Required for short sale orders
		if ("5".equals(repMsg.getSide())
				|| "6".equals(repMsg.getSide())) {
			repMsg.LocateReqd = "Y";
		}
		
		//set maxFloor
		if (repMsg.MaxFloor == 0) {
			repMsg.MaxFloor = -1;
		}
		
		// Now convert the peg selection to the corresponding ExecInst
		if (repMsg.PegSelectionIndex != -1) {
 			switch (repMsg.PegSelectionIndex){
				case 0: 				
					repMsg.ExecInst = "R 9";
					break;
				case 1: 
					repMsg.ExecInst = "R 0";
					break;
				case 2: 
					repMsg.ExecInst = "M";
					break;
			}
		}
		
		setUserdefinedFields(repMsg);
		
		OrderReplace outMsg = (OrderReplace) repMsg.copy();
		outMsg.SenderSubID = SENDER_SUB_ID;
		
		return outMsg;
	}
	private void setUserdefinedFields(OrderReplace repMsg){
		
		// Refreshes 9887 with the new OrderQty only when it already holds a value, as it does on a
		// discretionary order. A replace never adds or recomputes the other user fields.
		if(repMsg.getUserDefinedField(9887).length() > 0){
			repMsg.setUserDefinedField(9887, Long.toString(repMsg.OrderQty));
		}

	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg)
			throws Exception {
		
		OrderCancel outCxlMsg = (OrderCancel) cxlMsg.copy();
		outCxlMsg.SenderSubID = SENDER_SUB_ID;
		
		return outCxlMsg;
	}
	public TicketMessage setExecutionSpecificData(Execution msg)
			throws Exception {

		// A missing ticket leaves TargetSubID untouched, without logging.
		Ticket orig = ZConnection.getTicketStore().get(msg.TicketID);
		if (orig!= null)
			msg.TargetSubID = orig.getOrder().SenderSubID;

		return msg;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject rejMsg)
			throws Exception {

		Ticket orig = ZConnection.getTicketStore().get(rejMsg.TicketID);
		if (orig!= null)
			rejMsg.TargetSubID = orig.getOrder().SenderSubID;

		return rejMsg;
	}

}
