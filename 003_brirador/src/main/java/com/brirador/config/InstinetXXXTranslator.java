/*
 * Points new orders and replaces at the XXX deliver-to comp ID and tags sides 5 and 6 with
 * user-defined field 9390 set to A, editing the message in place. New orders also blank
 * ProcessCode, SettlmntTyp and IDSource and get a fixed ExecInst. HandlInst and Rule80A are left
 * as received, and cancels pass through.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InstinetXXXTranslator extends AbstractTranslator {
	/* (non-Javadoc)
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace outboundOrderReplace) throws Exception {
		outboundOrderReplace.setDeliverToCompID("XXX");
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
		outboundOrder.setDeliverToCompID("XXX");
		// Overwrites any ExecInst already on the order with this fixed space-separated value;
		// replaces keep their own ExecInst.
		outboundOrder.ExecInst = "N U P P";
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
