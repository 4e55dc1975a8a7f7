/*
 * Completes futures order, replace and cancel messages, then returns a copy whose SenderSubID is a
 * fixed constant. Executions and cancel rejects have that same constant written into TargetSubID.
 * Before copying, the incoming SenderSubID is saved in ClientID, SendingTime becomes TransactTime,
 * SecurityType becomes "FUT" and MaturityMonthYear is built by parseYear and parseMonth. The copy
 * is taken only after these fields are set, so it carries them too.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.util.HashMap;

public class DBFuturesRumsonTranslator extends AbstractTranslator
{
	private HashMap futuresMonthMap = getMap();

	private static  String SENDER_SUB_ID = "DCN32918";
	private static  String CLASSNAME = "DBFuturesRumsonTranslator";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr)
			throws Exception
	{
		// ClientID is filled before the copy, so the caller's own SenderSubID survives here after
		// the copy's SenderSubID is replaced.
		ordr.ClientID = ordr.SenderSubID;

		ordr.SecurityType = "FUT";

		ordr.TransactTime = ordr.SendingTime;

		ordr.MaturityMonthYear = new StringBuffer().append(parseYear(ordr.Symbol)).append(parseMonth(ordr.Symbol)).toString();

		ordr.SecurityExchange = ordr.ExDestination;

		// the outgoing copy carries the fixed SenderSubID; the original is left unchanged
		OrderReplace dup = (OrderReplace) ordr.copy();

		dup.SenderSubID = SENDER_SUB_ID;
		
		return dup;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordc)
			throws Exception
	{
		ordc.ClientID = ordc.SenderSubID;

		ordc.TransactTime = ordc.SendingTime;

		ordc.SecurityType = "FUT";

		ordc.CxlType = "";
		
		ordc.MaturityMonthYear = new StringBuffer().append(parseYear(ordc.Symbol)).append(parseMonth(ordc.Symbol)).toString();

		// Unlike orders and replaces, cancels get no SecurityExchange before copying.
		OrderCancel dup = (OrderCancel) ordc.copy();

		dup.SenderSubID = SENDER_SUB_ID;
		
		return dup;
	}

	public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
	{		
		zord.ClientID = zord.SenderSubID;

		zord.TransactTime = zord.SendingTime;

		zord.SecurityType = "FUT";

		zord.MaturityMonthYear = new StringBuffer().append(parseYear(zord.Symbol)).append(parseMonth(zord.Symbol)).toString();

		zord.SecurityExchange = zord.ExDestination;

		ZOrder dup = (ZOrder) zord.copy();

		dup.SenderSubID = SENDER_SUB_ID;
				
		return dup;
	}

	private String parseYear(String symbol)
	{
		// The year is characters 10 to 13 of a 15-character symbol. Any other length is logged as
		// critical, and the full symbol is returned instead.
		if (symbol.length() == 15)
		{
			return symbol.substring(10, 14);
		}
		Log.critical(CLASSNAME, "parseYear()", new StringBuffer()
				.append("invalid symbol = ").append(symbol).append(" length = ")
				.append(symbol.length()).toString());
		return symbol;
	}

	private String parseMonth(String symbol)
	{
		String code = "";
		// An unknown last letter is logged at error level rather than critical and gives an empty
		// month.
		String symMonthCode = symbol.substring(symbol.length() - 1)
				.toUpperCase();
		if (futuresMonthMap.containsKey(symMonthCode))
		{
			code = (String) futuresMonthMap.get(symMonthCode);
		}
		else
		{
			Log.error("", "parseMonth()", new StringBuffer().append(
					"Invalid Futures symbol = ").append(symbol).toString());
		}
		return code;
	}

	public TicketMessage setExecutionSpecificData(Execution exec) throws Exception 
	{
		// Executions are stamped with the same constant that outgoing copies carry as SenderSubID;
		// the message itself is changed, not a copy.
		exec.TargetSubID = SENDER_SUB_ID;
		return exec;
	}

	public CancelReject setCancelRejectSpecificData(CancelReject canrej) throws Exception 
	{
		canrej.TargetSubID = SENDER_SUB_ID;
		return canrej;
	} 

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
