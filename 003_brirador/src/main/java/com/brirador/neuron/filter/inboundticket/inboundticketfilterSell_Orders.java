/*
 * Custom filter for row type 21 that accepts every ticket whose isBuyOrder() is false, the
 * complement of the buy-orders filter.
 */
package com.brirador.neuron.filter.inboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class inboundticketfilterSell_Orders implements ICustomFilter {

    public short getRowType() {
        return 21;
    }

    /**
     * A null or non-Ticket item is logged and rejected, so a bad row never shows up as a sell.
     */
    public boolean processCode(Object item) {
        boolean r = false;
        try {
            Ticket ticket = (Ticket)item;
            if (ticket.isBuyOrder() == false) {
                r = true;
            }
        }
        catch (Exception e) {
            Log.error("ICustomFilter", "processCode()", e);
        }
        return r;
    }

    public String getFormula() {
        return "ticket.isBuyOrder() == false"; 
    }

}
