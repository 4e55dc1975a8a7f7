/*
 * Forces MinQty to -1 on both new orders and replaces, then returns the same object it was given,
 * so the caller's message is changed in place.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InetTradeDeskGPTTranslator extends AbstractTranslator {
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		// Set unconditionally, overwriting any MinQty the replace carried.
		outboundOrderReplace.MinQty = -1L;
		return outboundOrderReplace;
	}
	
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		outboundOrder.MinQty = -1L;
		return outboundOrder;
	}
}
