/*
 * Adjusts outgoing orders, replaces and cancels for one destination and fills in executions coming
 * back, without any security lookup. Outgoing messages get TransactTime from SendingTime and have
 * sides "5" and "6" sent as "2". Orders and replaces also get Rule80A and a non-zero price passed
 * through Fields.format_double with 2. Executions are re-keyed to the outbound ticket ID through
 * TicketIDMapper, then take Side from the order stored on that ticket.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

public class BlackToDBSwapTranslator extends AbstractTranslator
{
	ZConnection zcon = ZConnection.getInstance();
	private static final String	RULE80A_VALUE	= "A";	// Rule 80A data mapping

	public BlackToDBSwapTranslator() {}

	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
			OrderReplace orderReplace)
			throws java.lang.Exception
	{
		// Set before any copy, so the caller's message changes too.
		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace.Rule80A = RULE80A_VALUE;
		// Short sides are sent as a plain sell
		if (orderReplace.Side.equals("5") || orderReplace.Side.equals("6"))
		{
			orderReplace = (OrderReplace) orderReplace.copy();
			orderReplace.Side = "2";
		}

		OrderReplace changed_orderReplace = (OrderReplace) orderReplace.copy();

		changed_orderReplace.Price = formatPrice(changed_orderReplace.Price);
		return changed_orderReplace;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(
			OrderCancel orderCancel)
			throws java.lang.Exception
	{
		orderCancel.TransactTime = orderCancel.SendingTime;
		// The same cancel object is returned unless the side is rewritten, in which case a copy
		// carries the new side.
		orderCancel.setCxlType("");
		if (orderCancel.Side.equals("5") || orderCancel.Side.equals("6"))
		{
			orderCancel = (OrderCancel) orderCancel.copy();
			orderCancel.Side = "2";
		}
		return orderCancel;
	}

	public com.brirador.message.TicketMessage setOrderSpecificData(ZOrder zorder)
			throws java.lang.Exception
	{
		zorder.TransactTime = zorder.SendingTime;
		zorder.Rule80A = RULE80A_VALUE;
		if (zorder.Side.equals("5") || zorder.Side.equals("6"))
		{
			zorder = (ZOrder) zorder.copy();
			zorder.Side = "2";
		}
		ZOrder changed_zorder = (ZOrder) zorder.copy();

		changed_zorder.Price = formatPrice(changed_zorder.Price);
		return changed_zorder;
	}

	public com.brirador.message.TicketMessage setExecutionSpecificData(
			Execution execution)
			throws java.lang.Exception
	{
		// TicketID is overwritten before the store lookup, so the not-found path still returns the
		// mapped ID.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
		Ticket ticket = zcon.getTicketStore().get(execution.TicketID);

		if (ticket == null)
		{
			Log.error("","setExecutionSpecificData","orig ticket is null TicketID " + execution.TicketID);
			return execution;
		}
		else
		{
			execution.Side = ticket.getOrder().Side;
		}
		return execution;
	}

	private double formatPrice(double doubleVal)
	{
		// Zero skips formatting and is returned as is.
		if (doubleVal == 0.0)
		{
			return doubleVal;
		}

		return Fields.format_double(doubleVal,2);
	}
}
