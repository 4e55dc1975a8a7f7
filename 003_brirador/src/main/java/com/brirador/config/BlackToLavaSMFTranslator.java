/*
 * Maps outgoing orders, replaces and cancels onto the identifiers of a security master record and
 * fills in executions coming back. Each outgoing hook stamps TransactTime from SendingTime and
 * looks up the symbol-with-suffix in the SecurityMaster. On a match it splits the RIC at its last
 * "." into Symbol and SymbolSfx and sets IDSource "5". Orders and replaces also get Rule80A, while
 * prices and sides are left as received. Executions are re-keyed through TicketIDMapper and take
 * the full symbol of the original order in the ZConnection ticket store.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BlackToLavaSMFTranslator extends AbstractTranslator
{
	private static final String RULE80A_VALUE	= "A";	// Rule 80A data mapping
	ZConnection zcon = ZConnection.getInstance();
	private static final String	DELIM		= ".";
	SecurityMaster				sm			= SecurityMaster.getInstance();
	private static final String	className	= "BlackToLavaSMFTranslator";

	public BlackToLavaSMFTranslator() {}

	public TicketMessage setOrderReplaceSpecificData(
			OrderReplace orderReplace)
			throws Exception
	{
		// These two fields go onto the caller's message before copy(); the security edits are made
		// on the copy.
		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace.Rule80A = RULE80A_VALUE;
		OrderReplace changed_orderReplace = (OrderReplace) orderReplace.copy();
		// No match leaves Symbol, SymbolSfx and IDSource as received.
		Security security = sm.getSecurity(changed_orderReplace.getSymbolWithSuffix());

		if (security != null)
		{
			// For example, a RIC of "ABC.DE" yields Symbol "ABC" and SymbolSfx "DE".
			changed_orderReplace.Symbol = getStringBeforeLastDelimeter(security.getRIC(),DELIM);
			changed_orderReplace.SymbolSfx = getStringAfterLastDelimeter(security.getRIC(),DELIM);
			changed_orderReplace.IDSource = "5";
		}
		return changed_orderReplace;
	}

	public TicketMessage setOrderCancelSpecificData(
			OrderCancel orderCancel)
			throws Exception
	{
		orderCancel.TransactTime = orderCancel.SendingTime;
		// CxlType is cleared on the passed-in cancel. A copy is taken only when a security is
		// found; otherwise that same object is returned.
		orderCancel.setCxlType("");
		Security security = sm.getSecurity(orderCancel.getSymbolWithSuffix());

		if (security != null)
		{
			orderCancel = (OrderCancel) orderCancel.copy();
			orderCancel.Symbol = getStringBeforeLastDelimeter(security.getRIC(),DELIM);
			orderCancel.SymbolSfx = getStringAfterLastDelimeter(security.getRIC(),DELIM);
			orderCancel.IDSource = "5";
		}
		return orderCancel;
	}

	public TicketMessage setOrderSpecificData(ZOrder zorder)
			throws Exception
	{
		zorder.TransactTime = zorder.SendingTime;
		zorder.Rule80A = RULE80A_VALUE;
		ZOrder changed_zorder = (ZOrder) zorder.copy();
		Security security = sm.getSecurity(changed_zorder.getSymbolWithSuffix());

		if (security != null)
		{
			changed_zorder.Symbol = getStringBeforeLastDelimeter(security.getRIC(),DELIM);
			changed_zorder.SymbolSfx = getStringAfterLastDelimeter(security.getRIC(),DELIM);
			changed_zorder.IDSource = "5";
		}
		return changed_zorder;
	}

	public TicketMessage setExecutionSpecificData(
			Execution execution)
			throws Exception
	{
		// The mapped outbound ID is stored on the execution before the lookup, so it is returned
		// even when no ticket exists.
		execution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
		Ticket ticket = zcon.getTicketStore().get(execution.TicketID);

		if (ticket == null)
		{
			Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID " +
				execution.TicketID);
			return execution;
		}
		else
		{
			ZOrder order = ticket.getOrder();

			if (order != null)
			{
				// Symbol is replaced, with the suffix included, so SymbolSfx is cleared.
				execution.Symbol = order.getSymbolWithSuffix();
				execution.SymbolSfx = "";
			}
		}
		return execution;
	}

	private String getStringBeforeLastDelimeter(String incomingStr, String delimiter)
	{
		// Trimmed input is cut before the last delimiter. With no delimiter, or one at index 0,
		// the full string is kept and "prefix empty" is logged; null becomes "".
		String modifiedStr = (incomingStr == null) ? "" : incomingStr.trim();

		if (delimiter.length() != 0)
		{
			int index = modifiedStr.lastIndexOf(delimiter);

			if ((index > 0) && (modifiedStr.length() > 0))
			{
				modifiedStr = modifiedStr.substring(0, index);
			}
			else
			{
				Log.info(className,"getStringBeforeDelimeter","prefix empty");
			}
		}
		return modifiedStr;
	}

	private String getStringAfterLastDelimeter(String incomingStr, String delimiter)
	{
		// Returns the text after the last delimiter, so "A.B.C" gives "C". It returns "" when
		// there is no delimiter, the delimiter sits at index 0, or the delimiter is empty.
		String modifiedStr = (incomingStr == null) ? "" : incomingStr.trim();

		if (delimiter.length() != 0)
		{
			int index = modifiedStr.lastIndexOf(delimiter);

			if ((index > 0) && (modifiedStr.length() > 0))
			{
				modifiedStr = modifiedStr.substring(index + 1);
			}
			else
			{
				modifiedStr = "";
			}
		}
		else
		{
			modifiedStr = "";
		}
		return modifiedStr;
	}
}
