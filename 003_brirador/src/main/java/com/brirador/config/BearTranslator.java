package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * The Bear Translator adjusts HandlInst, IDSource and LocateReqd on outgoing messages.
 *
 */
public class BearTranslator extends AbstractTranslator {
	
    /**
     * Make sure the HandlInst is always set to '1'
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData (OrderReplace om) throws Exception {
		// HandlInst 1 and an empty IDSource are forced on every replace, whatever the caller set.
		om.HandlInst = "1";		
		om.IDSource = "";

		// Side 5 is sell short
		if (om.Side.equals("5")){
			om.LocateReqd = "N";
		}
		return om;
	}
	
    /**
     * Make sure the HandlInst is always set to '1'
     * IDSource is cleared to an empty string.
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData (ZOrder om) throws Exception {
		om.HandlInst = "1";
		om.IDSource = "";
		// LocateReqd N is set only for side 5; other sides keep their value. Side must not be
		// null.
		if (om.Side.equals("5")){
			om.LocateReqd = "N";
		}
		return om;
	}
	
    /**
     * IDSource is cleared to an empty string.
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData (OrderCancel oc) throws Exception {
		// Cancels only clear IDSource; HandlInst and LocateReqd are left alone.
		oc.IDSource = "";
		return oc;
	}
}
