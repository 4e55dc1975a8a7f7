/*
 * Ticket filter that matches tickets sent by the current user. processCode compares the ticket's
 * sender sub-ID with the sub-ID in the connection's user profile, and getFormula returns that
 * comparison as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

/**
 * This Filter is responsible for matching only Tickets created by this user
 */
public class outboundticketfilterMy_Trades implements ICustomFilter {

    @Override
    public short getRowType() {
        return 20;
    }
    
    @Override
    public boolean processCode(Object iptsData) {
        boolean rv = false;
        try {
            Ticket ticket = (Ticket) iptsData;
            // The profile sub-ID is read through the ZConnection singleton on every call, not
            // cached. The comparison is case-sensitive, unlike the cross filter's.
            if (ticket.getSenderSubID().equals(ZConnection.getInstance().getUserProfile().getSubId())) {
        		rv = true;
        	}
        } catch (Exception e) {
            // A null sender sub-ID, profile or connection throws before the comparison ends; it is
            // logged here and the ticket is left unmatched.
            Log.error("ICustomFilter", "processCode()", e);
        }
        return rv;
    }

    @Override
    public String getFormula() {
    	String formula = "ticket.getSenderSubID().equals(ZConnection.getInstance().getUserProfile().getSubId())";
    	return formula;
    }
}
