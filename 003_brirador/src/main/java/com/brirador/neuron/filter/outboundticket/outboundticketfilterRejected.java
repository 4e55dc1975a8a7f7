/*
 * Accepts a Ticket whose status equals the string "8". Calling equals on the literal means a null
 * status gives false rather than throwing. A non-Ticket item or any other exception is logged and
 * gives false.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class outboundticketfilterRejected implements ICustomFilter {

	public short getRowType() {
		return 20;
	}

	public boolean processCode(Object item) {
		boolean flag = false;

		
		try {
			Ticket ticket = (Ticket) item;
			if( "8".equals(ticket.getStatus()) ){
				flag = true;
			}
		} catch (Exception exception) {
			Log.error("ICustomFilter", "processCode()", exception);
		}
		return flag;
	}

	public String getFormula()
	{
		return "Execution.EXECTYPE.REJECTED.equals(ticket.getStatus())";
	}
}
