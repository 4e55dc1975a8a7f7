/*
 * Fills outbound orders from the basket their ticket belongs to. A non-empty UDF1 on the basket's
 * entry for the ticket's symbol becomes SecurityID. Every message also gets TransactTime from
 * SendingTime and ID source "1", and cancels get an empty CxlType.
 */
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

public class CFSBEUROAESTranslator extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace o) throws Exception{
		String udf1 = getUDF1FromTicketID(o.TicketID);
		// A null or empty UDF1 keeps the SecurityID the message already had.
		if (udf1 != null && udf1.length() > 0) {
			o.SecurityID	 = udf1;
		}
		o.TransactTime = o.SendingTime;
		o.IDSource = "1"; // Cusip
		return o;
	}

	public TicketMessage setOrderSpecificData(ZOrder o) throws Exception{
		String udf1 = getUDF1FromTicketID(o.TicketID);
		if (udf1 != null && udf1.length() > 0) {
			o.SecurityID	 = udf1;
		}
		o.TransactTime = o.SendingTime;
		o.IDSource = "1"; // Cusip
		return o;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel o) throws Exception{
		String udf1 = getUDF1FromTicketID(o.TicketID);
		if (udf1 != null && udf1.length() > 0) {
			o.SecurityID	 = udf1;
		}
		o.TransactTime = o.SendingTime;
		o.IDSource = "1"; // Cusip
		o.CxlType = "";
		return o;
	}

	/**
	 * Goes from the ticket-store entry to its parent Wave, then that Wave's parent Basket, then
	 * the basket's entry for the symbol. The casts require that hierarchy. Returns "" for a null
	 * or empty ticket ID, an unknown ticket, or a symbol the basket lacks.
	 */
	private String getUDF1FromTicketID(String ticketID) {
		String udf = "";
		if (ticketID != null && ticketID.length() > 0) {
			Ticket t = ZConnection.getTicketStore().get(ticketID);
			Wave w = null;
			Basket b = null;
			BasketSymbolStatus basketSymbol = null;
			if (t != null) {
				w = (Wave) t.getParent();
				b = (Basket) w.getParent();
				basketSymbol = b.getSymbol(t.getSymbol());
				if (basketSymbol != null) {
					udf = basketSymbol.getUDF("UDF1");
				}
			}
		}
		return udf;
	}
}
