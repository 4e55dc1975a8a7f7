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
 * A translator that modifies outbound messages using basket symbol UDFs:
 *
 * SecurityID is replaced with the symbol's UDF1 value, when present.
 * Currency is replaced with the symbol's UDF2 value, when present (orders and replaces).
 * IDSource is changed to 4.
 *
 */
public class ESPUDFTranslator extends BroadCortTranslator {

	public TicketMessage setOrderReplaceSpecificData (OrderReplace msg) throws Exception {
		// The parent's return value is not used, so its changes reach the result only if made on
		// msg itself.
		super.setOrderReplaceSpecificData(msg);
		String udf1 = getUDF1FromTicketID(msg.TicketID);
		if ((udf1 != null) && (udf1.length() > 0))
			msg.SecurityID = udf1;
		String udf2 = getUDF2FromTicketID(msg.TicketID);
		if ((udf2 != null) && (udf2.length() > 0))
			msg.Currency = udf2;
		// IDSource is set to 4, ISIN in FIX, even when no UDF1 replaced SecurityID.
		msg.IDSource = "4";
		return msg;
	}

	public TicketMessage setOrderSpecificData (ZOrder msg) throws Exception {
		super.setOrderSpecificData(msg);
		String udf1 = getUDF1FromTicketID(msg.TicketID);
		if ((udf1 != null) && (udf1.length() > 0))
			msg.SecurityID = udf1;
		String udf2 = getUDF2FromTicketID(msg.TicketID);
		if ((udf2 != null) && (udf2.length() > 0))
			msg.Currency = udf2;
		msg.IDSource = "4";
		return msg;
	}

	public TicketMessage setOrderCancelSpecificData (OrderCancel msg) throws Exception {
		super.setOrderCancelSpecificData(msg);
		// Cancels take UDF1 only. Currency is not touched.
		String udf1 = getUDF1FromTicketID(msg.TicketID);
		if ((udf1 != null) && (udf1.length() > 0))
			msg.SecurityID = udf1;
		msg.IDSource = "4";
		return msg;
	}

	/* Looks up the UDF1 value of the ticket's symbol in its basket */
	private String getUDF1FromTicketID (String ticketID) {
		String udf = null;
		if ((ticketID != null) && (ticketID.length() > 0)) {
			Ticket inTicket = ZConnection.getTicketStore().get(ticketID);
			if (inTicket != null) {
				BasketSymbolStatus myBSS = ((Basket) ((Wave) inTicket.getParent()).getParent())
						.getSymbol(inTicket.getSymbol());
				if (myBSS != null)
					udf = myBSS.getUDF("UDF1");
			}
		}
		return udf;
	}

	/* Looks up the UDF2 value of the ticket's symbol in its basket */
	private String getUDF2FromTicketID (String ticketID) {
		String udf = null;
		if ((ticketID != null) && (ticketID.length() > 0)) {
			Ticket inTicket = ZConnection.getTicketStore().get(ticketID);
			if (inTicket != null) {
				BasketSymbolStatus myBSS = ((Basket) ((Wave) inTicket.getParent()).getParent())
						.getSymbol(inTicket.getSymbol());
				if (myBSS != null)
					udf = myBSS.getUDF("UDF2");
			}
		}
		return udf;
	}
}
