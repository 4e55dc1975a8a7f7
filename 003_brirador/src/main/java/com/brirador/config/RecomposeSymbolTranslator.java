/*
 * Moves the suffix into Symbol. New orders, replaces and cancels come back as a copy() whose
 * Symbol is the full symbol with suffix and whose SymbolSfx is empty. Executions are edited in
 * place: their TicketID is mapped to the outbound ticket. When that ticket is in the store, Symbol
 * becomes its order's symbol with suffix, while SymbolSfx is left as received.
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

public class RecomposeSymbolTranslator extends AbstractTranslator
{
	public RecomposeSymbolTranslator()
	{
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception
	{
		OrderReplace orderClone = (OrderReplace) msg.copy();

		orderClone.Symbol = orderClone.getSymbolWithSuffix();
		orderClone.SymbolSfx = "";
		return orderClone;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception
	{
		OrderCancel orderClone = (OrderCancel) msg.copy();

		orderClone.Symbol = orderClone.getSymbolWithSuffix();
		orderClone.SymbolSfx = "";
		return orderClone;
	}

	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception
	{
		ZOrder orderClone = (ZOrder) msg.copy();

		orderClone.Symbol = orderClone.getSymbolWithSuffix();
		orderClone.SymbolSfx = "";
		return orderClone;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{

		// A ticket missing from the store leaves Symbol unchanged; only TicketID is replaced.
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket origTicket = ZConnection.getTicketStore().get(exec.TicketID);
		if (origTicket != null)
		{
			exec.Symbol = origTicket.getOrder().getSymbolWithSuffix();
		}

		return exec;
	}
}
