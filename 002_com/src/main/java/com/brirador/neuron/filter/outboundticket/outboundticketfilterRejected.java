/*
 * Ticket filter that matches rejected tickets by their status value. processCode does the check,
 * and getFormula returns the equivalent expression as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching Rejected tickets
 */
public class outboundticketfilterRejected implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            // "8" is the rejected execution type
            if ("8".equals(ticket.getStatus())) {
        		rv = true;
        	}
        } catch (Exception e) {
            // Because equals is called on the literal, a null status just gives false without
            // throwing; this handler catches failures such as a non-Ticket input.
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "Execution.EXECTYPE.REJECTED.equals(ticket.getStatus())";
    	return formula;
    }
}
