package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Security;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.util.HashMap;

/**
 * Sets Currency on orders and replaces, letting the basket symbol's UDF1 override the security's
 * currency. On replaces of "LMX" orders it moves the new effective and expire times.
 */
public class LehmanLMXTranslator extends AbstractTranslator {
    private static final int LMX_UDF_FIELD = 12865;
    private static final int NEW_EFFECTIVE_TIME = 52660;
    private static final int NEW_EXPIRE_TIME = 52661;

	private static final int 		CONNECTION_POINT_FIELD = 52662;
	private SecurityMaster sM;

	/**
	 * Keyed by symbol with suffix. It holds only securities the master found, so unknown symbols
	 * are looked up again on every call. This class never removes entries.
	 */
	public HashMap securityCache;
        
	public LehmanLMXTranslator(){
		super();
		// A failure here is only logged, which leaves the fields unset.
		try{
			securityCache = new HashMap();
			sM = SecurityMaster.getInstance();
		} catch(Exception e){
			Log.error("LehmanLMXTranslator", "constructor", e);
		}
	}
	
	/**
	 * Sets the order specific data.
	 */	
	public TicketMessage setOrderSpecificData( ZOrder zOrder ) throws Exception {

		// Set zOrder currency.
        zOrder.Currency = getCurrency( zOrder.getSymbolWithSuffix(), zOrder.TicketID );

		// Clear the LMX UDF tag 12865 and the connection point field on a copy
		zOrder = (ZOrder)zOrder.copy();
		// The fields are cleared on the copy only. Currency was set before the copy, so both
		// objects carry it.
		zOrder.setUserDefinedField( LMX_UDF_FIELD, "" );
		zOrder.setUserDefinedField(CONNECTION_POINT_FIELD, "");
        
        return zOrder;
	}
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace ) throws Exception {
		// Currency is set on the caller's replace before any copy is made.
		replace.Currency = getCurrency( replace.getSymbolWithSuffix(), replace.TicketID );
	    Ticket ticket;
	    ZOrder order;

	    ticket = ZConnection.getTicketStore().get( replace.TicketID );
		if ( ticket != null ) {
	    	order = ticket.getOrder();
	    	if ( order != null ) {
	    		// The new times are moved only when the stored order is marked "LMX" in field
	    		// 12865.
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
	
	/**
	 * Returns the currency for a message. <b>symbolSuffix</b> is used to look
	 * up the security, from which the currency is taken; USD is used when
	 * the security is unknown. A non-empty UDF1 of the ticket's basket symbol
	 * takes precedence.
	 * @param symbolSuffix Name of trading symbol which has security currency.
	 * @param ticketID Ticket used to look up the basket symbol's UDF1.
	 */

	private String getCurrency( String symbolSuffix, String ticketID )
	{
		Security sec = null;
	    // USD is used only when the security is not found. A found security with a null currency
	    // yields null unless UDF1 is set.
	    String currency = "USD";
		
	    sec = getSecurity( symbolSuffix );
	    if ( sec != null ) {
	        currency = sec.getCurrency();
	    } 
	    // UDF1 wins whenever it is non-empty. Example: security currency EUR with UDF1 "GBP" gives
	    // GBP, while UDF1 "" gives EUR.
	    String rtn = getUDF1FromTicketID( ticketID );
	    return !rtn.equals( "" ) ? rtn : currency;
	}
	
	private Security getSecurity( String symbolSuffix )
	{
		if ( securityCache.containsKey( symbolSuffix ) ) {
			return (Security)securityCache.get( symbolSuffix );
		} else {
			Security sec = sM.getSecurity(symbolSuffix);
			if ( sec != null ) {
				securityCache.put( symbolSuffix, sec );
				return sec;
			}
		}
	return null;
	}
    
	/**
	 * Walks ticket to wave to basket to the symbol's status. Returns "" for a null or empty id, an
	 * unknown ticket, or a symbol with no status. The casts require the ticket's parent to be a
	 * Wave whose parent is a Basket.
	 */
	private String getUDF1FromTicketID(String ticketID){
        String rtn = "";
        if (ticketID != null && ticketID.length() > 0){
            Ticket ticket = ZConnection.getTicketStore().get(ticketID);
            Basket basket = null;
            BasketSymbolStatus bss = null;
            if (ticket != null){
                Wave wave = (Wave)ticket.getParent();
                basket = (Basket)wave.getParent();
                bss = basket.getSymbol(ticket.getSymbol());
                if (bss != null){
                    rtn = bss.getUDF("UDF1");
                }
            }
        
        }
        return rtn;
    }    

}
