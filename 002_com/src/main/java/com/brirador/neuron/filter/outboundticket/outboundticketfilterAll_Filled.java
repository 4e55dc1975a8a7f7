/*
 * Ticket filter that matches completed tickets: processCode casts its input to Ticket and answers
 * true only when the ticket reports completion, and getFormula returns the same test as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching completed tickets for all Users
 */
public class outboundticketfilterAll_Filled implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            if (ticket.isCompleted()) {
        		rv = true;
        	}
        } catch (Exception e) {
            // A non-Ticket input or any failing call ends up here; the error is logged and rv
            // stays false, so the ticket does not match.
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "ticket.isCompleted()";
    	return formula;
    }
}
