/*
 * Prepares futures order, replace and cancel messages, and for orders and replaces picks Currency
 * from two sources in turn. The UDF1 value held for the ticket's symbol in its basket wins. If
 * that is empty, the currency of the security-master entry is used. If both are empty, Currency is
 * left unchanged. All three methods copy SenderSubID into ClientID and SendingTime into
 * TransactTime, and set SecurityType to "FUT".
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * Translator for Europe AutoTrade orders.
 * 
 */
public class DBEuropeAutoTradeTranslator extends AbstractTranslator
{

	/**
	 * Shared by all instances and set once when the class loads; a failed lookup is only logged
	 * and leaves it null.
	 */
	private static SecurityMaster securityMaster;

	static final int DB_AUTO_TRADE_TAG = 5848;

	static {
		try {
			securityMaster = SecurityMaster.getInstance();
		} catch (Exception e) {
			Log.error("", "",e);
		}
	}

	private ZConnection zconn = ZConnection.getInstance();

	/**
	 * Walks from the stored ticket to its parent wave, then to that wave's parent basket, and
	 * reads UDF1 from the basket's entry for the ticket's symbol. A null or empty ticket ID, a
	 * ticket missing from the store, or a symbol with no basket entry all yield an empty string.
	 */
	private String getUDF1FromTicketID(String ticketId)
	{
		String udf1value = "";

		if (ticketId != null && ticketId.length() > 0)
		{
			Ticket ticket = ZConnection.getTicketStore().get(ticketId);
			BasketSymbolStatus symStatus = null;
			if (ticket != null)
			{
				symStatus = ((Basket) ((Wave) ticket.getParent())
						.getParent()).getSymbol(ticket.getSymbol());
				if (symStatus != null)
					udf1value = symStatus.getUDF("UDF1");

			}
		}

		return udf1value;
	}

	/**
	 * Never returns null: an unknown symbol or a null currency both become an empty string.
	 */
	private String getCurrencyFromSMF(String symbol)
	{
		String currency = "";
		Security sec = securityMaster.getSecurity(symbol);
		if (sec != null)
			currency = sec.getCurrency();

		if (currency == null)
			currency = "";

		return currency;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel mesg)
			throws Exception
	{
		OrderCancel ordc = mesg;
		ordc.ClientID = ordc.SenderSubID;
		ordc.TransactTime = ordc.SendingTime;
		ordc.SecurityType = "FUT";
		// Unlike orders and replaces, cancels get no Currency lookup.
		ordc.CxlType = "";

		return ordc;
	}

	public TicketMessage setOrderSpecificData(ZOrder mesg) throws Exception
	{
		ZOrder zord = mesg;

		String udf1value = getUDF1FromTicketID(zord.TicketID);

		if (udf1value != null && udf1value.length() > 0)
		{
			zord.Currency = udf1value;
		}
		else
		{
			udf1value = getCurrencyFromSMF(zord.getSymbolWithSuffix());
			if (udf1value != null && udf1value.length() > 0)
				zord.Currency = udf1value;
		}

		zord.ClientID = zord.SenderSubID;
		zord.TransactTime = zord.SendingTime;
		zord.SecurityType = "FUT";

		return zord;

	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace mesg)
			throws Exception
	{
		OrderReplace ordr = mesg;

		String udf1value = getUDF1FromTicketID(ordr.TicketID);

		if (udf1value != null && udf1value.length() > 0)
		{
			ordr.Currency = udf1value;
		}
		else
		{
			udf1value = getCurrencyFromSMF(ordr.getSymbolWithSuffix());
			if (udf1value != null && udf1value.length() > 0)
				ordr.Currency = udf1value;
		}

		ordr.ClientID = ordr.SenderSubID;
		ordr.SecurityType = "FUT";
		ordr.TransactTime = ordr.SendingTime;

		return ordr;

	}

}
