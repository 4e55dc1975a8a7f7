package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class ABGSEuro_CASHTranslator extends AbstractTranslator
{
	static final int EXPIREDATETAG = 432;

	public ABGSEuro_CASHTranslator()
	{
		super();
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace or) throws Exception
	{
		// Currency and SecurityID come from the inbound ticket's order only when both the basket
		// and a ticket for the symbol exist; otherwise the replace keeps its own values.
		Basket basket = ZConnection.getBasketStore().get(or.getBasketID());
		Ticket ticket = null;
		if (basket != null)
		{
            ticket = basket.getInboundTicketBySymbol(or.getSymbolWithSuffix());
			if (ticket != null)
			{
				ZOrder order = ticket.getOrder();
				// A null or empty inbound currency leaves the message's currency as it was.
				if (order.Currency != null && order.Currency.length() > 0)
					or.Currency = order.Currency;
				or.SecurityID = order.getSymbolWithSuffix();
			}
		}

		// values that aren't on the order
		or.HandlInst = "3"; // manual order, best execution
		or.TransactTime = or.SendingTime;
		// SecurityID
		or.IDSource = "5"; // RIC code
		// Good Till Date orders carry the expire date (tag 432), taken from the sending time
		if (or.TimeInForce.equals("6"))
            or.setUserDefinedField(EXPIREDATETAG, removeHourMin(or.SendingTime));

		return or;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		// Same lookup as for replaces: without a basket and matching inbound ticket, Currency and
		// SecurityID stay as received.
		Basket basket = ZConnection.getBasketStore().get(order.getBasketID());
		Ticket ticket = null;
		if (basket != null)
		{
            ticket = basket.getInboundTicketBySymbol(order.getSymbolWithSuffix());
			if (ticket != null)
			{
				ZOrder inOrder = ticket.getOrder();
				if (inOrder.Currency != null && inOrder.Currency.length() > 0)
					order.Currency = inOrder.Currency;
				order.SecurityID = inOrder.getSymbolWithSuffix();
			}
		}

		// values that aren't on the order
		order.HandlInst = "3"; // manual order, best execution
		order.TransactTime = order.SendingTime;
		// SecurityID
		order.IDSource = "5"; // RIC code
		// Good Till Date orders carry the expire date (tag 432), taken from the sending time
		if (order.TimeInForce.equals("6"))
            order.setUserDefinedField(EXPIREDATETAG, removeHourMin(order.SendingTime));

		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
	{
		Basket basket = ZConnection.getBasketStore().get(cancel.getBasketID());
		Ticket ticket = null;
		if (basket != null)
		{
            ticket = basket.getInboundTicketBySymbol(cancel.getSymbolWithSuffix());
			if (ticket != null)
			{
				cancel.SecurityID = ticket.getOrder().getSymbolWithSuffix();
			}
		}

		cancel.TransactTime = cancel.SendingTime;
		// SecurityID
		cancel.IDSource = "5"; // RIC code
		// Cancels go out with an empty cancel type.
		cancel.CxlType = "";

		return cancel;
	}

	/**
	 * Keeps the text before the last '-', so "A-B-C" gives "A-B"; a value with no '-' makes
	 * substring(0, -1) throw StringIndexOutOfBoundsException.
	 */
	private String removeHourMin(String dateTime)
	{
		return dateTime.substring(0, dateTime.lastIndexOf("-"));
	}


}
