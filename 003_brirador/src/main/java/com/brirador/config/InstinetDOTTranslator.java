/*
 * Routes new orders and replaces to the DOT deliver-to comp ID with HandlInst 2, editing and
 * returning the given message. New orders also blank ProcessCode, SettlmntTyp and IDSource and
 * collapse Rule80A codes. Both paths tag sides 5 and 6 with user-defined field 9390 set to A.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetDOTTranslator extends AbstractTranslator{
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		outboundOrderReplace.setDeliverToCompID("DOT");
		outboundOrderReplace.HandlInst = "2";
		// Replaces get the side tag but keep their Rule80A, ProcessCode, SettlmntTyp and IDSource
		// as received.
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
		outboundOrder.setDeliverToCompID("DOT");
		outboundOrder.HandlInst = "2";
		
		// U and Y become A, D and C become P, and any other value, including empty, passes through
		// unchanged; Rule80A must be non-null for equals to be called.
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

}
