package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class JPMFuturesTranslator extends Fix42Translator {
	private static String EMPTY = "";

	/**
	 * Runs after the parent so the cleared Rule80A and SettlmntTyp overwrite whatever it set.
	 */
	@Override
	public TicketMessage setOrderSpecificData(ZOrder ord) throws Exception {
		ord = (ZOrder) super.setOrderSpecificData(ord);

		// Set Rule80A and settlement type to empty string
		ord.Rule80A = EMPTY;
		ord.SettlmntTyp = EMPTY;
		return ord;
	}

	/**
	 * Sets Rule80A & settlement type to empty string
	 */
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordReplace)throws Exception {
		// Clearing must follow the super call, as for new orders.
		ordReplace = (OrderReplace) super.setOrderReplaceSpecificData(ordReplace);

		// Set Rule80A and settlement type to empty string
		ordReplace.Rule80A = EMPTY;
		ordReplace.SettlmntTyp = EMPTY;
		return ordReplace;
	}
}
