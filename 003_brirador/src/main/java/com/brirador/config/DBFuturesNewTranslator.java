/*
 * Rewrites futures order, replace and cancel messages for one fixed sender and account. Each
 * method overwrites SenderSubID with a constant, clears ClientID, copies SendingTime into
 * TransactTime and sets SecurityType to "FUT". MaturityMonthYear is built from the symbol:
 * parseYear takes the year characters, and parseMonth turns the final letter into two digits via
 * futuresMonthMap. Orders and replaces also copy ExDestination into SecurityExchange, while
 * cancels clear CxlType instead.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

public class DBFuturesNewTranslator extends AbstractTranslator
{
	private HashMap futuresMonthMap = getMap();

	private static final String ACCOUNT = "A0017C";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr)
			throws Exception
	{
		ordr.SenderSubID = "portwaretrader1";

		ordr.ClientID = "";

		ordr.SecurityType = "FUT";

		ordr.TransactTime = ordr.SendingTime;

		// For a 15-character symbol ending in "h", this gives its characters 10 to 13 followed by
		// "03".
		ordr.MaturityMonthYear = new StringBuffer().append(
				parseYear(ordr.Symbol)).append(parseMonth(ordr.Symbol))
				.toString();

		ordr.SecurityExchange = ordr.ExDestination;

		ordr.Account = ACCOUNT;

		return ordr;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordc)
			throws Exception
	{
		ordc.SenderSubID = "portwaretrader1";

		ordc.ClientID = "";

		ordc.TransactTime = ordc.SendingTime;

		ordc.SecurityType = "FUT";

		ordc.CxlType = "";
		
		ordc.MaturityMonthYear = new StringBuffer().append(
				parseYear(ordc.Symbol)).append(parseMonth(ordc.Symbol))
				.toString();

		ordc.Account = ACCOUNT;

		return ordc;
	}

	public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
	{		
		zord.SenderSubID = "portwaretrader1";

		zord.ClientID = "";

		zord.TransactTime = zord.SendingTime;

		zord.SecurityType = "FUT";

		zord.MaturityMonthYear = new StringBuffer().append(
				parseYear(zord.Symbol)).append(parseMonth(zord.Symbol))
				.toString();

		zord.SecurityExchange = zord.ExDestination;

		zord.Account = ACCOUNT;

		return zord;
	}

	private String parseYear(String symbol)
	{
		// Only 15-character symbols are parsed. Any other length is logged as critical, and the
		// whole symbol is returned and lands in MaturityMonthYear where the year would go.
		if (symbol.length() == 15)
		{
			return symbol.substring(10, 14);
		}
		Log.critical("", "parseYear()", new StringBuffer()
				.append("invalid symbol = ").append(symbol).append(" length = ")
				.append(symbol.length()).toString());
		return symbol;
	}

	private String parseMonth(String symbol)
	{
		String code = "";
		// The last character is upper-cased, so "z" and "Z" both map to "12". An unmapped letter
		// is logged and gives an empty month.
		String symMonthCode = symbol.substring(symbol.length() - 1)
				.toUpperCase();
		if (futuresMonthMap.containsKey(symMonthCode))
		{
			code = (String) futuresMonthMap.get(symMonthCode);
		}
		else
		{
			Log.critical("", "parseMonth()", new StringBuffer().append(
					"Invalid Futures symbol = ").append(symbol).toString());
		}
		return code;
	}

	/**
	 * Maps the twelve futures month letters F through Z onto "01" through "12".
	 */
	private HashMap getMap()
	{
		HashMap aMap = new HashMap();
		aMap.put("F", "01");
		aMap.put("G", "02");
		aMap.put("H", "03");
		aMap.put("J", "04");
		aMap.put("K", "05");
		aMap.put("M", "06");
		aMap.put("N", "07");
		aMap.put("Q", "08");
		aMap.put("U", "09");
		aMap.put("V", "10");
		aMap.put("X", "11");
		aMap.put("Z", "12");
		return aMap;
	}
}
