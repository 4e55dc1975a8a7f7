/*
 * Addresses every new, replace and cancel message to the GFIFT destination by setting
 * DeliverToCompID; nothing else on the message is changed.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * GFITranslator
 *
 */
public class GFITranslator extends AbstractTranslator {

	/**
	 * Written onto the message passed in, with no copy taken, and that same object is returned.
	 */
	private static String GFI_STRING = "GFIFT";

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace repl) throws Exception {
		repl.setDeliverToCompID(GFI_STRING);
		return repl;
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder zo) throws Exception {
		zo.setDeliverToCompID(GFI_STRING);
		return zo;
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel can) throws Exception {
		can.setDeliverToCompID(GFI_STRING);
		return can;
	}
}
