/*
 * Turns new orders into OrderList messages and gives replace and cancel messages a list ID. The
 * list ID is the UDF1 value of the ticket's basket symbol. It is found by looking up the ticket in
 * the shared ticket store, moving from ticket to wave to basket, and reading the basket's entry
 * for the ticket's symbol. A new order is rebuilt field by field into a fresh OrderList, while
 * replace and cancel messages are edited in place and returned.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderList;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class MSOrderListTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace cancel)
		 throws Exception
	{				
		// populate the List ID
		cancel.ListID = getUDF1FromTicketID (cancel.TicketID);
		// Uses the sending time as the transaction time, so both fields carry the same value on a
		// replace.
		cancel.TransactTime = cancel.SendingTime;
		return cancel;
	}

	/**
	 * Returns a new OrderList built from the order's fields instead of the incoming ZOrder.
	 */
	public TicketMessage setOrderSpecificData(ZOrder order)
		 throws Exception
	{
		// create a new Order List message object
		OrderList orderlist = createOrderList (order);		
		// set tag 60 from the sending time
		orderlist.setUserDefinedField(60, order.SendingTime);
		// return the OrderList object
		return orderlist;
	}

	/**
	 * An empty ListID results when the ticket, its basket symbol or the ticket ID is missing.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
	{					
		// populate the List ID
		cancel.ListID = this.getUDF1FromTicketID (cancel.TicketID);
		// no cancel type required
		cancel.CxlType = "";
		return cancel;
	}

	private OrderList createOrderList(ZOrder order)
	{		
		// OrderList fields not copied below keep whatever defaults OrderList gives them.
		OrderList orderList = new OrderList ();
		orderList.setClOrdID(order.getClOrdID());
		// populate the ListID
		String listId = this.getUDF1FromTicketID (order.TicketID);
		orderList.ListID = listId;		
		orderList.Account = order.Account;
		orderList.SettlmntTyp = order.SettlmntTyp;
		orderList.FutSettDate = order.FutSettDate;
		orderList.HandlInst = order.HandlInst;
		orderList.ClientID = order.ClientID;
		orderList.ExecBroker = order.ExecBroker;
		orderList.setSymbol(order.getSymbol());
		orderList.setSymbolSfx(order.getSymbolSfx());
		orderList.SecurityID = order.SecurityID;
		orderList.IDSource = order.IDSource;
		orderList.Issuer = order.Issuer;
		orderList.SecurityDesc = order.SecurityDesc;
		orderList.Side = order.Side;
		// This narrows the quantity to int, so a value above Integer.MAX_VALUE keeps only its low
		// 32 bits.
		orderList.OrderQty = new Long(order.OrderQty).intValue();
		orderList.OrdType = order.OrdType;
		orderList.Price = order.Price;
		orderList.Currency = order.Currency;
		orderList.TimeInForce = order.TimeInForce;
		orderList.Commission = order.Commission;
		orderList.CommType = order.CommType;        
		orderList.Rule80A = order.Rule80A;		
		orderList.Text = order.Text;
		orderList.SenderSubID = order.SenderSubID;
		orderList.SenderCompID = order.SenderCompID;
		orderList.TargetSubID = order.TargetSubID;
		orderList.TargetCompID = order.TargetCompID;
		orderList.SendingTime = order.SendingTime;
		orderList.setOnBehalfOfCompID(order.getOnBehalfOfCompID());		
		String transactTime = order.TransactTime;
		return orderList;
	}

	// returns the UDF1 value of the basket symbol the ticket belongs to, or "" if none
	private String getUDF1FromTicketID(String ticketID)
	{
		Ticket ticket=null;
		String udf1Val = "";
		
		// A null or empty ID skips the lookup and yields "".
		if(ticketID != null && ticketID.length() > 0)
		{
			ticket = ZConnection.getTicketStore().get(ticketID);
			Wave wave=null;
			Basket basket=null;
			if(ticket!=null)
			{
				// These casts throw ClassCastException if a ticket's parent is not a Wave or a
				// wave's parent is not a Basket.
				wave = (Wave)ticket.getParent();
				// gets the basket
				basket = (Basket) wave.getParent();
				// get the symbol status object
				BasketSymbolStatus basketSymbol = basket.getSymbol(ticket.getSymbol());
				// A symbol missing from the basket leaves the result as "".
				if(basketSymbol != null)
				{
					udf1Val = basketSymbol.getUDF ("UDF1");
				}
			}        	
		}
		return udf1Val;
	}
}
