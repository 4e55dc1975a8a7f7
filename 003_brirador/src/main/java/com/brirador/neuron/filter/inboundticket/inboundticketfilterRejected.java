/*
 * Custom filter for row type 21 that accepts a ticket whose status string equals "8", and rejects
 * every other status.
 */
package com.brirador.neuron.filter.inboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class inboundticketfilterRejected implements ICustomFilter {

    public short getRowType() {
        return 21;
    }

    public boolean processCode(Object item) {
        boolean r = false;
        try {
            // Calling equals on the literal rather than on getStatus() means a null status gives
            // false instead of throwing into the catch below.
            Ticket ticket = (Ticket)item;
            // "8" is the rejected execution type
            if ("8".equals(ticket.getStatus())) {
                r = true;
            }
        }
        catch (Exception e) {
            Log.error("ICustomFilter", "processCode()", e);
        }
        return r;
    }

    public String getFormula() {
        return "Execution.EXECTYPE.REJECTED.equals(ticket.getStatus())"; 
    }

}
