/*
 * Sends new orders and replaces to the XET deliver-to comp ID with HandlInst 2, editing them in
 * place, and marks sides 5 and 6 with user-defined field 9390 set to A. New orders also blank
 * ProcessCode, SettlmntTyp and IDSource and collapse Rule80A. Cancels are returned unchanged, so
 * this class gives them no deliver-to override.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetXETTranslator extends AbstractTranslator {
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		// Replaces keep ProcessCode, SettlmntTyp, IDSource and Rule80A as they arrive.
		outboundOrderReplace.setDeliverToCompID("XET");
		outboundOrderReplace.HandlInst = "2";
		if (outboundOrderReplace.Side.equals("5")||outboundOrderReplace.Side.equals("6")) {
            outboundOrderReplace.setUserDefinedField(9390, "A");
        }

		return outboundOrderReplace;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder outboundOrder) throws Exception {
		outboundOrder.ProcessCode = "";
		outboundOrder.SettlmntTyp = "";
		outboundOrder.IDSource = "";
		outboundOrder.setDeliverToCompID("XET");
		outboundOrder.HandlInst = "2";
		// U and Y become A and D and C become P; the 9390 tag below depends only on Side, so the
		// order of these two steps does not affect it.
		if (outboundOrder.Rule80A.equals("U")||outboundOrder.Rule80A.equals("Y")) {
            outboundOrder.Rule80A = "A";
        } else if (outboundOrder.Rule80A.equals("D") || outboundOrder.Rule80A.equals("C")) {
            outboundOrder.Rule80A = "P";
        }
		if (outboundOrder.Side.equals("5")||outboundOrder.Side.equals("6")) {
            outboundOrder.setUserDefinedField(9390, "A");
        }
		return outboundOrder;
	}
	
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel outboundOrderCancel) throws Exception {
		return outboundOrderCancel;
	}
}
