/*
 * Ticket filter that matches every ticket that is not a buy. processCode negates isBuyOrder(), and
 * getFormula returns that negation as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching Sell tickets
 */
public class outboundticketfilterSell_Orders implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            // Any ticket for which isBuyOrder() is false passes, so nothing beyond "not a buy" is
            // checked.
            if (ticket.isBuyOrder() == false) {
        		rv = true;
        	}
        } catch (Exception e) {
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "ticket.isBuyOrder() == false";
    	return formula;
    }
}
