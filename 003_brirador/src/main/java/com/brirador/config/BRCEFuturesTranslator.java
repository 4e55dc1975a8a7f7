/*
 * Rewrites orders for a futures destination and maps replies back to internal tickets. New,
 * replace and cancel orders get IDSource and the fixed account on the passed order. A copy then
 * gets its symbol from the SecurityMaster broker column, with the suffix cleared. A symbol ending
 * in a digit marks a future, whose maturity comes from its month letter and year digit via
 * symbolMonthMap. Executions and cancel rejects look up the outbound ticket and put back the
 * stored order's symbol.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.TicketIDMapper;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.Calendar;
import java.util.HashMap;

public class BRCEFuturesTranslator extends AbstractTranslator 
{
	private static final String className = "BRCEFuturesTranslator";

	private SecurityMaster sM = null;
	/**
	 * Maps each month letter to two-digit month text, for example "H" to "03". It is filled once
	 * by init and read only by getMaturityMonthYear.
	 */
	HashMap symbolMonthMap = new HashMap();
	
	// Security Master column holding the broker symbol
	private static final String DB_COL_NAME = "BARCLAYS";

  private static final String ACCOUNT = "KYG1";
	
	public BRCEFuturesTranslator()
	{
		super();

		// init must run before any translate call: it sets sM, which getExtDBColBySymbol
		// dereferences, and it fills the month map.
		init();

	}


	private void init()
	{
		sM = SecurityMaster.getInstance();

		symbolMonthMap.put("F", "01");
		symbolMonthMap.put("G", "02");
		symbolMonthMap.put("H", "03");
		symbolMonthMap.put("J", "04");
		symbolMonthMap.put("K", "05");
		symbolMonthMap.put("M", "06");
		symbolMonthMap.put("N", "07");
		symbolMonthMap.put("Q", "08");
		symbolMonthMap.put("U", "09");
		symbolMonthMap.put("V", "10");
		symbolMonthMap.put("X", "11");
		symbolMonthMap.put("Z", "12");
	}	


	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
	  // These fields are set on the passed-in order before copy() is called. The broker symbol
	  // below is written only to the object copy() returns.
	  order.IDSource = "8";
	  order.ExDestination = getExchange(order.Symbol);
	  order.Account = ACCOUNT;

		OrderReplace replace = (OrderReplace)order.copy();

		// The symbol with suffix is looked up in the broker column and the suffix is cleared. With
		// no entry, the combined text stays as Symbol.
		replace.Symbol = getExtDBColBySymbol(replace.getSymbolWithSuffix());
		replace.SymbolSfx = "";

		// A last character of 0-9 marks a future, which gets SecurityType FUT and a maturity from
		// its last two characters. The symbol must be non-empty, or charAt throws
		// StringIndexOutOfBoundsException.
		if("0123456789".indexOf(replace.Symbol.charAt(replace.Symbol.length() - 1)) != -1)
  	{
    	replace.SecurityType = "FUT";
    	replace.MaturityMonthYear = getMaturityMonthYear(replace.getSymbol());
  		replace.HandlInst = "2";
		}

    replace.TransactTime = replace.SendingTime;
  	replace.HandlInst = "2";

		return replace;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
	  // Cancels get no ExDestination or HandlInst, but follow the same broker-symbol and future
	  // rules.
	  order.IDSource = "8";
	  order.Account = ACCOUNT;

	  OrderCancel cancel = (OrderCancel)order.copy();

		cancel.Symbol = getExtDBColBySymbol(cancel.getSymbolWithSuffix());
		cancel.SymbolSfx = "";

		if("0123456789".indexOf(cancel.Symbol.charAt(cancel.Symbol.length() - 1)) != -1)
  	{
    	cancel.SecurityType = "FUT";
    	cancel.MaturityMonthYear = getMaturityMonthYear(cancel.getSymbol());
		}

    cancel.TransactTime = cancel.SendingTime;

    return cancel;
	}
	
	
  public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
  {
  	order.IDSource = "8";
  	order.ExDestination = getExchange(order.Symbol);
    order.TransactTime = order.SendingTime;
    order.HandlInst = "2";
    order.Account = ACCOUNT;

    ZOrder sendOrder = (ZOrder)order.copy();

    sendOrder.Symbol = getExtDBColBySymbol(sendOrder.getSymbolWithSuffix());
    sendOrder.SymbolSfx = "";

  	if("0123456789".indexOf(sendOrder.Symbol.charAt(sendOrder.Symbol.length() - 1)) != -1)
  	{
    	sendOrder.SecurityType = "FUT";
    	sendOrder.MaturityMonthYear = getMaturityMonthYear(sendOrder.getSymbol());
  		sendOrder.HandlInst = "2";
  	}

		return sendOrder;
  }	
  
  
	/**
	 * Returns the broker column value for sym. When that value is null or empty, it logs an error
	 * and falls back to sym itself.
	 */
	private String getExtDBColBySymbol(String sym)
	{
		String extDBSym = null;
	  extDBSym = sM.get(sym, DB_COL_NAME);
	  	
		if (extDBSym == null || extDBSym.length() == 0 )
		{
			Log.error(className, "getExtDBColBySymbol()", DB_COL_NAME + "is empty for symbol " + sym);
			extDBSym =  sym;
		} 

		return extDBSym;
	}


  /**
   * Returns the exchange of the quote-feed ticker, or "" when QuoteManager has no ticker for the
   * symbol.
   */
  private String getExchange(String symbol)
  {
	  Ticker tk = QuoteManager.getInstance().getTicker(symbol);
	  if(tk != null)
	  {
		  return tk.getSecurity().getExchange();
	  }
	  
	  return "";
  }
  
  
  // Month code is the second to last character, year digit the last one
  private String getMaturityMonthYear(String sym)
  {
  	String mothKey = sym.substring(sym.length() - 2, sym.length() - 1);
  	int cur = Calendar.getInstance().get(Calendar.YEAR);
  	// Subtracting '0' turns the digit character into its value 0-9. Callers get here only after
  	// checking that the last character is a digit.
  	int digit = sym.charAt(sym.length() - 1) - '0';
  	String year = "" + (cur - cur%10 + (digit < cur%10 ? 10 : 0) + digit);
  
  	// With current year ABCD, "xxZ5" gives "ABC" + "5" + "12" = "ABC512" when 5 >= D. The decade
  	// comes from today's year, the next one when the year digit is below D; the symbol needs at
  	// least two characters, and an unmapped letter appends "null".
  	return year + (String)symbolMonthMap.get(mothKey);
  }

  /**
   * Maps the incoming key to the outbound TicketID, then copies Symbol and SymbolSfx from the
   * stored order. With no stored ticket, it logs and returns with only TicketID changed. With no
   * order on the ticket, the symbol stays as received.
   */
  public TicketMessage setExecutionSpecificData(Execution execution)throws Exception
  {

    execution.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(execution.getIncomingTicketIdMapKey());
    Ticket ticket = ZConnection.getTicketStore().get(execution.TicketID);
	if(ticket == null){
		Log.error("BRCEFuturesTranslator", "setExecutionSpecificData", "orig ticket is null TicketID " + execution.TicketID);
		return execution;
	}
    ZOrder o = ticket.getOrder();
    if(o != null)
	{
	  execution.Symbol = o.Symbol;
	  execution.SymbolSfx = o.SymbolSfx;
	}
    return execution;
  }

  /**
   * Uses the same lookup as setExecutionSpecificData, but copies back only the symbol, through
   * setSymbol.
   */
  public CancelReject setCancelRejectSpecificData(CancelReject reject)throws Exception
  {
	  reject.TicketID =  TicketIDMapper.getInstance().getOutboundOrderTicketID(reject.getIncomingTicketIdMapKey());
	  Ticket ticket = ZConnection.getTicketStore().get(reject.TicketID);
	if(ticket == null){
		Log.error("BRCEFuturesTranslator", "setCancelRejectSpecificData", "orig ticket is null TicketID " + reject.TicketID);
		return reject;
	}
	  ZOrder o = ticket.getOrder();
	  if(o != null)
	  {
		  reject.setSymbol(o.Symbol);
	  }
	  return reject;
  }  
}
