/*
 * Routes order, replace and cancel messages by TargetSubID, compared without regard to case. Each
 * branch sets DeliverToCompID and, for some values, order type, time in force, ExecInst and
 * user-defined field 5038. The seven tests name distinct values, so at most one branch applies,
 * and an unlisted TargetSubID leaves the message unchanged. Orders and replaces get identical
 * edits, while cancels get only the destination and field 5038.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class NumericLavaTranslator extends AbstractTranslator {

	/**
	 * Example: TargetSubID mool matches MOOL, so the order goes to NYSE with OrdType 1 and
	 * TimeInForce 2; ExecInst and field 5038 are left as received.
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception {
		if (zOrder.TargetSubID.equalsIgnoreCase("NMP")) {
			zOrder.setDeliverToCompID("NYSE");
			zOrder.OrdType = "E";
			// Field 5038 is V for NMP and T for CLBKS, and no other branch sets it.
			zOrder.setUserDefinedField(5038, "V");
			zOrder.ExecInst = "r";
		}
		if (zOrder.TargetSubID.equalsIgnoreCase("NLO")) {
			zOrder.setDeliverToCompID("NYSE");
		}
		if (zOrder.TargetSubID.equalsIgnoreCase("CLBKS")) {
			zOrder.setDeliverToCompID("CLBK");
			zOrder.OrdType = "E";
			zOrder.setUserDefinedField(5038, "T");
			zOrder.ExecInst = "p";
		}
		if (zOrder.TargetSubID.equalsIgnoreCase("MKT")) {
			zOrder.setDeliverToCompID("CLBK");
			zOrder.OrdType = "1";
		}
		if (zOrder.TargetSubID.equalsIgnoreCase("MOOL")) {
			zOrder.setDeliverToCompID("NYSE");
			zOrder.OrdType = "1";
			zOrder.TimeInForce = "2";
		}
		if (zOrder.TargetSubID.equalsIgnoreCase("MOOO")) {
			zOrder.setDeliverToCompID("NNMS");
			zOrder.OrdType = "1";
			zOrder.TimeInForce = "2";
		}
		if (zOrder.TargetSubID.equalsIgnoreCase("IMB")) {
			zOrder.setDeliverToCompID("NNMS");
			zOrder.OrdType = "2";
			zOrder.TimeInForce = "2";
			zOrder.ExecInst = "I";
		}
		return zOrder;
	}

	/**
	 * Applies the same per-TargetSubID edits as setOrderSpecificData, branch for branch.
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		if (orderReplace.TargetSubID.equalsIgnoreCase("NMP")) {
			orderReplace.setDeliverToCompID("NYSE");
			orderReplace.OrdType = "E";
			orderReplace.setUserDefinedField(5038, "V");
			orderReplace.ExecInst = "r";
		}
		if (orderReplace.TargetSubID.equalsIgnoreCase("NLO")) {
			orderReplace.setDeliverToCompID("NYSE");
		}
		if (orderReplace.TargetSubID.equalsIgnoreCase("CLBKS")) {
			orderReplace.setDeliverToCompID("CLBK");
			orderReplace.OrdType = "E";
			orderReplace.setUserDefinedField(5038, "T");
			orderReplace.ExecInst = "p";
		}
		if (orderReplace.TargetSubID.equalsIgnoreCase("MKT")) {
			orderReplace.setDeliverToCompID("CLBK");
			orderReplace.OrdType = "1";
		}
		if (orderReplace.TargetSubID.equalsIgnoreCase("MOOL")) {
			orderReplace.setDeliverToCompID("NYSE");
			orderReplace.OrdType = "1";
			orderReplace.TimeInForce = "2";
		}
		if (orderReplace.TargetSubID.equalsIgnoreCase("MOOO")) {
			orderReplace.setDeliverToCompID("NNMS");
			orderReplace.OrdType = "1";
			orderReplace.TimeInForce = "2";
		}
		if (orderReplace.TargetSubID.equalsIgnoreCase("IMB")) {
			orderReplace.setDeliverToCompID("NNMS");
			orderReplace.OrdType = "2";
			orderReplace.TimeInForce = "2";
			orderReplace.ExecInst = "I";
		}
		return orderReplace;
	}

	/**
	 * Cancels receive only DeliverToCompID, plus field 5038 for NMP and CLBKS; OrdType,
	 * TimeInForce and ExecInst are left as received.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		if (orderCancel.TargetSubID.equalsIgnoreCase("NMP")) {
			orderCancel.setDeliverToCompID("NYSE");
			orderCancel.setUserDefinedField(5038, "V");
		}
		if (orderCancel.TargetSubID.equalsIgnoreCase("NLO")) {
			orderCancel.setDeliverToCompID("NYSE");
		}
		if (orderCancel.TargetSubID.equalsIgnoreCase("CLBKS")) {
			orderCancel.setDeliverToCompID("CLBK");
			orderCancel.setUserDefinedField(5038, "T");
		}
		if (orderCancel.TargetSubID.equalsIgnoreCase("MKT")) {
			orderCancel.setDeliverToCompID("CLBK");
		}
		if (orderCancel.TargetSubID.equalsIgnoreCase("MOOL")) {
			orderCancel.setDeliverToCompID("NYSE");
		}
		if (orderCancel.TargetSubID.equalsIgnoreCase("MOOO")) {
			orderCancel.setDeliverToCompID("NNMS");
		}
		if (orderCancel.TargetSubID.equalsIgnoreCase("IMB")) {
			orderCancel.setDeliverToCompID("NNMS");
		}
		return orderCancel;
	}
}
