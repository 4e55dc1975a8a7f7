/*
 * Accepts tickets for which isBuyOrder reports true and rejects the rest, and getFormula returns
 * that call as text. A failed cast or call is logged and counts as a rejection.
 */
package com.brirador.neuron.filter.inboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class inboundticketfilterBuy_Orders implements ICustomFilter {

	public short getRowType() {
		return 21;
	}	
	

	public boolean processCode(Object iptsData) {
		boolean rv = false;
		try {
			Ticket ticket = (Ticket) iptsData;
			if (ticket.isBuyOrder()) {				
				rv = true;
			}
		}	catch (Exception e) {
			Log.error("ICustomFilter", "processCode()", e);
		}
		return rv;
	}

	public String getFormula() {
		String formula = "ticket.isBuyOrder()";
		return formula;
	}
}
