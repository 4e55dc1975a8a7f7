package com.brirador.neuron.filter.primaryfilter.ticket.outbound;

import com.brirador.base.Ticket;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

/**
 * Filters {@link Ticket} outbound blotter data based on {@link SecurityType}. 
 * {@link SecurityType} must be {@link ISecurityMaster.SecurityType#CURRENCY} for this filter to return true.
 *
 */
@AldavioAnnotation(version = "v1.0_20140124", nameToDisplay = "Forex", description = "Filters data whose security type is Currency.")
public class ForexFilter implements IPrimaryFilter {
    /**
     * All outbound ticket filters here return 20; the inbound ones return 21.
     */
    @Override
    public short getBlotterType() {
        return 20;
    }
    
    @Override
    public boolean process(Object object) {
        boolean result = false;

        // A null or non-Ticket argument fails inside this block. The failure is logged and the
        // method returns false instead of propagating.
        try {
            Ticket ticket = (Ticket) object;
            result = SecurityMaster.isForex(ticket.getSymbol());
        } catch (Exception e) {
            Log.error(getClass().getName(), "process(object)", e);
        }

        return result;
    }
}
