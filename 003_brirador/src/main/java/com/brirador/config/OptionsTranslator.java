/*
 * Fills in option fields on outgoing orders, replaces and cancels whose symbol ends in a digit,
 * and on executions copies the symbol from the stored order. The last two symbol characters are
 * decoded: the final digit gives the expiry year through parseYear, and the character before it
 * gives both the month (futuresMonthMap) and put or call (parsePutOrCall). Those two characters
 * are then cut off the symbol.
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
import com.brirador.utils.Log;

import java.util.Calendar;
import java.util.HashMap;

public class OptionsTranslator extends AbstractTranslator
{
	/**
	 * Letter-to-month table from getMap; A-L and M-X each cover months 01 to 12.
	 */
	private HashMap futuresMonthMap;
	Calendar now = Calendar.getInstance();
	String stringYear = String.valueOf(now.get(Calendar.YEAR));
	/**
	 * Set from the clock once at construction, not per message, and shared by every call on this
	 * instance; if the year string ends in 4 this is 4, and decadeYear below is the first three
	 * digits times ten.
	 */
	private final int lastDigitOfYear =  Integer.parseInt(stringYear.substring(stringYear.length() -1));
	private final int decadeYear = Integer.parseInt(stringYear.substring(0,3)) * 10;
	private static final String className = "OptionsTranslator";
	private static final int ClEAEINGFIRM = 439;

	public OptionsTranslator()
	{
		super();
		futuresMonthMap = getMap();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace pOrderReplace) throws Exception
	{
		pOrderReplace.TransactTime = pOrderReplace.SendingTime;
		// Symbol must be non-null and non-empty, because validateLastChar calls substring on its
		// last character; a symbol not ending in a digit passes through with only TransactTime
		// set.
		if (validateLastChar(pOrderReplace.Symbol))
		{
			pOrderReplace.PutOrCall = parsePutOrCall(pOrderReplace.Symbol);
			// Year comes first, then month, so a symbol ending in C5 gives decadeYear+5 followed
			// by 03.
			pOrderReplace.MaturityMonthYear = new StringBuffer(parseYear(pOrderReplace.Symbol)).append(parseMonth(pOrderReplace.Symbol)).toString();
			pOrderReplace.setUserDefinedField(ClEAEINGFIRM, "CMTA");
			pOrderReplace = (OrderReplace)pOrderReplace.copy();
			// The trim runs on the object returned by copy(), which is taken after the derived
			// fields are set, and that object is the one returned; it removes the letter and the
			// digit, so ABCC5 becomes ABC.
			pOrderReplace.Symbol = pOrderReplace.Symbol.substring(0, pOrderReplace.Symbol.length() -2);	
		}
		return pOrderReplace;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel pOrderCancel) throws Exception
	{
		pOrderCancel.TransactTime = pOrderCancel.SendingTime;
		if (validateLastChar(pOrderCancel.Symbol))
		{
			pOrderCancel.PutOrCall = parsePutOrCall(pOrderCancel.Symbol);
			pOrderCancel.MaturityMonthYear = new StringBuffer(parseYear(pOrderCancel.Symbol)).append(parseMonth(pOrderCancel.Symbol)).toString();			
			pOrderCancel.setUserDefinedField(ClEAEINGFIRM, "CMTA");
			pOrderCancel = (OrderCancel) pOrderCancel.copy();
			pOrderCancel.Symbol = pOrderCancel.Symbol.substring(0, pOrderCancel.Symbol.length() -2);
		}
		pOrderCancel.CxlType = "";
		return pOrderCancel;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder pOrder) throws Exception
	{
		pOrder.TransactTime = pOrder.SendingTime;
		if (validateLastChar(pOrder.Symbol))
		{
			pOrder.PutOrCall = parsePutOrCall(pOrder.Symbol);
			pOrder.TransactTime = pOrder.SendingTime;
			pOrder.MaturityMonthYear = new StringBuffer(parseYear(pOrder.Symbol)).append(parseMonth(pOrder.Symbol)).toString();			
			pOrder.setUserDefinedField(ClEAEINGFIRM, "CMTA");
			pOrder = (ZOrder) pOrder.copy();
			pOrder.Symbol = pOrder.Symbol.substring(0, pOrder.Symbol.length() -2);
		}	
		return pOrder;
	}
	
	/**This method will parse the symbol to determine the correct year.  
	 * A last digit below the current year's last digit belongs to the next decade.
	 */
	private String parseYear(String pSymbol)
	{		
		String year = "";
		int lastDigit = Integer.parseInt(pSymbol.substring(pSymbol.length() -1));
		// Worked case: if the current year ends in 4, a trailing 7 gives decadeYear+7, while a
		// trailing 3 is below 4 and gives decadeYear+13.
		if (lastDigit >= lastDigitOfYear) year = String.valueOf(decadeYear + lastDigit);
			else year = String.valueOf(decadeYear + 10 + lastDigit);
		
		Log.error(className, "parseYear()", new StringBuffer("Return Year= ").append(year).toString());
		return year;
	}
	
	private String parseMonth(String pSymbol)
	{
		String month = "";
		// Second-to-last character; a letter missing from the map leaves month empty, so
		// MaturityMonthYear then holds only the year.
		String tmpMonth = pSymbol.substring(pSymbol.length() -2, pSymbol.length() -1);
		
		if (futuresMonthMap.containsKey(tmpMonth)) 
		{
			month = (String)futuresMonthMap.get(tmpMonth);
			Log.error(className, "parseMonth()", new StringBuffer("Return Month= ").append(month).toString());
		}
		return month;
	}
	
	private int parsePutOrCall(String pSymbol)
	{
		int putOrCallVal = -1;
		String callList = "ABCDEFGHIJKL";
		String putList   = "MNOPQRSTUVWX";
		String tmpVal = pSymbol.substring(pSymbol.length() -2, pSymbol.length() -1);
		
		// Reads the same letter as parseMonth: A-L returns 1, M-X returns 0, and anything else
		// keeps -1.
		if (callList.indexOf(tmpVal) != -1) putOrCallVal = 1;
			else if (putList.indexOf(tmpVal) != -1) putOrCallVal = 0;
		return putOrCallVal;
	}
	
	private boolean validateLastChar(String pSymbol)
	{
		String lastDigit = pSymbol.substring(pSymbol.length() -1);		
		// Exactly one ASCII digit is required, which also means parseYear's parseInt cannot fail.
		return lastDigit.matches("[0-9]");
	}
	
	private HashMap getMap()
	{
		HashMap monthMap = new HashMap();
		monthMap.put("A", "01");
		monthMap.put("M", "01");
		monthMap.put("B", "02");
		monthMap.put("N", "02");
		monthMap.put("C", "03");
		monthMap.put("O", "03");
		monthMap.put("D", "04");
		monthMap.put("P", "04");
		monthMap.put("E", "05");
		monthMap.put("Q", "05");
		monthMap.put("F", "06");
		monthMap.put("R", "06");
		monthMap.put("G", "07");
		monthMap.put("S", "07");
		monthMap.put("H", "08");
		monthMap.put("T", "08");
		monthMap.put("I", "09");
		monthMap.put("U", "09");
		monthMap.put("J", "10");
		monthMap.put("V", "10");
		monthMap.put("K", "11");
		monthMap.put("W", "11");
		monthMap.put("L", "12");
		monthMap.put("X", "12");
		
		return monthMap;
	}
	
	public TicketMessage setExecutionSpecificData(Execution pExecution) throws Exception
	{
		Ticket ticket = null;
		ZOrder tmpOrder = null;	
		// Maps the execution's incoming key to the outbound order's ticket ID, which is written
		// onto the execution and used for the store lookup.
		pExecution.TicketID = TicketIDMapper.getInstance().getOutboundOrderTicketID(pExecution.getIncomingTicketIdMapKey());
		ticket = ZConnection.getTicketStore().get(pExecution.TicketID);
		
		if (ticket == null)
		{
			Log.error(className, "setExecutionSpecificData", new StringBuffer("orig ticket is null TicketID ").append(pExecution.TicketID).toString());
			return pExecution;
		}

		tmpOrder = ticket.getOrder();
		
		if (tmpOrder != null)
		{
			// Symbol and suffix come from the order held in the ticket; a ticket without an order
			// leaves them as they arrived.
			pExecution.Symbol = tmpOrder.Symbol;
			pExecution.SymbolSfx = tmpOrder.SymbolSfx;
		}
		return pExecution;
	}
}
