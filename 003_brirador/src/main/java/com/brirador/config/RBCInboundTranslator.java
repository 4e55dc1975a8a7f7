/*
 * On outgoing orders, replaces and cancels, the symbol and suffix are moved into user-defined
 * fields 5000 and 5001, the suffix is cleared and SecurityID is put in the Symbol field.
 * Executions are enriched from the order of the inbound ticket that the Inbox holds for their
 * TicketID. Several tags are copied over, and Symbol and SymbolSfx are read back from the same
 * fields 5000 and 5001.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class RBCInboundTranslator extends AbstractTranslator
{
	private static final int ORIGORDERID = 5254;
	private static final int ORIGOWNERID = 5360;
	private static final int FILLUSERID = 9724;
	private static final int CONTRAACCOUNT = 6004;
	private static final int COUNTERPARTYREFERENCE = 6521;
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace pOrderReplace) throws Exception
	{
		// Saved before the overwrite below; reversing these steps would store SecurityID instead
		// of the symbol.
		pOrderReplace.setUserDefinedField(5000, pOrderReplace.Symbol);
		pOrderReplace.setUserDefinedField(5001, pOrderReplace.SymbolSfx);
		pOrderReplace.SymbolSfx = "";
		pOrderReplace.Symbol = pOrderReplace.SecurityID;
		
		return pOrderReplace;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder pOrder) throws Exception
	{
		pOrder.setUserDefinedField(5000, pOrder.Symbol);
		pOrder.setUserDefinedField(5001, pOrder.SymbolSfx);
		pOrder.SymbolSfx = "";
		pOrder.Symbol = pOrder.SecurityID;
		
		return pOrder;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel pOrderCancel) throws Exception
	{
		pOrderCancel.setUserDefinedField(5000, pOrderCancel.Symbol);
		pOrderCancel.setUserDefinedField(5001, pOrderCancel.SymbolSfx);
		pOrderCancel.SymbolSfx = "";
		pOrderCancel.Symbol = pOrderCancel.SecurityID;
		
		return pOrderCancel;
	}
	
	
	public TicketMessage setExecutionSpecificData(Execution pExecution) throws Exception
	{
		Ticket inboundTicket = Inbox.getInstance().getInboundTicket(pExecution.TicketID);
		if (inboundTicket != null)
		{
			// The execution's own fill user wins when present; a null or empty value falls back to
			// the one on the inbound ticket's order.
			String fillUserName = pExecution.getUserDefinedField(FILLUSERID);
			// Edits from here on apply to the copy, which replaces pExecution and is returned.
			pExecution = (Execution)pExecution.copy();
			// The inbound ticket must hold an order, because getOrder() is dereferenced for each
			// copied tag. With no inbound ticket, the execution is returned unchanged and is not
			// copied.
			pExecution.setUserDefinedField(ORIGORDERID, inboundTicket.getOrder().getUserDefinedField(ORIGORDERID));
			pExecution.setUserDefinedField(ORIGOWNERID, inboundTicket.getOrder().getUserDefinedField(ORIGOWNERID));
			if (fillUserName != null && fillUserName.length() > 0)
				pExecution.setUserDefinedField(FILLUSERID, fillUserName);
			else pExecution.setUserDefinedField(FILLUSERID, inboundTicket.getOrder().getUserDefinedField(FILLUSERID));
			
			pExecution.setUserDefinedField(CONTRAACCOUNT, inboundTicket.getOrder().getUserDefinedField(CONTRAACCOUNT));
			pExecution.setUserDefinedField(COUNTERPARTYREFERENCE, inboundTicket.getOrder().getUserDefinedField(COUNTERPARTYREFERENCE));
			
			// restore the symbol and suffix saved when the order came in
			Log.debug("", "setExecutionSpecificData exec.Symbol b4=", pExecution.Symbol);
			pExecution.Symbol = inboundTicket.getOrder().getUserDefinedField(5000);
			Log.debug("", "setExecutionSpecificData exec.Symbol after=", pExecution.Symbol);
			Log.debug("", "setExecutionSpecificData exec.SymbolSfx b4=", pExecution.SymbolSfx);
			pExecution.SymbolSfx = inboundTicket.getOrder().getUserDefinedField(5001);
			Log.debug("", "setExecutionSpecificData exec.SymbolSfx after=", pExecution.SymbolSfx);
		}
		return pExecution;
	}
}
