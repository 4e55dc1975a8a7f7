package com.brirador.config;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/**
 * Fix42TranslatorTD.java
 *		Translator to provide Fix42 specific field overrides.
 */
public class Fix42TranslatorTD extends AbstractTranslator {

	// UDF tag id for the Broker to send for a TSX anonymous order
	private final static int TSX_ANON_TAG_INT = 7212;

	// UDF TAG for the Broker to send for a TSX anonymous order
	private final static String TSX_ANON_TAG = "7212";

	// Broker crossing network broker code
	private final static String TSX_ANON_BROKER = "001";
	
	// Actual broker code
	private final static String BROKER_ID = "007";
	
	/**
	 * Sets fields specific to OrderReplace Zeplify messages needing these fields
	 * to be assigned prior to sending outbound
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace in) throws Exception{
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
		// Get the corresponding ticket from the store
		Ticket ticket = ZConnection.getTicketStore().get(in.TicketID);
		
		// TransactTime mirrors SendingTime, as in Fix42Translator.
		in.TransactTime = in.SendingTime;

		if (ticket != null) {
			// Broker "001" plus UDF 7212 = "Y" is used only when three things hold: the ticket
			// exists, its basket has a status for the symbol, and that status's 7212 UDF equals
			// "Y" exactly. A value of "y" does not match. Every other path sends "007".
			BasketSymbolStatus bs = ticket.getWave().getBasket().getSymbol(ticket.getSymbol());
			if (bs != null) {
				if (bs.getUDF(TSX_ANON_TAG).equals("Y")) {
					in.setUserDefinedField(TSX_ANON_TAG_INT, "Y");
					in.ExecBroker = TSX_ANON_BROKER;					
				} else
					in.ExecBroker = BROKER_ID;
			} else {
				in.ExecBroker = BROKER_ID;				
			}
		} else {
			in.ExecBroker = BROKER_ID;
		}
		return(in);
	}


}
