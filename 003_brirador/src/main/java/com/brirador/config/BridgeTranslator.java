/*
 * Sets fixed OnBehalfOf and DeliverTo company IDs on outbound new, replace and cancel messages in
 * place and returns the same object. New and replace messages also get HandlInst "1".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BridgeTranslator extends AbstractTranslator {
	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception{
		o.setOnBehalfOfCompID("IGOR");		
		o.setDeliverToCompID("DEF");
		o.HandlInst = "1";
		return o;
	}
	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception{
		o.setOnBehalfOfCompID("IGOR");
		o.setDeliverToCompID("DEF");
		o.HandlInst = "1";
		return o;
	}
	/**
	 * Cancels get only the two routing IDs and no HandlInst.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel o) throws Exception{
		o.setOnBehalfOfCompID("IGOR");		
		o.setDeliverToCompID("DEF");
		return o;
	}
}
