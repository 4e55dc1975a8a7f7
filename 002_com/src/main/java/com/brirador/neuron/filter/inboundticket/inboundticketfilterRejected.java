/*
 * Accepts tickets whose status string is "8", and getFormula supplies a text form of that test. A
 * failed cast or call is logged and rejects the ticket.
 */
package com.brirador.neuron.filter.inboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class inboundticketfilterRejected implements ICustomFilter {

	public short getRowType() {
		return 21;
	}	
	

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			Ticket ticket = (Ticket) iptsData;
			// The literal is the receiver of equals, so a null status gives false instead of
			// throwing.
			if ("8".equals(ticket.getStatus())) {				
				rv = true;
			}
		}	catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}
		return rv;
	}

	public String getFormula() {
		// The text names a constant rather than the literal compared in processCode; this method
		// only returns the string and evaluates nothing.
		String formula = "Execution.EXECTYPE.REJECTED.equals(ticket.getStatus())";
		return formula;
	}
}
