/*
 * Sets Rule80A to "A" on new orders and replaces and blanks CxlType on cancels. Each method
 * returns the same message object it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class KCMDBSIRule80ATranslator extends AbstractTranslator {

	private static final String RULE80A_VALUE = "A";

	public KCMDBSIRule80ATranslator() {
	}

	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {

		ord.Rule80A = RULE80A_VALUE;

		return ord;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace) throws Exception {
		
		ordReplace.Rule80A = RULE80A_VALUE;
		
		return ordReplace;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordCnlReq)
			throws Exception {
		
		// An empty string is written, clearing any CxlType the cancel already held.
		ordCnlReq.CxlType = "";
		
		return ordCnlReq;
	}

}
