/*
 * Ticket filter that matches buy tickets: processCode casts its input to Ticket and returns
 * isBuyOrder(), and getFormula describes that test as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching only Buy tickets.
 */
public class outboundticketfilterBuy_Orders implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            if (ticket.isBuyOrder()) {
        		rv = true;
        	}
        } catch (Exception e) {
            // Exceptions are logged and swallowed, and the ticket then counts as not matching.
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "ticket.isBuyOrder()";
    	return formula;
    }
}
