/*
 * Fills in the security id and currency of outbound new orders, replaces and cancels from the
 * SecurityMaster record for each message's symbol, and sets IDSource to "2". New orders and
 * replaces are then copied, and fields 12865 and 52662 are blanked on the copy that is returned.
 * For a replace whose original order has "LMX" in field 12865, the new effective and expire times
 * are also moved into tag 168 and ExpireTime.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class LehmanLMXSMFCurrencyTranslator extends AbstractTranslator {
	private static final int LMX_UDF_FIELD = 12865;
    private static final int NEW_EFFECTIVE_TIME = 52660;
    private static final int NEW_EXPIRE_TIME = 52661;

	private static final int 		CONNECTION_POINT_FIELD = 52662;
	SecurityMaster sm;
	      
	private static final String className = "LehmanLMXSMFCurrencyTranslator";
	/**
	 * Holds the latest lookup result; each set method overwrites it before reading it.
	 */
	String tmp = "";
	
	public LehmanLMXSMFCurrencyTranslator() {
		super();
		this.sm = SecurityMaster.getInstance();
	}

	/**
	 * Sets the order specific data.
	 */	
	public TicketMessage setOrderSpecificData( ZOrder zOrder ) throws Exception { 
		if((tmp = getCusip(zOrder.getSymbolWithSuffix())) != null && tmp.length() > 0){
			zOrder.SecurityID = tmp;
		}
		if((tmp = getCurrency(zOrder.getSymbolWithSuffix())) != null && tmp.length() > 0){
				zOrder.Currency = tmp;
		}
		zOrder.IDSource = "2";

		// Clear the LMX UDF tag 12865 and the connection point field on a copy
		zOrder = (ZOrder)zOrder.copy();
		// Fields set above stay on the caller's order; the blanking below reaches only the
		// returned copy.
		zOrder.setUserDefinedField( LMX_UDF_FIELD, "" );
		zOrder.setUserDefinedField(CONNECTION_POINT_FIELD, "");

		return zOrder;
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace ) throws Exception {
		if((tmp = getCusip(replace.getSymbolWithSuffix())) != null && tmp.length() > 0){
			replace.SecurityID = tmp;
		}
		if((tmp = getCurrency(replace.getSymbolWithSuffix())) != null && tmp.length() > 0){
			replace.Currency = tmp;
		}
		replace.IDSource = "2";
    	Ticket ticket;
    	ZOrder order;

    	// The original order on this ticket decides whether the LMX time handling applies. A
    	// missing ticket or order only logs a notice.
    	ticket = ZConnection.getTicketStore().get( replace.TicketID );
        if ( ticket != null ) {
    		order = ticket.getOrder();
    		if (order != null) {
    			// Calling equals on the literal lets a null field simply fail the check.
    			if ( "LMX".equals( order.getUserDefinedField( LMX_UDF_FIELD ) ) ) {
    		        String effectiveTime = replace.getUserDefinedField( NEW_EFFECTIVE_TIME );
    		        String expireTime = replace.getUserDefinedField( NEW_EXPIRE_TIME );
		                
		        	// Set before the copy, so both the caller's replace and the returned copy
		        	// carry tag 168 and ExpireTime.
		        	replace.setUserDefinedField( 168, effectiveTime );
    		        replace.ExpireTime = expireTime;
    				// Clear the new effective and expire time fields on a copy
					replace = (OrderReplace)replace.copy();
					replace.setUserDefinedField( NEW_EFFECTIVE_TIME, "" );
					replace.setUserDefinedField( NEW_EXPIRE_TIME, "" );
					// Clear the LMX UDF tag 12865 and the connection point field
					replace.setUserDefinedField( LMX_UDF_FIELD, "" );
					replace.setUserDefinedField( CONNECTION_POINT_FIELD, "" ); 
    			}
    		}
    		else {
    			Log.notice( "LehmanLMXTranslator", "setOrderReplaceSpecificData", "Order for [" + replace.getSymbolWithSuffix() + "] was not found!" );
    		}
    	}
    	else {
    		Log.notice( "LehmanLMXTranslator", "setOrderReplaceSpecificData", "Ticket for [" + replace.getSymbolWithSuffix() + "] was not found!" );
    	}

        return replace;
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel cancel ) throws Exception {
		// Cancels get only the CUSIP; their currency is left alone and no fields are cleared.
		if((tmp = getCusip(cancel.getSymbolWithSuffix())) != null && tmp.length() > 0){
			cancel.SecurityID = tmp;
		}
		cancel.IDSource = "2";
		return cancel;
	}

	/**
	 * Returns "" when the symbol is unknown (logged) or has no CUSIP, never null, so callers
	 * overwrite only on real values.
	 */
	String getCusip(String symbolSuffix) {
		String cusip = "";
		Security sec = sm.getSecurity(symbolSuffix);
		if(sec != null) {
			cusip = sec.getCusip();
		} else {
			Log.error(className,"getCusip()", "sec in null for " + symbolSuffix);
		}
		if (cusip != null && cusip.length() > 0){
			return cusip;
		} else {
			return "";
		}
	}

	/**
	 * Uses the same lookup and empty-string rule as getCusip, applied to currency.
	 */
	String getCurrency(String symbolSuffix) {
		String currency = "";
		Security sec = sm.getSecurity(symbolSuffix);
		if(sec != null) {
			currency = sec.getCurrency();
		} else {
			Log.error(className,"getCurrency()", "sec in null for " + symbolSuffix);
		}
		if (currency != null && currency.length() > 0){
			return currency;
		} else {
			return "";
		}
	}
}
