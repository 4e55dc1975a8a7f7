/*
 * Keeps tickets whose target sub id equals the logged-in user's sub id, and getFormula returns the
 * same expression as text. A failed cast or call is logged and rejects the ticket.
 */
package com.brirador.neuron.filter.inboundticket;

import com.brirador.base.Ticket;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class inboundticketfilterMy_Trades implements ICustomFilter {

	public short getRowType() {
		return 21;
	}	
	

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			Ticket ticket = (Ticket) iptsData;
			// Unlike the basket filters, this comparison is case-sensitive, so "abc" does not
			// match "ABC". A null target sub id throws, which the catch turns into false.
			if (ticket.getTargetSubID().equals(ZConnection.getInstance().getUserProfile().getSubId())) {				
				rv = true;
			}
		}	catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}
		return rv;
	}

	public String getFormula() {
		String formula = "ticket.getTargetSubID().equals(ZConnection.getInstance().getUserProfile().getSubId())";
		return formula;
	}
}
