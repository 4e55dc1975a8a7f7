/*
 * Applies short-sale settings in place without parent logic. When Side is 5, orders and replaces
 * get LocateReqd N and MinQty -1, and cancels get the same values through user-defined tags 114
 * and 110. Other sides pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetShortSellTranslator extends AbstractTranslator {
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		if(outboundOrderReplace.Side.equals("5")) // short
		{
			outboundOrderReplace.LocateReqd = "N";
			outboundOrderReplace.MinQty = -1L;
		}
		return outboundOrderReplace;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		if(outboundOrder.Side.equals("5")) // short
		{
			outboundOrder.LocateReqd = "N";
			// Any MinQty on a short order is overwritten, even a positive one.
			outboundOrder.MinQty = -1L;
		}
		return outboundOrder;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel outboundOrderCancel) throws Exception {
		// Tags stand in for the LocateReqd and MinQty values that short orders receive through
		// their fields.
		if(outboundOrderCancel.Side.equals("5")){
			outboundOrderCancel.setUserDefinedField(114, "N");
			outboundOrderCancel.setUserDefinedField(110,"-1");
		}
		return outboundOrderCancel;
	}

}
