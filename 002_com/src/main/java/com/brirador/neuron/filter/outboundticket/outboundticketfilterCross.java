/*
 * Ticket filter that matches tickets whose target sub-ID is "CROSS". processCode compares it
 * ignoring case, so "cross" or "Cross" also pass, and getFormula returns the test as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching Cross tickets
 */
public class outboundticketfilterCross implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            if (ticket.getTargetSubID().equalsIgnoreCase("CROSS")) {
        		rv = true;
        	}
        } catch (Exception e) {
            // A ticket with a null target sub-ID throws from equalsIgnoreCase. The exception is
            // logged here and the ticket does not match.
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "ticket.getTargetSubID().equalsIgnoreCase(OrderData.CROSS_SUB_ID)";
    	return formula;
    }
}
