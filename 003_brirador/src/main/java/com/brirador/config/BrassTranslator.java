/*
 * Reshapes outgoing orders, replaces and cancels in place. The account, filled from the basket
 * when missing, is moved into ClientID, and Account and IDSource are blanked. Orders and replaces
 * also lose ExDestination, SettlmntTyp and Currency, then pass through setText, which adjusts
 * TimeInForce and Text. Every hook returns the object it was given.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class BrassTranslator extends AbstractTranslator
{
	public BrassTranslator() {}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
			throws Exception
	{
		// setAccount must run first so that a basket-supplied account reaches ClientID; otherwise
		// ClientID would copy an empty Account.
		setAccount(orderReplace);
		orderReplace.ClientID = orderReplace.Account;
		orderReplace.Account = "";
		orderReplace.ExDestination = "";
		orderReplace.IDSource = "";
		orderReplace.SettlmntTyp = "";
		orderReplace.Currency = "";
		setText(orderReplace);
		return orderReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder zorder)
			throws Exception
	{
		setAccount(zorder);
		zorder.ClientID = zorder.Account;
		zorder.Account = "";
		zorder.ExDestination = "";
		zorder.IDSource = "";
		zorder.SettlmntTyp = "";
		zorder.Currency = "";
		setText(zorder);
		return zorder;
	}

	public TicketMessage setOrderCancelSpecificData(
			OrderCancel orderCancel)
			throws Exception
	{
		setAccount(orderCancel);
		orderCancel.ClientID = orderCancel.Account;
		// Cancels keep ExDestination, SettlmntTyp and Currency and skip setText.
		orderCancel.Account = "";
		orderCancel.IDSource = "";
		return orderCancel;
	}

	private void setText(ZOrder zorder)
	{
		// The destination name is compared case-insensitively and must be non-null; "JF:Cross"
		// forces TimeInForce "5".
		if (zorder.getDestinationName().equalsIgnoreCase("JF:Cross"))
		{
			zorder.TimeInForce = "5";
		}
		// Text becomes "ComEquiv" only when TargetSubID is null or empty, Rule80A is "C" and Text
		// is not "NET". Calling equals on the literals lets a null Rule80A or Text pass without
		// error.
		if (((zorder.TargetSubID == null) || (zorder.TargetSubID.length() == 0)) && "C".equals(zorder.Rule80A) && !"NET".equals(zorder.Text))
		{
			zorder.Text = "ComEquiv";
		}
	}

	private void setText(OrderReplace orderReplace)
	{
		if (orderReplace.getDestinationName().equalsIgnoreCase("JF:Cross"))
		{
			orderReplace.TimeInForce = "5";
		}
		if (((orderReplace.TargetSubID == null) || (orderReplace.TargetSubID.length() == 0)) && "C".equals(orderReplace.Rule80A) && !"NET".equals(orderReplace.Text))
		{
			orderReplace.Text = "ComEquiv";
		}
	}

	private void setAccount(ZOrder order)
	{
		// A non-empty Account is kept. Otherwise the basket found by basket ID supplies it, and
		// with no basket the Account stays as it was.
		if ((order.Account == null) || (order.Account.length() == 0))
		{
			Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

			if (basket != null)
			{
				order.Account = basket.getAccountNO();
			}
		}
	}

	private void setAccount(OrderReplace order)
	{
		if ((order.Account == null) || (order.Account.length() == 0))
		{
			Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

			if (basket != null)
			{
				order.Account = basket.getAccountNO();
			}
		}
	}

	private void setAccount(OrderCancel order)
	{
		if ((order.Account == null) || (order.Account.length() == 0))
		{
			Basket basket = ZConnection.getBasketStore().get(order.getBasketID());

			if (basket != null)
			{
				order.Account = basket.getAccountNO();
			}
		}
	}
}
