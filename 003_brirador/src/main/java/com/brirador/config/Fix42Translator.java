package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Fix42Translator.java
 *		Translator to provide Fix42 specific field overrides.
 */
public class Fix42Translator extends AbstractTranslator {

	/**
	 * Sets fields specific to OrderReplace Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace in) throws Exception{
		// TransactTime mirrors SendingTime. All three methods modify and return the given message
		// itself rather than a copy.
		in.TransactTime = in.SendingTime;

		return(in);
	}

	
	/**
	 * Sets fields specific to OrderCancel Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel in) throws Exception {
		in.TransactTime = in.SendingTime;
		// CxlType is set to empty on every cancel.
		in.setCxlType("");
		
		return(in);
	}

	
	/**
	 * Sets fields specific to ZOrder Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderSpecificData(ZOrder in) throws Exception {
		in.TransactTime = in.SendingTime;
		return(in);
	}


}
