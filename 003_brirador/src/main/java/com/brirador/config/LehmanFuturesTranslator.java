/*
 * Prepares futures new orders, replaces and cancels. When a symbol ends in a digit, the message is
 * tagged SecurityType "FUT" and given a MaturityMonthYear decoded from the symbol's last two
 * characters, a month letter and a year digit. Every message also gets TransactTime from
 * SendingTime and, when it is non-empty, SecurityExchange from the basket symbol's UDF1. The
 * caller receives a copy whose Symbol drops those two characters. Executions coming back get their
 * ticket ID mapped to the outbound order's ID and take the original order's Symbol.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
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

public class LehmanFuturesTranslator extends AbstractTranslator
{
	/**
	 * Maps each of twelve month letters to a two-digit month. The constructor fills it, and
	 * getMaturityMonthYear reads it.
	 */
	HashMap symbolMonthMap = new HashMap();
	String className = "LehmanFuturesTranslator";

	public LehmanFuturesTranslator()
	{
		symbolMonthMap.put("F","01");
		symbolMonthMap.put("G","02");
		symbolMonthMap.put("H","03");
		symbolMonthMap.put("J","04");
		symbolMonthMap.put("K","05");
		symbolMonthMap.put("M","06");
		symbolMonthMap.put("N","07");
		symbolMonthMap.put("Q","08");
		symbolMonthMap.put("U","09");
		symbolMonthMap.put("V","10");
		symbolMonthMap.put("X","11");
		symbolMonthMap.put("Z","12");
	}	

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		// The digit test reads the symbol-with-suffix string at the index of getSymbol()'s last
		// character. When getSymbol() returns the bare Symbol, that index falls before any
		// ".suffix", so the suffix never reaches the test.
		if ("0123456789".indexOf(this.getSymbolWithSuffix(order.Symbol,order.SymbolSfx).charAt(order.getSymbol().length()-1)) != -1) {
	        	order.SecurityType = "FUT";
			order.MaturityMonthYear = getMaturityMonthYear(order.getSymbol());
		}
		order.TransactTime = order.SendingTime;
		// SecurityExchange changes only when UDF1 is non-empty; otherwise the message keeps its
		// own value.
		String tmp = getUDF1FromTicketID(order.TicketID);
                if (tmp != null && tmp.length() > 0) {
                         order.SecurityExchange = tmp;
                }
		// For a future, the copy that is returned gets the trimmed Symbol, e.g. "ESZ5" becomes "ES". Symbol
		// needs at least two characters or substring throws.
		OrderReplace neworder = (OrderReplace)order.copy();
		// This second check reads Symbol directly, without the suffix, on the copy about to be
		// returned.
		if ("0123456789".indexOf(neworder.Symbol.charAt(neworder.Symbol.length()-1)) != -1) {
			neworder.Symbol = neworder.Symbol.substring(0,neworder.Symbol.length()-2);
		}
		return neworder;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordercancel) throws Exception
	{
		// The futures test and tagging run the same way as for replaces, before the copy is made.
		if ("0123456789".indexOf(this.getSymbolWithSuffix(ordercancel.Symbol,ordercancel.SymbolSfx).charAt(ordercancel.getSymbol().length()-1)) != -1) {
			ordercancel.SecurityType = "FUT";
			ordercancel.MaturityMonthYear = getMaturityMonthYear(ordercancel.getSymbol());
		}
		ordercancel.TransactTime = ordercancel.SendingTime;
		String tmp = getUDF1FromTicketID(ordercancel.TicketID);
		if (tmp != null && tmp.length() > 0) {
			 ordercancel.SecurityExchange = tmp;
		}
		// The caller gets the object returned by copy(), so the shortened Symbol applies to what
		// is sent back.
		OrderCancel newordercxl = (OrderCancel)ordercancel.copy();
		if ("0123456789".indexOf(newordercxl.Symbol.charAt(newordercxl.Symbol.length()-1)) != -1) {
			newordercxl.Symbol = newordercxl.Symbol.substring(0,newordercxl.Symbol.length()-2);
		}
		return newordercxl;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		if ("0123456789".indexOf(this.getSymbolWithSuffix(order.Symbol,order.SymbolSfx).charAt(order.getSymbol().length()-1)) != -1) {
			order.SecurityType = "FUT";
			order.MaturityMonthYear = getMaturityMonthYear(order.getSymbol());
		}
		order.TransactTime = order.SendingTime;
		String tmp = getUDF1FromTicketID(order.TicketID);
		if (tmp != null && tmp.length() > 0) {
			 order.SecurityExchange = tmp;
		}
		// As for replaces and cancels, the fields set above are set before copy() is called, and
		// only the returned object has its Symbol cut.
		ZOrder neworder = (ZOrder)order.copy();
		if ("0123456789".indexOf(neworder.Symbol.charAt(neworder.Symbol.length()-1)) != -1) {
			neworder.Symbol = neworder.Symbol.substring(0,neworder.Symbol.length()-2);
		}
		return neworder;
	}

	/**
	 * Builds the decade of the current year (the next decade when the symbol's year digit is below
	 * the current year's last digit), then the symbol's year digit, then the month. For
	 * "ESZ5" in 2024 this gives "202" + "5" + "12" = "202512".
	 */
	private String getMaturityMonthYear (String symbol)
	{
		// The symbol needs at least two characters: the month letter is second to last and the
		// year digit is last.
		int len = symbol.length();
		String monthcode = symbol.substring(len-2,len-1);
		int cur = Calendar.getInstance().get(Calendar.YEAR);
		int digit = symbol.charAt(len-1) - '0';
		// cur - cur%10 is the first year of the current decade, and a digit below the current
		// year's last digit rolls into the next decade. With the current year ending in 4, digit 3
		// gives the decade start plus 13, digit 7 gives the decade start plus 7, and digit 4 gives
		// the current year.
		String year = ""+(cur - cur%10 + (digit < cur%10 ? 10 : 0) + digit);
		// A letter missing from symbolMonthMap yields null, which string concatenation renders as
		// "null" after the year.
		String maturityMonthYear = year+(String)symbolMonthMap.get(monthcode);
		return maturityMonthYear;

	}
	private String getSymbolWithSuffix (String sym, String sfx)
	{
		// A null or empty suffix returns the symbol alone. Otherwise the two are joined by a dot,
		// so "ES" and "Z" give "ES.Z".
		if (sfx == null || sfx.length() == 0) {
			return sym;
		} else {
			return sym+"."+sfx;
		}
	}
	/**
	 * Follows the ticket, wave, basket and symbol-status chain and reads UDF1. Returns "" for an
	 * empty ID, an unknown ticket, or a symbol with no status. The casts require a Wave parent
	 * whose parent is a Basket.
	 */
	private String getUDF1FromTicketID (String ticketID)
	{
		Ticket ticket;
		BasketSymbolStatus bsStatus = null;
                String udf1 = "";

                if (ticketID != null && ticketID.length() > 0) {
                        ticket = ZConnection.getTicketStore().get(ticketID);
                        if (ticket != null) {
                                bsStatus = ((Basket)((Wave)ticket.getParent()).getParent()).getSymbol(ticket.getSymbol());
                                if (bsStatus != null) {
                                        udf1 = bsStatus.getUDF("UDF1");
                                }
                        }
                }
                return udf1;
	}
	public TicketMessage setExecutionSpecificData(Execution x) throws Exception
    	{
      		// The TicketIDMapper singleton turns the incoming ID key into the outbound order's
      		// ticket ID, which replaces TicketID before the store lookup.
      		x.TicketID = (TicketIDMapper.getInstance()).getOutboundOrderTicketID(x.getIncomingTicketIdMapKey());
		Ticket origticket = ZConnection.getTicketStore().get(x.TicketID);
		// An unknown ticket is logged, and the execution is returned with only TicketID changed.
		if(origticket == null){
			Log.error(className,"setExecutionSpecificData","orig ticket is null TicketID "+x.TicketID);
			return x; // execution without a known original ticket
		}
      	        ZOrder origorder = origticket.getOrder();
      	        // Symbol is copied from the stored order and replaces the symbol the execution
      	        // arrived with. A ticket without an order leaves Symbol as it was.
      	        if(origorder != null){
      	             	x.Symbol = origorder.Symbol;
      	        }
      	   return x;
    	}
}
