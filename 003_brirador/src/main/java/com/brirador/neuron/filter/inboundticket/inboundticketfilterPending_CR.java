/*
 * Custom filter for row type 21 that accepts a ticket with either a cancel request or a replace
 * request outstanding.
 */
package com.brirador.neuron.filter.inboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class inboundticketfilterPending_CR implements ICustomFilter {

    public short getRowType() {
        return 21;
    }

    public boolean processCode(Object item) {
        boolean r = false;
        try {
            Ticket ticket = (Ticket)item;
            // Because of the short-circuit OR, isReplaceRequested() is called only when
            // isCancelRequested() is false; a ticket with both flags set matches on the first.
            if (ticket.isCancelRequested() || ticket.isReplaceRequested()) {
                r = true;
            }
        }
        catch (Exception e) {
            Log.error("ICustomFilter", "processCode()", e);
        }
        return r;
    }

    public String getFormula() {
        return "ticket.isCancelRequested() || ticket.isReplaceRequested()"; 
    }

}
