/*
 * Sets TransactTime from SendingTime, and for cancels blanks CxlType, on the message passed in. It
 * then hands the message to BSCTranslator's matching method, so the parent sees these values
 * already filled.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BESTTranslator extends BSCTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg)
			throws Exception {
		repMsg.TransactTime = repMsg.SendingTime;
		return super.setOrderReplaceSpecificData(repMsg);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg)
			throws Exception {
		cxlMsg.TransactTime = cxlMsg.SendingTime;
		cxlMsg.CxlType = "";
		return super.setOrderCancelSpecificData(cxlMsg);
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.TransactTime = order.SendingTime;
		return super.setOrderSpecificData(order);
	}

}
