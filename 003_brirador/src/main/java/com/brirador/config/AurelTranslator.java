/*
 * Fills fixed venue fields on new orders, cancels and replaces, and sets TransactTime equal to the
 * message's own SendingTime. Each method changes the message passed in and returns that same
 * object. Cancels get only IDSource and TransactTime.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class AurelTranslator extends AbstractTranslator {

	public AurelTranslator() {

	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.Currency = "EUR";
		order.HandlInst = "1";
		order.IDSource = "4";
		order.TransactTime = order.SendingTime;
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg)
			throws Exception {
		cxlMsg.IDSource = "4";
		cxlMsg.TransactTime = cxlMsg.SendingTime;
		return cxlMsg;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg)
			throws Exception {
		repMsg.Currency = "EUR";
		repMsg.HandlInst = "1";
		repMsg.IDSource = "4";
		repMsg.TransactTime = repMsg.SendingTime;
		return repMsg;
	}

}
