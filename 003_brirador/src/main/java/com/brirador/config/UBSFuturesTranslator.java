package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/** 
 * Translator to handle future trading
 */
public class UBSFuturesTranslator extends AbstractTranslator {

 	/**
 	 * Maps each futures month letter to a two-digit month. It is filled once in the constructor
 	 * and only read afterwards.
 	 */
 	private HashMap  futuresMonthMap;

 	/** 
     * Default Constructor
     */
	public UBSFuturesTranslator() {
		
		futuresMonthMap = getMap();
	}

	/** 
     * Updates the ReplaceSpecificData
     * @param ticketMsg OrderReplace
     * @see com.brirador.message.OrderReplace#copy()
     * @return TicketMessage
     */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ticketMsg) throws Exception {
     // An empty result means the symbol is not a futures code. In that case no copy is made and
     // only TransactTime is set, directly on the caller's message.
     String dateString = buildDateString(ticketMsg.getSymbol()); 
		 if(dateString.length() > 0) {
			  ticketMsg = (OrderReplace)ticketMsg.copy();
        ticketMsg.setUserDefinedField(200, dateString); //userdefined 200 will hold year and month
				ticketMsg.SecurityType = "FUT";
				ticketMsg.Symbol = modifySymbol(ticketMsg.Symbol);
        ticketMsg.Currency   = "";
        ticketMsg.MinQty     = -1;  
        ticketMsg.SettlmntTyp = "";
        ticketMsg.Rule80A     = "";
   	 }
     // Runs for every message, futures or not.
     ticketMsg.TransactTime = ticketMsg.SendingTime;
   	 return ticketMsg;
	}
 
    /** 
     * Updates the cancel specific data
     * @param ticketMsg OrderCancel
     * @return TicketMessage
     */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ticketMsg) throws Exception {
		
     if(buildDateString(ticketMsg.getSymbol()).length() > 0) {
			 ticketMsg = (OrderCancel)ticketMsg.copy();
       // Builds the date string again from the copy. It matches the value checked above because
       // the symbol has not been changed yet.
       ticketMsg.setUserDefinedField(200, buildDateString(ticketMsg.getSymbol())); //userdefined 200 will hold year and month
			 ticketMsg.SecurityType = "FUT";
       ticketMsg.Symbol = modifySymbol(ticketMsg.Symbol);
		 } 
     ticketMsg.TransactTime = ticketMsg.SendingTime;
		 ticketMsg.setCxlType("");
		 return ticketMsg;
	}
 
  /** 
   * Updates the order specific data
   * @param ticketMsg ZOrder
   * @see com.brirador.message.ZOrder#copy()
   * @return TicketMessage
   */
	public TicketMessage setOrderSpecificData(ZOrder ticketMsg) throws Exception {
		
		String dateString = buildDateString(ticketMsg.getSymbol());  
   	if(dateString.length() > 0) {
  	  ticketMsg = (ZOrder)ticketMsg.copy();
      ticketMsg.setUserDefinedField(200, dateString); //userdefined 200 will hold year and month
 	    ticketMsg.SecurityType = "FUT";
      ticketMsg.Symbol = modifySymbol(ticketMsg.Symbol);
      ticketMsg.Currency = "";
      ticketMsg.MinQty = -1; 
      ticketMsg.SettlmntTyp = "";
      ticketMsg.Rule80A = "";
    }
    ticketMsg.TransactTime = ticketMsg.SendingTime;
    return ticketMsg;
	}

	/** 
   * Excludes the monthyear code from the symbol
   @param symb String symbol 
   @return String
   */
	private  String modifySymbol(String symb) {
		
		// Returns "" for null, empty or two-character symbols, since nothing would remain after
		// the two code characters are removed.
		String retVal = "";
		if(symb != null && symb.length()!= 0) { 	
		  if( symb.length() <= 2) {
			Log.error(getClass().getName(), "modifySymbol() ", "Invalid symbol length");	   
		  } else { 
			// Drops the trailing month letter and year digit, e.g. "ESZ5" becomes "ES".
			retVal = symb.substring(0, symb.length()-2);   
		  }
		} else {
		  Log.error(getClass().getName(), "modifySymbol() ", "symbol empty");	
		}
		return retVal;
	}  

	/** 
    * Returns the futures month code map
    * @return HashMap
    */
	private HashMap getMap() {
		
		HashMap hm = new HashMap();
		hm.put("F", "01");
		hm.put("G", "02");
		hm.put("H", "03");
		hm.put("J", "04");
		hm.put("K", "05");
		hm.put("M", "06");
		hm.put("N", "07");
		hm.put("Q", "08");
		hm.put("U", "09");
		hm.put("V", "10");
		hm.put("X", "11");
		hm.put("Z", "12");
		return hm;
	}

	/** 
     * Returns the year and month string built from the symbol's month and year code
     * @param symb String symbol
     * @return String
     */
	private  String buildDateString(String symb) {
		String lastChar = "";
		String retVal = "";
		// Only symbols ending in a digit are treated as futures. Such a symbol needs at least two
		// characters, and null or empty input throws.
		if("0123456789".indexOf(symb.charAt(symb.length()-1)) != -1) { 	
           lastChar = (symb.substring(symb.length()-2, symb.length()-1)).toUpperCase();	
		      if( futuresMonthMap.containsKey(lastChar)) {
			     String ycode = (symb.substring(symb.length()-1)).toUpperCase();
           // Example: "ESZ5", when the current year is 2024, gives "202" + "5" + "12" = "202512".
           // The decade comes from the clock; a year digit below the current year's last digit
           // falls in the next decade.
           int year = Integer.parseInt(extractCentury() + ycode);
           if(year < Integer.parseInt(new SimpleDateFormat("yyyy").format(new Date())))
             year += 10;
           retVal = year + (String)futuresMonthMap.get(lastChar);
		      } else {
  			    Log.info("UBSFuturesTranslator", "buildDateString()", "Invalid futures symbol " + symb);
		      }	
    }
	return retVal;
	}

	/** 
    * Returns the first three digits of the current year
    * @return String
    */
  private String extractCentury() {
    
		// A new formatter is created on each call because SimpleDateFormat instances are not
		// thread-safe.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy");
		String yearString = formatter.format(new Date());
		return (yearString).substring(0,3);
	}
}
