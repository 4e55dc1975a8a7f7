/*
 * Sets Rule80A to A and copies SendingTime into TransactTime on orders and replaces, while cancels
 * only have CxlType cleared to an empty string. Each method edits and returns the message it
 * receives.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class OakToDBSITranslator extends AbstractTranslator {

	private static final String RULE80A_VALUE = "A";

	public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception {
		zOrder.Rule80A = RULE80A_VALUE;
		zOrder.TransactTime = zOrder.SendingTime;
		return zOrder;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		orderReplace.Rule80A = RULE80A_VALUE;
		orderReplace.TransactTime = orderReplace.SendingTime;
		return orderReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		orderCancel.CxlType = "";
		return orderCancel;
	}
}
