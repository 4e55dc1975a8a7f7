/*
 * Blanks CxlType on each order cancel, changing the passed message in place rather than a copy.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;

public class ELPXTranslator extends AbstractTranslator {

    public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
	 	String CancelType="";  //CxlType is sent blank
		orderCancel.CxlType = CancelType;
		return orderCancel;
    }
}
