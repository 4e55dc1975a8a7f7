/*
 * Fills futures order, replace and cancel messages with a fixed Account of "L999". Each method
 * copies SenderSubID into ClientID and SendingTime into TransactTime, sets SecurityType to "FUT"
 * and builds MaturityMonthYear from the symbol via parseYear and parseMonth. None of them sets
 * SecurityExchange.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

public class DBFuturesTranslator_Campbell_DEV extends AbstractTranslator
{
	private HashMap futuresMonthMap = getMap(); 

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr)
			throws Exception
	{
		ordr.ClientID = ordr.SenderSubID;

		ordr.SecurityType = "FUT";

		ordr.TransactTime = ordr.SendingTime;

		ordr.Account = "L999";

		ordr.MaturityMonthYear = new StringBuffer().append(parseYear(ordr.Symbol)).append(parseMonth(ordr.Symbol)).toString();

		return ordr;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordc)
			throws Exception
	{
		ordc.ClientID = ordc.SenderSubID;

		ordc.TransactTime = ordc.SendingTime;

		ordc.SecurityType = "FUT";

 		// CxlType is logged at info level both before and after it is cleared.
 		Log.info("", "setOrderCancelSpecificData()", 
			new StringBuffer().append("ord.CxlType b4 =").append(ordc.CxlType).toString());
		ordc.CxlType = "";
 		Log.info("", "setOrderCancelSpecificData()", 
			new StringBuffer().append("ord.CxlType after =").append(ordc.CxlType).toString());

		ordc.Account = "L999";

		ordc.MaturityMonthYear = new StringBuffer().append(parseYear(ordc.Symbol)).append(parseMonth(ordc.Symbol)).toString();
		

	return ordc;
	}

	public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
	{		
		zord.ClientID = zord.SenderSubID;
		zord.TransactTime = zord.SendingTime;
		zord.SecurityType = "FUT";

		zord.Account = "L999";

		zord.MaturityMonthYear = new StringBuffer().append(parseYear(zord.Symbol)).append(parseMonth(zord.Symbol)).toString();

		return zord;
	}

	private String parseYear(String symbol)
	{
			// There is no length check: characters 10 to 13 are taken from any symbol. A symbol
			// shorter than 14 characters makes substring throw StringIndexOutOfBoundsException,
			// which propagates out of the calling set method.
			return symbol.substring(10, 14);
	}

	private String parseMonth(String symbol)
	{
		String code="";
		// Upper-cases the last character and looks it up, so "u" gives "09". An unmapped letter
		// logs an error without the symbol and yields an empty month.
		String symMonthCode = symbol.substring(symbol.length()-1).toUpperCase();
		if (futuresMonthMap.containsKey(symMonthCode))
		{
			code = (String)futuresMonthMap.get(symMonthCode);
		}
		else
		{
			Log.error("", "parseMonth()", "Invalid Futures symbol");
		}
		return code;
	}

	/**
	 * Builds the letter-to-month table, F as "01" through Z as "12".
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
