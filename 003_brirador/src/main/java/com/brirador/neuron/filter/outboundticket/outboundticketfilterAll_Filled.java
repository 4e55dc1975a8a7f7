/*
 * Accepts an item only when it is a Ticket whose isCompleted returns true. A failed cast or any
 * other exception is logged and treated as a rejection. getRowType returns the constant 20.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class outboundticketfilterAll_Filled implements ICustomFilter {

	public short getRowType() {
		return 20;
	}

	public boolean processCode(Object item) {
		boolean flag = false;

		
		try {
			Ticket ticket = (Ticket) item;
			if( ticket.isCompleted()){
				flag = true;
			}
		} catch (Exception exception) {
			Log.error("ICustomFilter", "processCode()", exception);
		}
		return flag;
	}

	public String getFormula()
	{
		return "ticket.isCompleted()";
	}
}
