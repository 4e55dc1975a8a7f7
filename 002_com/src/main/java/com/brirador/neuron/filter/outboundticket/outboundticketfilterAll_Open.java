/*
 * Ticket filter that matches open tickets: processCode casts its input to Ticket and returns
 * isOpenOrder(), and getFormula gives the same test as a string.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching Open tickets for all Users
 */
public class outboundticketfilterAll_Open implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        // rv starts false, so a failed cast or any other exception before the check leaves the
        // ticket unmatched.
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            if (ticket.isOpenOrder()) {
        		rv = true;
        	}
        } catch (Exception e) {
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "ticket.isOpenOrder()";
    	return formula;
    }
}
