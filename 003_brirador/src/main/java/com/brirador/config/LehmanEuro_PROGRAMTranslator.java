/*
 * Copies Currency and SecurityID onto new orders, replaces and cancels from the original inbound
 * order, found by basket ID and symbol with suffix. Each method then copies SendingTime into
 * TransactTime and sets IDSource "5". New orders and replaces also get HandlInst "3" and Text
 * "PROGRAM". Cancels get only SecurityID and an empty CxlType.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class LehmanEuro_PROGRAMTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		Basket basket;
		Ticket ticket;
		ZOrder origorder;

		// If no basket or inbound ticket matches, the enrichment is skipped and only the fixed
		// fields below are set.
		basket = ZConnection.getBasketStore().get(order.getBasketID());
		if (basket != null) {
			ticket = basket.getInboundTicketBySymbol(order.getSymbolWithSuffix());
			if (ticket != null) {
				origorder = ticket.getOrder();
				// A null or empty original currency leaves Currency as it was.
				if (origorder.Currency != null && origorder.Currency.length() > 0) {
					order.Currency = origorder.Currency;
				}
				// SecurityID is overwritten without a check once the ticket is found.
				order.SecurityID = origorder.getSymbolWithSuffix();
			}
		}
		order.HandlInst = "3";
		order.TransactTime = order.SendingTime;
		order.IDSource = "5";
		// Text is overwritten with "PROGRAM", which replaces any text already on the message.
		order.Text = "PROGRAM";
		return order;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		Basket basket;
		Ticket ticket;
		ZOrder origorder;

		basket = ZConnection.getBasketStore().get(order.getBasketID());
		if (basket != null) {
			ticket = basket.getInboundTicketBySymbol(order.getSymbolWithSuffix());
			if (ticket != null) {
				origorder = ticket.getOrder();
				if (origorder.Currency != null && origorder.Currency.length() > 0) {
					order.Currency = origorder.Currency;
				}
				order.SecurityID = origorder.getSymbolWithSuffix();
			}
		}
		order.HandlInst = "3";
		order.TransactTime = order.SendingTime;
		order.IDSource = "5";
		order.Text = "PROGRAM";
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		Basket basket;
		Ticket ticket;
		ZOrder origorder;

		// Cancels follow the same lookup but take only SecurityID, and their Text is left alone.
		basket = ZConnection.getBasketStore().get(ordercancel.getBasketID());
		if (basket != null) {
			ticket = basket.getInboundTicketBySymbol(ordercancel.getSymbolWithSuffix());
			if (ticket != null) {
				origorder = ticket.getOrder();
				ordercancel.SecurityID = origorder.getSymbolWithSuffix();
			}
		}
		ordercancel.TransactTime = ordercancel.SendingTime;
		ordercancel.IDSource = "5";
		ordercancel.CxlType = "";
		return ordercancel;
	}
}
