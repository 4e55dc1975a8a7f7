/*
 * Clears IDSource and SecurityID, sets LocateReqd N and HandlInst 2, and maps a zero MinQty to -1
 * on both new orders and replaces, modifying and returning the passed message.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetVWAPTranslator extends AbstractTranslator {
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		outboundOrderReplace.LocateReqd = "N";
		outboundOrderReplace.IDSource = "";
		outboundOrderReplace.SecurityID = "";
		// Only exactly zero is replaced; a negative MinQty such as -5 is sent as is.
		if(outboundOrderReplace.MinQty == 0)
			outboundOrderReplace.MinQty = -1L;
		outboundOrderReplace.HandlInst = "2";
		return outboundOrderReplace;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		outboundOrder.LocateReqd = "N";
		outboundOrder.IDSource = "";
		outboundOrder.SecurityID = "";
		if(outboundOrder.MinQty == 0)
			outboundOrder.MinQty = -1L;
		outboundOrder.HandlInst = "2";
		return outboundOrder;
	}
}
