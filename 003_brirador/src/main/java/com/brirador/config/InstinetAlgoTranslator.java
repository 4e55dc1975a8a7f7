/*
 * Normalises order, replace and cancel fields, then hands each message to the Fix42Translator
 * logic through super, so the parent sees the adjusted values. Short-side (5) orders and replaces
 * get LocateReqd N and MinQty -1, non-positive MinQty and MaxFloor become -1, and a non-positive
 * PegDifference becomes NaN. Short-side cancels get the same N and -1 through user-defined fields.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetAlgoTranslator extends Fix42Translator{
		/* (non-Javadoc)
	 * @see com.brirador.config.Fix42Translator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		if(outboundOrderReplace.Side.equals("5")) // short
		{
			outboundOrderReplace.LocateReqd = "N";
			outboundOrderReplace.MinQty = -1L;
		}

		if(outboundOrderReplace.MinQty <= 0){
			outboundOrderReplace.MinQty = -1L;
		}
		if(outboundOrderReplace.PegDifference <= 0 ) {
			outboundOrderReplace.PegDifference = Double.NaN;
		}
		
		// Runs after the MinQty rules, so it sees the adjusted MinQty: a short replace, or one
		// with MinQty 0 and MaxFloor 500, ends with MaxFloor -1 because MinQty is by then -1.
		if(outboundOrderReplace.MinQty <= 0 || outboundOrderReplace.MaxFloor <= 0){
			outboundOrderReplace.MaxFloor = -1L;
		}
		
		return super.setOrderReplaceSpecificData(outboundOrderReplace);
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.Fix42Translator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		if(outboundOrder.Side.equals("5")) // short
		{
			outboundOrder.LocateReqd = "N";
			outboundOrder.MinQty = -1L;
		}
		
		if(outboundOrder.MinQty <= 0){
			outboundOrder.MinQty = -1L;
		}
		
		if(outboundOrder.PegDifference <= 0 ) {
			outboundOrder.PegDifference = Double.NaN;
		}
		
		if(outboundOrder.MinQty <= 0 || outboundOrder.MaxFloor <= 0){
			outboundOrder.MaxFloor = -1L;
		}
		
		return super.setOrderSpecificData(outboundOrder);
	}

	/* (non-Javadoc)
	 * @see com.brirador.config.Fix42Translator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel outboundOrderCancel) throws Exception {
		// Writes the same N and -1 used on the order path, but by numeric tag through the
		// user-defined field setter.
		if(outboundOrderCancel.Side.equals("5")){
			outboundOrderCancel.setUserDefinedField(114, "N");
			outboundOrderCancel.setUserDefinedField(110,"-1");
		}
		return super.setOrderCancelSpecificData(outboundOrderCancel);
	}
}
