/*
 * Rewrites outgoing orders, replaces and cancels from the security's RIC and normalises their
 * price, and sets executions back to the full symbol with suffix. Each outgoing method first edits
 * the argument: Rule80A is set to "A" for orders and replaces, and CxlType is cleared for cancels.
 * Both the argument and its copy() therefore carry that change. The RIC split, IDSource "5" and
 * price formatting then apply only to the copy, with positive prices formatted to two decimals for
 * listed symbols and four for OTC ones.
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
import com.brirador.utils.SymbolPreferences;

public class Rule80AListedOTCSMFTranslator extends AbstractTranslator
{
	private static final String RULE80A_VALUE = "A";
	private static final String DELIM = ".";
	/**
	 * Fetched once per instance and shared by the three outgoing methods.
	 */
	SecurityMaster sm = SecurityMaster.getInstance();
	private static final String className = "Rule80AListedOTCSMFTranslator";

	public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception
	{
		msg.CxlType = "";
		OrderCancel cloneMsg = (OrderCancel) msg.copy();

		Security secMaster;
		secMaster = sm.getSecurity(cloneMsg.getSymbolWithSuffix());
		
		if(secMaster != null)
		{
			// A security with a null RIC yields an empty Symbol and SymbolSfx, since both helpers
			// turn null into "".
			cloneMsg.Symbol = getStringBeforeLastDelimeter(secMaster.getRIC(), DELIM);
			cloneMsg.SymbolSfx = getStringAfterLastDelimeter(secMaster.getRIC(), DELIM);
			cloneMsg.IDSource = "5";
		}

		// The two checks are independent, and a price of zero or less is never passed to
		// Fields.format_double.
		if(cloneMsg.Price > 0 && SymbolPreferences.isListed(cloneMsg.getSymbol()))
			cloneMsg.Price = Fields.format_double(cloneMsg.Price, 2);

		if(cloneMsg.Price > 0 && SymbolPreferences.isOTC(cloneMsg.getSymbol()))
			cloneMsg.Price = Fields.format_double(cloneMsg.Price, 4);
		
		return cloneMsg;
	}

	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception
	{
		msg.Rule80A = RULE80A_VALUE;

		ZOrder cloneMsg = (ZOrder) msg.copy();

		Security secMaster;
		secMaster = sm.getSecurity(cloneMsg.getSymbolWithSuffix());
		if(secMaster != null)
		{
			cloneMsg.Symbol = getStringBeforeLastDelimeter(secMaster.getRIC(), DELIM);
			cloneMsg.SymbolSfx = getStringAfterLastDelimeter(secMaster.getRIC(), DELIM);
			cloneMsg.IDSource = "5";
		}

		if(cloneMsg.Price > 0 && SymbolPreferences.isListed(cloneMsg.getSymbol()))
			cloneMsg.Price = Fields.format_double(cloneMsg.Price, 2);

		if(cloneMsg.Price > 0 && SymbolPreferences.isOTC(cloneMsg.getSymbol()))
			cloneMsg.Price = Fields.format_double(cloneMsg.Price, 4);
		
		return cloneMsg;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception
	{
		msg.Rule80A = RULE80A_VALUE;
		OrderReplace cloneMsg = (OrderReplace) msg.copy();

		Security secMaster;
		secMaster = sm.getSecurity(cloneMsg.getSymbolWithSuffix());
		if(secMaster != null)
		{
			cloneMsg.Symbol = getStringBeforeLastDelimeter(secMaster.getRIC(), DELIM);
			cloneMsg.SymbolSfx = getStringAfterLastDelimeter(secMaster.getRIC(), DELIM);
			cloneMsg.IDSource = "5";
		}

		if(cloneMsg.Price > 0 && SymbolPreferences.isListed(cloneMsg.getSymbol()))
			cloneMsg.Price = Fields.format_double(cloneMsg.Price, 2);

		if(cloneMsg.Price > 0 && SymbolPreferences.isOTC(cloneMsg.getSymbol()))
			cloneMsg.Price = Fields.format_double(cloneMsg.Price, 4);
		
		return cloneMsg;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception
	{
		exec.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(exec.getIncomingTicketIdMapKey());

		Ticket origTicket = ZConnection.getTicketStore().get(exec.TicketID);
		// On a missing ticket, exec is returned with only its mapped TicketID. A ticket without an
		// order likewise leaves the symbol untouched.
		if(origTicket == null)
		{
			Log.error("", "setExecutionSpecificData", "orig ticket is null TicketID " + exec.TicketID);
			return exec;
		}
		ZOrder origOrder = origTicket.getOrder();
		if(origOrder != null)
		{
			exec.Symbol = origOrder.getSymbolWithSuffix();
			exec.SymbolSfx = "";
		}

		return exec;
	}

	/**
	 * Splits at the last delimiter, e.g. "BRK.A.N" gives "BRK.A". Null becomes "", and a missing
	 * or leading delimiter is logged and the trimmed value is returned whole.
	 */
	private String getStringBeforeLastDelimeter(String sValue, String sDel)
	{
		String sReturn = (sValue == null) ? "" : sValue.trim();

		if(sDel.length() != 0)
		{
			int splitpos = sReturn.lastIndexOf(sDel);
			if(splitpos > 0 && sReturn.length() > 0)
			{
				sReturn = sReturn.substring(0, splitpos);
			}
			else
			{
				Log.info(className, "getStringBeforeDelimeter", "prefix empty");
			}
		}

		return sReturn;
	}

	/**
	 * Returns what follows the last one-character delimiter, e.g. "BRK.A.N" gives "N". Returns ""
	 * when the delimiter is missing, leading or empty.
	 */
	private String getStringAfterLastDelimeter(String sValue, String sDel)
	{
		String sReturn = (sValue == null) ? "" : sValue.trim();

		if(sDel.length() != 0)
		{
			int ipos = sReturn.lastIndexOf((sDel));
			if(ipos > 0 && sReturn.length() > 0)
				sReturn = sReturn.substring(ipos + 1);
			else
				sReturn = "";
		}
		else
			sReturn = "";

		return sReturn;
	}
}
