/*
 * Marks every outgoing cancel with CxlType "F", mutating and returning the same cancel.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.TicketMessage;

public class CxlTypeFTranslator extends AbstractTranslator{
	public TicketMessage setOrderCancelSpecificData(OrderCancel ocan) throws Exception{
		ocan.CxlType = "F";
		return ocan;
	}
}
