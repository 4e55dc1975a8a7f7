/*
 * Rewrites outgoing orders, replaces and cancels for one destination and fills in executions
 * coming back. Outgoing messages get TransactTime from SendingTime and have sides "5" and "6"
 * turned into "2". When the SecurityMaster knows the symbol-with-suffix, they take Symbol and
 * SymbolSfx from the security's RIC split at its last "." and get IDSource "5". Orders and
 * replaces also get Rule80A and a non-zero price passed through Fields.format_double, while
 * cancels keep their price. Executions are re-keyed to the outbound ticket ID through
 * TicketIDMapper, then take side and full symbol from the original order in the ZConnection ticket
 * store.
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
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class BlackToDBSwapSMFTranslator extends AbstractTranslator
{
	private static final String	RULE80A_VALUE	= "A";	// Rule 80A data mapping
	ZConnection zcon = ZConnection.getInstance();
	private static final String	DELIM		= ".";
	SecurityMaster				sm			= SecurityMaster.getInstance();
	private static final String	className	= "BlackToDBSwapSMFTranslator";

	public BlackToDBSwapSMFTranslator() {}

	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
			OrderReplace orderReplace)
			throws java.lang.Exception
	{
		// TransactTime and Rule80A are written to the caller's message before any copy is made.
		orderReplace.TransactTime = orderReplace.SendingTime;
		orderReplace.Rule80A = RULE80A_VALUE;
		// Short sides are sent as a plain sell
		if (orderReplace.Side.equals("5") || orderReplace.Side.equals("6"))
		{
			// Side is compared with equals, so it must be non-null; the local is pointed at a copy
			// before Side changes, so the new side is written to the copy() result rather than to
			// the object passed in.
			orderReplace = (OrderReplace) orderReplace.copy();
			orderReplace.Side = "2";
		}

		OrderReplace changed_orderReplace = (OrderReplace) orderReplace.copy();
		// The lookup key is the symbol joined with its suffix; with no match, Symbol, SymbolSfx
		// and IDSource stay as received.
		Security security = sm.getSecurity(changed_orderReplace.getSymbolWithSuffix());

		if (security != null)
		{
			// A RIC of "ABC.DE" gives Symbol "ABC" and SymbolSfx "DE"; "A.B.C" gives "A.B" and
			// "C".
			changed_orderReplace.Symbol = getStringBeforeLastDelimeter(security.getRIC(),DELIM);
			changed_orderReplace.SymbolSfx = getStringAfterLastDelimeter(security.getRIC(),DELIM);
			changed_orderReplace.IDSource = "5";
		}
		changed_orderReplace.Price = formatPrice(changed_orderReplace.Price);
		return changed_orderReplace;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(
			OrderCancel orderCancel)
			throws java.lang.Exception
	{
		orderCancel.TransactTime = orderCancel.SendingTime;
		// CxlType is blanked on the caller's object. A copy is made only when the side changes or
		// a security is found; otherwise the same message is returned.
		orderCancel.setCxlType("");
		if (orderCancel.Side.equals("5") || orderCancel.Side.equals("6"))
		{
			orderCancel = (OrderCancel) orderCancel.copy();
			orderCancel.Side = "2";
		}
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
		Security security = sm.getSecurity(changed_zorder.getSymbolWithSuffix());

		if (security != null)
		{
			changed_zorder.Symbol = getStringBeforeLastDelimeter(security.getRIC(),DELIM);
			changed_zorder.SymbolSfx = getStringAfterLastDelimeter(security.getRIC(),DELIM);
			changed_zorder.IDSource = "5";
		}
		changed_zorder.Price = formatPrice(changed_zorder.Price);
		return changed_zorder;
	}

	public com.brirador.message.TicketMessage setExecutionSpecificData(
			Execution execution)
			throws java.lang.Exception
	{
		// TicketID is replaced before the lookup below, so even the not-found path returns the
		// mapped ID.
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

			// With no stored order, the execution keeps its own Side and Symbol.
			if (order != null)
			{
				execution.Side = order.Side;
				execution.Symbol = order.getSymbolWithSuffix();
				// Symbol already carries the suffix, so SymbolSfx is emptied.
				execution.SymbolSfx = "";
			}
		}
		return execution;
	}

	private double formatPrice(double doubleVal)
	{
		// Zero is returned untouched; any other price goes to Fields.format_double with 2.
		if (doubleVal == 0.0)
		{
			return doubleVal;
		}

		return Fields.format_double(doubleVal,2);
	}

	private String getStringBeforeLastDelimeter(String incomingStr, String delimiter)
	{
		// Null becomes "" and other input is trimmed. If the delimiter is absent or sits at index
		// 0, the whole trimmed string comes back and "prefix empty" is logged, so ".DE" stays
		// ".DE".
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
		String modifiedStr = (incomingStr == null) ? "" : incomingStr.trim();

		if (delimiter.length() != 0)
		{
			int index = modifiedStr.lastIndexOf(delimiter);

			// Returns "" when there is no usable delimiter or the delimiter is empty: "ABC" gives
			// "" and "ABC.DE" gives "DE".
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
