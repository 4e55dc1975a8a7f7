/*
 * Adjusts outgoing orders, replaces and cancels, and incoming executions, for one destination by
 * overriding the AbstractTranslator hooks. Each outgoing hook stamps TransactTime from SendingTime
 * on the passed-in message, then makes its other edits on the object copy() returns: a suffix of
 * "LSE" becomes "L" and the price is divided by 100. New orders and replaces also get Rule80A and,
 * when the basket's UDF1 for the symbol is non-empty, that value as Currency. Executions have
 * LastPx scaled back up by 100 in place.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class BlackRiverTranslator extends AbstractTranslator
{
	/**
	 * Read only by getUDF1FromTicketID, to reach the ticket store.
	 */
	ZConnection zcon = ZConnection.getInstance();
	// Rule 80A data mapping
	private static final String	RULE80A_VALUE	= "A";

	public BlackRiverTranslator() {}

	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
			OrderReplace orderReplace)
			throws java.lang.Exception
	{
		// Set before copy(), so TransactTime and Rule80A change on the caller's message as well;
		// the edits after copy() are made on the returned object.
		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace.Rule80A = RULE80A_VALUE;
		OrderReplace changed_orderReplace = (OrderReplace) orderReplace.copy();
		changed_orderReplace.SymbolSfx = getLondonSfx(changed_orderReplace.SymbolSfx);
		String udf1 = getUDF1FromTicketID(changed_orderReplace.TicketID);

		// An empty or missing UDF1 leaves the order's own Currency in place.
		if ((null != udf1) && (udf1.length() > 0))
		{
			changed_orderReplace.Currency = udf1;
		}
		// With 2 places the price is divided by 100, e.g. 1234.0 becomes 12.34.
		changed_orderReplace.Price = formatPrice(changed_orderReplace.Price, 2);
		return changed_orderReplace;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(
			OrderCancel orderCancel)
			throws java.lang.Exception
	{
		orderCancel.TransactTime = orderCancel.SendingTime;
		OrderCancel changed_orderCancel = (OrderCancel) orderCancel.copy();
		changed_orderCancel.SymbolSfx = getLondonSfx(changed_orderCancel.SymbolSfx);
		changed_orderCancel.Price = formatPrice(changed_orderCancel.Price, 2);
		return changed_orderCancel;
	}

	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder zorder)
			throws java.lang.Exception
	{
		zorder.TransactTime = zorder.SendingTime;
		zorder.Rule80A = RULE80A_VALUE;
		ZOrder changed_zorder = (ZOrder) zorder.copy();
		changed_zorder.SymbolSfx = getLondonSfx(changed_zorder.SymbolSfx);
		String udf1 = getUDF1FromTicketID(changed_zorder.TicketID);

		if ((null != udf1) && (udf1.length() > 0))
		{
			changed_zorder.Currency = udf1;
		}
		changed_zorder.Price = formatPrice(changed_zorder.Price, 2);
		return changed_zorder;
	}

	public com.brirador.message.TicketMessage setExecutionSpecificData(
			Execution execution)
			throws java.lang.Exception
	{
		// A power of -2 multiplies by 100, reversing the order scaling: 12.34 becomes 1234.0.
		execution.LastPx = formatPrice(execution.LastPx, -2);
		return execution;
	}

	private String getLondonSfx(String symbolSfx)
	{
		String sfx = symbolSfx;

		// Null or empty suffixes pass through unchanged; "LSE" in any case maps to "L", and every
		// other value is kept.
		if ((null != sfx) && (sfx.length() > 0))
		{
			if (sfx.equalsIgnoreCase("LSE"))
			{
				sfx = "L";
			}
		}
		return sfx;
	}

	private String getUDF1FromTicketID(String ticketID)
	{
		String udf1Value = "";

		if ((null != ticketID) && ticketID.length() > 0)
		{
			// Returns "" if the ID is null or empty, no ticket is stored for it, or the basket has
			// no status for the ticket's symbol.
			Ticket ticket = zcon.getTicketStore().get(ticketID);
			Basket basket = null;
			BasketSymbolStatus symbolStatus = null;

			if (null != ticket)
			{
				// Assumes the ticket's parent is a Wave whose parent is a Basket; any other type
				// makes the cast throw ClassCastException.
				basket = (Basket)((Wave) ticket.getParent()).getParent();
				symbolStatus = basket.getSymbol(ticket.getSymbol());
				if (null != symbolStatus)
				{
					udf1Value = symbolStatus.getUDF("UDF1");
				}
			}
		}
		return udf1Value;
	}

	// Divides by 10^places; a negative count multiplies instead
	private double formatPrice(double doubleVal, int negativeDecimalPlace)
	{
		return doubleVal / Math.pow(10, negativeDecimalPlace);
	}
}
