/*
 * Edits orders, replaces and cancels in place. Each copies SendingTime into TransactTime and sets
 * IDSource 1. Orders and replaces also get HandlInst 1, and cancels get an empty CxlType.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InvestecTranslator extends AbstractTranslator {
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		// Copies the value SendingTime holds at this point, so TransactTime matches it only while
		// SendingTime is not changed afterwards.
		outboundOrderReplace.TransactTime = outboundOrderReplace.SendingTime;
		outboundOrderReplace.IDSource = "1";
		outboundOrderReplace.HandlInst = "1";
		return outboundOrderReplace;
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel outboundOrderCancel) throws Exception {
		outboundOrderCancel.TransactTime = outboundOrderCancel.SendingTime;
		outboundOrderCancel.setCxlType("");
		outboundOrderCancel.IDSource = "1";
		return outboundOrderCancel;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		outboundOrder.TransactTime = outboundOrder.SendingTime;
		outboundOrder.IDSource = "1";
		outboundOrder.HandlInst = "1";
		return outboundOrder;
	}

}
