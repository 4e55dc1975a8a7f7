package com.brirador.neuron.filter.primaryfilter.ticket.inbound;

import com.brirador.base.Ticket;
import com.brirador.neuron.filter.primaryfilter.IPrimaryFilter;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.aldavio.utils.AldavioAnnotation;

/**
 * Filters {@link Ticket} inbound blotter data based on {@link SecurityType}. 
 * {@link SecurityType} must be {@link ISecurityMaster.SecurityType#EQUITY} for this filter to return true.
 *
 */
@AldavioAnnotation(version = "v1.0_20140124", nameToDisplay = "Equities", description = "Filters data whose security type is Equity.")
public class EquitiesFilter implements IPrimaryFilter {
    /**
     * All inbound ticket filters here return 21; the outbound ones return 20.
     */
    @Override
    public short getBlotterType() {
        return 21;
    }

    @Override
    public boolean process(Object object) {
        boolean result = false;

        // A null or non-Ticket argument fails inside this block. The failure is logged and the
        // method returns false instead of propagating.
        try {
            Ticket ticket = (Ticket) object;
            result = SecurityMaster.isEquity(ticket.getSymbol());
        } catch (Exception e) {
            Log.error(getClass().getName(), "process(object)", e);
        }

        return result;
    }
}
