/*
 * Fills order, replace, cancel and execution messages with identifiers from the security master.
 * Each set method blanks TransactTime, sets IDSource to "4" and looks up the message's suffixed
 * symbol through getSecurity. When a security is found, its CUSIP goes into SecurityID. Orders,
 * replaces and cancels also receive the text after the first dot of its RIC. The security master
 * is fetched once in the constructor and reused for every lookup.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class DBAdvisorEuropeTranslator extends AbstractTranslator
{
	private SecurityMaster securityMaster = null;

	public DBAdvisorEuropeTranslator()
	{
		super();
		init();
	}

	private void init()
	{
		try
		{
			// If getInstance throws, the error is only logged and securityMaster stays null, but
			// the constructor still completes.
			securityMaster = SecurityMaster.getInstance();
			Log.info(
					"DBAdvisorEuropeTranslator",
					"init",
					"Successfully connected to Security Master.");

		}
		catch (Exception ex)
		{
			Log.error("DBAdvisorEuropeTranslator", "init", ex);
		}
	}

	public TicketMessage setExecutionSpecificData(Execution exec)
			throws Exception
	{
		exec.TransactTime = "";
		exec.IDSource = "4";

		// When getSecurity returns null, SecurityID keeps whatever value the message already had.
		Security security = getSecurity(exec.getSymbolWithSuffix());
		if (security != null)
		{
			exec.SecurityID = security.getCusip();
		}

		return exec;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordc)
			throws Exception
	{
		ordc.TransactTime = "";
		ordc.CxlType = "";
		ordc.IDSource = "4";
		Security security = getSecurity(ordc.getSymbolWithSuffix());
		if (security != null)
		{
			ordc.SecurityID = security.getCusip();
			// Cancels carry the RIC suffix in user-defined field 100 rather than in ExDestination.
			ordc.setUserDefinedField(100, getStringAfterDot(security.getRIC()));
		}

		return ordc;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr)
			throws Exception
	{

		ordr.TransactTime = "";
		ordr.IDSource = "4";
		Security security = getSecurity(ordr.getSymbolWithSuffix());
		if (security != null)
		{
			ordr.SecurityID = security.getCusip();
			ordr.ExDestination = getStringAfterDot(security.getRIC());
		}

		return ordr;
	}

	public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
	{

		zord.TransactTime = "";
		zord.IDSource = "4";

		Security security = getSecurity(zord.getSymbolWithSuffix());
		if (security != null)
		{
			zord.SecurityID = security.getCusip();
			zord.ExDestination = getStringAfterDot(security.getRIC());
		}

		return zord;
	}

	private Security getSecurity(String symbol)
	{
		Security security = securityMaster.getSecurity(symbol);

		return security;
	}

	private String getSymbolWithSuffix(String symbol, String suffix)
	{
		// Joins symbol and suffix with a dot, or returns the symbol alone when the suffix is null
		// or empty.
		return (suffix == null || suffix.length() == 0) ? symbol
				: new StringBuffer().append(symbol).append(".").append(suffix)
						.toString();
	}

	/**
	 * Returns the trimmed text after the first dot, so " ABC.L " gives "L" and "A.B.C" gives
	 * "B.C". A string with no dot, or one starting with a dot, comes back trimmed but otherwise
	 * unchanged, and null gives an empty string.
	 */
	private String getStringAfterDot(String str)
	{
		String s = str == null ? "" : str.trim();
		int pos = s.indexOf(".");
		if (pos > 0)
		{
			return s.substring(pos + 1);
		}
		else
		{
			return s;
		}
	}
}
