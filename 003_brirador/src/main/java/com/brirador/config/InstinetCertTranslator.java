/*
 * Adjusts messages in place without calling any parent logic: new orders get MinQty -1 and an
 * empty ProcessCode, replaces get MinQty -1, and cancels are returned untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetCertTranslator extends AbstractTranslator {

	public InstinetCertTranslator() {
		super();
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		outboundOrderReplace.MinQty = -1L;
		return outboundOrderReplace;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel outboundOrderCancel) throws Exception {
		// Overrides the inherited cancel handling, and nothing in this method changes the cancel.
		return outboundOrderCancel;
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		outboundOrder.MinQty = -1L;
		// Only the new-order path blanks ProcessCode; replaces keep theirs.
		outboundOrder.ProcessCode = "";
		return outboundOrder;
	}
}
