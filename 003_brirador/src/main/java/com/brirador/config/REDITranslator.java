/*
 * Fills the peg execution instruction, day expiry and listed-price formatting on new orders and
 * replaces, changing and returning the message passed in. Cancels pass through untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Fields;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class REDITranslator extends AbstractTranslator {
	
	public REDITranslator() {
	}
	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		
		// PegSelectionIndex 2 selects ExecInst M; every other index selects P.
		if (order.OrdType.equals("P")) {
			if(order.PegSelectionIndex == 2)
				order.ExecInst = "M";
			else
				order.ExecInst = "P";
		}
		
		if (order.TimeInForce.equals("6")) {
			order.ExpireTime = getTime();
		}
		
		// The price is reformatted only when it is positive and the symbol is listed per
		// ZOrder.isListed.
		if ((order.Price > 0) && (ZOrder.isListed(order.getSymbol()))) {			
			order.Price = Fields.format_double(order.Price);				
		}
		 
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
		
		return replace;
	}

	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		return cancel;
		
	}
	
	private String getTime() {
		final Calendar currTime = Calendar.getInstance();
        currTime.set(Calendar.HOUR_OF_DAY, 20);
        currTime.set(Calendar.MINUTE, 0);
        currTime.set(Calendar.SECOND, 0);
        currTime.set(Calendar.MILLISECOND, 0);

        // Digits in the pattern are literal, so the time part is always 20:00:00 and only the date
        // comes from the New York calendar.
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyyMMdd-20:00:00");
        dateFmt.setCalendar(Calendar.getInstance(TimeZone.getTimeZone("America/New_York"))); 
                
        return dateFmt.format(currTime.getTime());        
	}
	
}
