/*
 * Accepts tickets with a pending cancel or a pending replace request, and getFormula returns the
 * same condition as text. A failed cast or call is logged and rejects the ticket.
 */
package com.brirador.neuron.filter.inboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class inboundticketfilterPending_CR implements ICustomFilter {

	public short getRowType() {
		return 21;
	}	
	

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			Ticket ticket = (Ticket) iptsData;
			// The || short-circuits, so isReplaceRequested is called only when isCancelRequested
			// returns false.
			if (ticket.isCancelRequested() || ticket.isReplaceRequested()) {				
				rv = true;
			}
		}	catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}
		return rv;
	}

	public String getFormula() {
		String formula = "ticket.isCancelRequested() || ticket.isReplaceRequested()";
		return formula;
	}
}
