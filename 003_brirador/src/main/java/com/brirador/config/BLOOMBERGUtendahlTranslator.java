/*
 * Maps order settings for new orders and replaces onto LocateReqd, MaxFloor, ExecInst and numbered
 * user-defined fields, changing the message in place and returning it; cancels pass through
 * unchanged. New orders get the full set of user fields, while replaces only refresh field 9887. A
 * PegDifference of -1000 is treated like 0 and produces no peg fields.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BLOOMBERGUtendahlTranslator extends AbstractTranslator {

	private static String SENDER_SUB_ID = "3278424";

	public BLOOMBERGUtendahlTranslator() {

	}
	 
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		// set Locate Required for short sale orders
		if ("5".equals(order.getSide())
				|| "6".equals(order.getSide())) {
			order.LocateReqd = "Y";
		}
		
		//set maxFloor
		if (order.MaxFloor == 0) {
			// 0 becomes -1, which also keeps field 9908 from being written below.
			order.MaxFloor = -1;
		}

		// Now convert the peg selection to the corresponding ExecInst
		if (order.PegSelectionIndex != -1) {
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
		return order;
	}

	private void setUserDefinedFields(ZOrder order) {

		// The first of discretion, positive MaxFloor or accepted peg difference writes 9881 "R Q";
		// later ones see the flag and skip it.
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
		if (order.PegDifference != 0 && order.PegDifference != -1000) {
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
 			// Indexes outside 0 to 2 keep the existing ExecInst.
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
		
		return repMsg;
	}
	private void setUserdefinedFields(OrderReplace repMsg){
		
		// Refreshes 9887 with OrderQty only when it already has a value; no other user field is
		// recomputed on a replace.
		if(repMsg.getUserDefinedField(9887).length() > 0){
			repMsg.setUserDefinedField(9887, Long.toString(repMsg.OrderQty));
		}

	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg)
			throws Exception {
		
		return cxlMsg;
	}
}
