package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * This translator populates the currency and security id's for all outbound messages to Lehman.
 * The currency is taken from the inbound ticket's order when that order has a non-empty currency.
 */
public class LehmanLMXUDF1CurrencyTranslator extends AbstractTranslator {
    private static final int LMX_UDF_FIELD = 12865;
    private static final int NEW_EFFECTIVE_TIME = 52660;
    private static final int NEW_EXPIRE_TIME = 52661;

	private static final int 		CONNECTION_POINT_FIELD = 52662;

	/**
	 * Sets the order specific data.
	 */	
	public TicketMessage setOrderSpecificData( ZOrder zOrder ) throws Exception {
        Basket	bAdapter = null;

        // Data comes from the basket's inbound ticket for the same symbol. With no basket or no
        // inbound ticket, the message keeps its currency and security id.
        bAdapter = ZConnection.getBasketStore().get(zOrder.getBasketID());
        if (bAdapter != null){
            Ticket iTicket = bAdapter.getInboundTicketBySymbol(zOrder.getSymbolWithSuffix());
            if (iTicket != null){
                ZOrder iOrder = iTicket.getOrder();
                // set the currency and security id.
                if (iOrder.Currency != null && iOrder.Currency.length() > 0){
                    zOrder.Currency = iOrder.Currency;
                }
                // SecurityID becomes the inbound order's symbol with suffix. Currency is copied
                // only when the inbound order's currency is non-empty.
                zOrder.SecurityID = iOrder.getSymbolWithSuffix();
                zOrder.IDSource = "5";
            } 
        } 

		// Clear the LMX UDF tag 12865 and the connection point field on a copy
		zOrder = (ZOrder)zOrder.copy();
		// The fields are cleared only on the copy. The currency and security data set above are on
		// both objects.
		zOrder.setUserDefinedField( LMX_UDF_FIELD, "" );
		zOrder.setUserDefinedField(CONNECTION_POINT_FIELD, "");

		return zOrder;
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace ) throws Exception {

        Basket	bAdapter = null;

        // Security data comes from the basket's inbound ticket, while the "LMX" check below uses
        // the ticket found by TicketID.
        bAdapter = ZConnection.getBasketStore().get(replace.getBasketID());
        if (bAdapter != null){
            Ticket iTicket = bAdapter.getInboundTicketBySymbol(replace.getSymbolWithSuffix());
            if (iTicket != null){
                ZOrder iOrder = iTicket.getOrder();
                // set the currency and security id.
                if (iOrder.Currency != null && iOrder.Currency.length() > 0){
                    replace.Currency = iOrder.Currency;
                }
                // set the security id
                replace.SecurityID = iOrder.getSymbolWithSuffix();
                // set the id source
                replace.IDSource = "5";
            } 
        } 

    	Ticket ticket;
    	ZOrder order;

    	ticket = ZConnection.getTicketStore().get( replace.TicketID );
        if ( ticket != null ) {
    		order = ticket.getOrder();
    		if (order != null) {
    			// Only replaces of orders marked "LMX" in field 12865 get the new times moved.
    			if ( "LMX".equals( order.getUserDefinedField( LMX_UDF_FIELD ) ) ) {
    		        String effectiveTime = replace.getUserDefinedField( NEW_EFFECTIVE_TIME );
    		        String expireTime = replace.getUserDefinedField( NEW_EXPIRE_TIME );
		                
		        	// Written before copying, so the caller's replace keeps tag 168 and
		        	// ExpireTime. The staging fields are cleared on the copy only.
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

        Basket	bAdapter = null;

        // Cancels get SecurityID and IDSource only; their currency is left as it is.
        bAdapter = ZConnection.getBasketStore().get(cancel.getBasketID());
        if (bAdapter != null){
            Ticket iTicket = bAdapter.getInboundTicketBySymbol(cancel.getSymbolWithSuffix());
            if (iTicket != null){
                ZOrder iOrder = iTicket.getOrder();
                // set the security id
                cancel.SecurityID = iOrder.getSymbolWithSuffix();
                // set the id source
                cancel.IDSource = "5";
            } 
        } 

		return cancel;
	}

  

    
}
