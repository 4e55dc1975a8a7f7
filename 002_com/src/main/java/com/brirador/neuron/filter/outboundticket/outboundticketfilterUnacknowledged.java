/*
 * Ticket filter that matches tickets still waiting for acknowledgement. processCode returns
 * isPendingAck() for the cast ticket, and getFormula returns the same test as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching Unacknowledged Tickets
 */
public class outboundticketfilterUnacknowledged implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            if (ticket.isPendingAck()) {
        		rv = true;
        	}
        } catch (Exception e) {
            // Failures, including a non-Ticket input, are logged and the ticket does not match.
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "ticket.isPendingAck()";
    	return formula;
    }
}
