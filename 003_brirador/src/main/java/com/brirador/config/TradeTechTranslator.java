/*
 * Runs the FuturesMonthMapTranslator step first, then sets SecurityExchange from UDF1 of the
 * symbol in the ticket's basket and blanks SecurityID. Orders and replaces also get Rule80A A and
 * CustomerOrFirm 0 as fields. Cancels carry these as user-defined fields 47 and 204 instead, plus
 * field 1 holding the Account of the original order from the ticket store. UDF1 is found by
 * walking from ticket to its parent wave to that wave's parent basket.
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
import com.brirador.utils.Log;

/**
 *  Class to translate SecurityExchange == UDF1, Rule80A=A, CustomerOrFirm=0
 */
public class TradeTechTranslator extends FuturesMonthMapTranslator
{
	private static final String className = "TradeTechTranslator";

	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception {
		// The superclass result replaces msg, so the fields set below land on whatever object the
		// parent translator returned.
		msg = (ZOrder)super.setOrderSpecificData(msg);
		if (getUDF1FromTicketID(msg.getTicketID()).length() > 0 ) {
			msg.SecurityExchange = getUDF1FromTicketID(msg.getTicketID());
		} else {
			Log.error("TradeTechTranslator","","UDF1 empty SecurityExchange will not be sent"
					+ "for symbol " + msg.getSymbolWithSuffix());
		}
		msg.SecurityID = "";
		msg.Rule80A = "A";
		msg.CustomerOrFirm = 0;
		return msg;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg)
	throws Exception
	{
		msg = (OrderReplace)super.setOrderReplaceSpecificData(msg);
		if (getUDF1FromTicketID(msg.getTicketID()).length() > 0) {
			msg.SecurityExchange = getUDF1FromTicketID(msg.getTicketID());
		} else {
			Log.error("TradeTechTranslator","","UDF1 empty SecurityExchange will not be sent"
					+ "for symbol " + msg.getSymbolWithSuffix());
		}
		msg.SecurityID = "";
		msg.Rule80A = "A";
		msg.CustomerOrFirm = 0;

		return msg;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel msg)
	throws Exception
	{
		msg = (OrderCancel) super.setOrderCancelSpecificData(msg);
		// For cancels SecurityExchange is already assigned here even when UDF1 is empty, so the
		// else branch below only logs.
		msg.SecurityExchange = getUDF1FromTicketID(msg.getTicketID());

		if(getUDF1FromTicketID(msg.getTicketID()).length() > 0) {
			msg.SecurityExchange = getUDF1FromTicketID(msg.getTicketID());
		} else {
			Log.error("TradeTechTranslator","","UDF1 empty SecurityExchange will not be sent"
					+ "for symbol " + msg.getSymbolWithSuffix());
		}
		msg.SecurityID = "";
		// Values are passed as strings: A for field 47, 0 for field 204.
		msg.setUserDefinedField(47,"A");
		msg.setUserDefinedField(204,"0");
		Ticket myTicket = ZConnection.getTicketStore().get(msg.TicketID);
		if(myTicket != null) {
			msg.setUserDefinedField(1,myTicket.getOrder().Account);
		}
		return msg;
	}

	private String getUDF1FromTicketID(String ticketID) {
		String udf1 = "" ;
		if(ticketID == null || ticketID.length() <= 0) {
			return udf1;
		}
		Ticket myTicket = ZConnection.getTicketStore().get(ticketID);
		Basket myBasket = null;

		if(myTicket != null) {
			// Casts assume the ticket's parent is a Wave whose parent is the Basket. Returns an
			// empty string when the ticket ID is null or empty, no ticket is found, or the symbol
			// has no status in that basket.
			myBasket = (Basket) ((Wave)myTicket.getParent()).getParent();
		}
		if(myTicket != null) {
			BasketSymbolStatus symbolStatus = null;
			symbolStatus = myBasket.getSymbol(myTicket.getSymbol());
			if (symbolStatus != null) {
				udf1 = symbolStatus.getUDF("UDF1");
			}
		}
		return udf1 ;
	}

}
