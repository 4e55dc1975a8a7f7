package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * GLTradeTranslator
 *
 */
public class GLTradeTranslator extends AbstractTranslator {


	/**
	 * @param repl OrderReplace
	 * @return TicketMessage
	 * @throws Exception
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace repl) throws Exception {

		// A non-empty UDF1 of the ticket's basket symbol goes into tag 421. The message is changed
		// in place; with no value it is returned untouched.
		String exch = getUDF1FromTicketID(repl.TicketID);
		if (exch != null && exch.length() > 0) {
			repl.setUserDefinedField(421, exch);
		}
		return repl;
	}

	/**
	 * @param cancel OrderCancel
	 * @return TicketMessage
	 * @throws Exception
	 * @see com.brirador.config.AbstractTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {

		String exch = getUDF1FromTicketID(cancel.TicketID);
		if (exch != null && exch.length() > 0) {
			cancel.setUserDefinedField(421, exch);
		}
		return cancel;
	}

	/**
	 * @param zo ZOrder
	 * @return TicketMessage
	 * @throws Exception
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder zo) throws Exception {

		String exch = getUDF1FromTicketID(zo.TicketID);
		if (exch != null && exch.length() > 0) {
			zo.setUserDefinedField(421, exch);
		}
		return zo;
	}

	/**
	 * Use the TicketID to get the UDF from the BasketSymbolStatus.
	 * 
	 * @param	ticketId String
	 * @return	String The value of the UDF.
	 */
	private String getUDF1FromTicketID(String ticketId){
		String udf1 = "";

		if (ticketId != null && ticketId.length() > 0) {
			// Assumes the ticket's parent is a Wave inside a Basket, or the casts throw. The
			// result is "" when there is no ticket id, stored ticket or basket symbol.
			Ticket origTicket = ZConnection.getTicketStore().get(ticketId);
			if (origTicket != null) {
				Basket basket = (Basket)((Wave)origTicket.getParent()).getParent();
				BasketSymbolStatus bss = basket.getSymbol(origTicket.getSymbol());
				if (bss != null) {
					udf1 = bss.getUDF("UDF1");
				}
			}
		}
		return udf1;
	}
}
