/*
 * Fills SecurityID and Currency on new orders, replaces and cancels from the UDF1 and UDF2 fields
 * of the basket symbol behind each message's ticket. Each method then copies SendingTime into
 * TransactTime and sets IDSource to "5". Cancels take only SecurityID and get an empty CxlType. A
 * field is overwritten only when its lookup yields a non-empty value.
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

public class LehmanEuroTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		String tmp = "";

		tmp = getUDF1FromTicketID(order.TicketID);
		if (tmp != null && tmp.length() > 0) {
			order.SecurityID = tmp;
		}
		tmp = getUDF2FromTicketID(order.TicketID);
		if (tmp != null && tmp.length() > 0) {
			order.Currency = tmp;
		}
		order.TransactTime = order.SendingTime;
		order.IDSource = "5";
		return order;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		String tmp = "";

		tmp = getUDF1FromTicketID(order.TicketID);
		if (tmp != null && tmp.length() > 0) {
			order.SecurityID = tmp;
		}
		tmp = getUDF2FromTicketID(order.TicketID);
		if (tmp != null && tmp.length() > 0) {
			order.Currency = tmp;
		}
		order.TransactTime = order.SendingTime;
		order.IDSource = "5";
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		String tmp = "";

		tmp = getUDF1FromTicketID(ordercancel.TicketID);
		if (tmp != null && tmp.length() > 0) {
			ordercancel.SecurityID = tmp;
		}
		ordercancel.TransactTime = ordercancel.SendingTime;
		ordercancel.IDSource = "5";
		ordercancel.CxlType = "";
		return ordercancel;
	}

	/**
	 * Looks up the ticket in the ticket store, then its parent Wave, then that wave's parent
	 * Basket, then the basket's status entry for the ticket's symbol, and reads UDF1 from it.
	 * Returns "" for a null or empty ID, an unknown ticket, or a symbol with no status. The casts
	 * require the ticket's parent to be a Wave whose parent is a Basket.
	 */
	private String getUDF1FromTicketID (String ticketID)
	{
		Ticket ticket;
		BasketSymbolStatus bsStatus = null;
		String udf1 = "";

		if (ticketID != null && ticketID.length() > 0) {
			ticket = ZConnection.getTicketStore().get(ticketID);
			if (ticket != null) {
				bsStatus = ((Basket)((Wave)ticket.getParent()).getParent()).getSymbol(ticket.getSymbol());
				if (bsStatus != null) {
					udf1 = bsStatus.getUDF("UDF1");
				}
			}
		}
		return udf1;
	}

	/**
	 * Follows the same path as getUDF1FromTicketID but reads UDF2. The callers test for null as
	 * well as for empty, so either result leaves Currency unchanged.
	 */
	private String getUDF2FromTicketID (String ticketID)
	{
		Ticket ticket;
		BasketSymbolStatus bsStatus = null;
		String udf2 = "";

		if (ticketID != null && ticketID.length() > 0) {
			ticket = ZConnection.getTicketStore().get(ticketID);
			if (ticket != null) {
				bsStatus = ((Basket)((Wave)ticket.getParent()).getParent()).getSymbol(ticket.getSymbol());
				if (bsStatus != null) {
					udf2 = bsStatus.getUDF("UDF2");
				}
			}
		}
		return udf2;
	}
}
