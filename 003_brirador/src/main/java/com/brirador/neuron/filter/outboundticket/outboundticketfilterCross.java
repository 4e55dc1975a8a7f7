/*
 * Accepts a Ticket whose target sub ID equals "CROSS", ignoring case. A null sub ID throws inside
 * the try block. That exception, like a failed cast, is logged, and the ticket is rejected instead
 * of the exception escaping.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class outboundticketfilterCross implements ICustomFilter {

	public short getRowType() {
		return 20;
	}

	public boolean processCode(Object item) {
		boolean flag = false;

		
		try {
			Ticket ticket = (Ticket) item;
			if( ticket.getTargetSubID().equalsIgnoreCase("CROSS")){
				flag = true;
			}
		} catch (Exception exception) {
			Log.error("ICustomFilter", "processCode()", exception);
		}
		return flag;
	}

	public String getFormula()
	{
		return "ticket.getTargetSubID().equalsIgnoreCase(OrderData.CROSS_SUB_ID)";
	}
}
