/*
 * Prepares futures orders, replaces and cancels, marking every message with security type FUT. New
 * orders and replaces also get their peg instruction, day expiry and listed-price formatting set.
 * The security master supplies the exchange for the symbol with its suffix. The message passed in
 * is changed and returned itself. The security master is fetched once at construction, and a
 * failure there is logged, not thrown.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class REDIFuturesTranslator extends AbstractTranslator {
	
	private SecurityMaster securityMaster = null;
	
	public REDIFuturesTranslator() {
		init();
	}
	
	private void init() { 
		try {
			this.securityMaster = SecurityMaster.getInstance();			
			Log.info("REDIFuturesTranslator", "init", "Successfully connected to Security Master.");						
		} catch (Exception e) {			
			Log.error("REDIFuturesTranslator", "init", e);			
		}	
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		// Peg orders get ExecInst M when PegSelectionIndex is 2 and P for any other index.
		if (order.OrdType.equals("P")) {
			if(order.PegSelectionIndex == 2)
				order.ExecInst = "M";
			else
				order.ExecInst = "P";
		}
		
		// Time in force 6 gets an expiry built by getTime.
		if (order.TimeInForce.equals("6")) {
			order.ExpireTime = getTime();
		}
		
		// Only positive prices on symbols that ZOrder.isListed accepts are passed through
		// Fields.format_double.
		if ((order.Price > 0) && (ZOrder.isListed(order.getSymbol()))) {			
			order.Price = Fields.format_double(order.Price);				
		}
	
		// mark the order as a futures security type
		order.SecurityType = "FUT";		
		// The lookup key is Symbol.SymbolSfx, or Symbol alone when the suffix is null or empty;
		// with no match ExDestination keeps its value.
		Security sec = getSecurity(getSymbolWithSuffix(order.Symbol, order.SymbolSfx));		
		if (sec != null) {			
			order.ExDestination = sec.getExchange();
		} 		
		
		order.HandlInst = "1";		
		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
		
		if (replace.OrdType.equals("P")) {
			if(replace.PegSelectionIndex == 2)
				replace.ExecInst = "M";
			else
				replace.ExecInst = "P";
		}
		
		if (replace.TimeInForce.equals("6")) {
			replace.ExpireTime = getTime();
		}
		
		if ((replace.Price > 0) && (ZOrder.isListed(replace.getSymbol()))) {
			replace.Price = Fields.format_double(replace.Price);						
		}	
		
		// mark the replace as a futures security type
		replace.SecurityType = "FUT";
		Security sec = getSecurity(getSymbolWithSuffix(replace.Symbol, replace.SymbolSfx));		
		if (sec != null) {
			replace.ExDestination = sec.getExchange();
		} 								
		replace.HandlInst = "1";		
		
		return replace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		
		// mark the cancel as a futures security type
		cancel.SecurityType = "FUT";		
		Security sec = getSecurity(getSymbolWithSuffix(cancel.Symbol, cancel.SymbolSfx));		
		if (sec != null) {
			// exchange goes into user-defined field 100
			cancel.setUserDefinedField(100, sec.getExchange());			
		} 						
		
		return cancel;	
	}
	
	private String getTime() {
		final Calendar currTime = Calendar.getInstance();
        // Only the date matters: the digits in the pattern are literal text, so the result is the
        // New York calendar date of today's 20:00 in the default zone followed by -20:00:00.
        currTime.set(Calendar.HOUR_OF_DAY, 20);
        currTime.set(Calendar.MINUTE, 0);
        currTime.set(Calendar.SECOND, 0);
        currTime.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd-20:00:00");
        dateFmt.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))); 
                
        return dateFmt.format(currTime.getTime());        
	}
	
	private Security getSecurity(String symbol) {				
		return this.securityMaster.getSecurity(symbol);				
	}
	
	private String getSymbolWithSuffix(String symbol, String symbolSfx) {
		if (symbolSfx == null || symbolSfx.length() == 0) 
			return symbol;
		else
			return new StringBuffer().append(symbol).append(".").append(symbolSfx).toString();
	}
	
}
