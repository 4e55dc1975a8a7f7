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

/**
 * This translates the currency field for Evolution (remote and to broker)
 * We get the currency as a udf on the basket symbol and fall back to the
 * security master when it is not set
 * 
 *  
 */
public class EvolutionTranslator extends AbstractTranslator {
	SecurityMaster sM = null;
		
	public EvolutionTranslator() {
		// A failure to get the security master is only logged, so the translator is still created.
		try {
			sM = SecurityMaster.getInstance();
		} catch (Exception e) {
			Log.error("","",e);
		}
	}
	
//**********************************************************************
//**  PUBLIC metods
//**********************************************************************
    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param message
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception {
    	
    	// UDF1 on the basket symbol takes priority. The security master is asked only when UDF1 is
    	// absent or empty. If both are empty, Currency keeps its incoming value. The message is
    	// changed in place.
    	String currency = getUDF1FromTicketID(message.TicketID);
    	if (currency != null && currency.length() > 0) {
    		message.Currency = currency;
    	} else {
    		currency = getCurrencyFromSMF(message.getSymbolWithSuffix());
        	if (currency != null && currency.length() > 0) {
        		message.Currency = currency;
        	}
    	}
    	return message;
    }

    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param order
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
       	// Same priority as for replaces: UDF1 first, then the security master.
       	String currency = getUDF1FromTicketID(order.TicketID);
    	if (currency != null && currency.length() > 0) {
    		order.Currency = currency;
    	} else {
    		currency = getCurrencyFromSMF(order.getSymbolWithSuffix());
        	if (currency != null && currency.length() > 0) {
        		order.Currency = currency;
        	}    		
    	}
    	return order;
    }
//**********************************************************************
//**  PRIVATE metods
//**********************************************************************

    private String getUDF1FromTicketID(String ticketID) {
    	String udf = "";
    	// Returns "" for a null or empty ID, an unknown ticket, or a symbol not found in the
    	// basket.
    	if (ticketID != null && ticketID.length() > 0) {
			Ticket ticket = ZConnection.getTicketStore().get(ticketID);
			BasketSymbolStatus sym = null;
			
			if (ticket != null) {
				// The ticket's parent is taken as a Wave, and the Wave's parent as the Basket that
				// holds the symbol status.
				Wave wave = (Wave)ticket.getParent();
				Basket bskt = (Basket)wave.getParent();
				
				sym = bskt.getSymbol(ticket.getSymbol());
				if (sym != null) {
					//.. get the currency
					udf = sym.getUDF("UDF1");
				}
			}
    	}
    	return udf;
    }
    
    /**
     * Never returns null; a missing security or currency gives "".
     */
    private String getCurrencyFromSMF(String symbol) {
    	String cur = "";
    	Security sec = sM.getSecurity(symbol);
    	
    	if (sec != null) {
    		cur = sec.getCurrency();
    	}
    	return cur==null ? "" : cur;
    }
    
}
