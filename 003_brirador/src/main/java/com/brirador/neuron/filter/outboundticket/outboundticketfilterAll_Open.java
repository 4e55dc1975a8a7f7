/*
 * Accepts an item only when it is a Ticket whose isOpenOrder returns true. A non-Ticket item or
 * any exception is logged and gives false. getFormula returns the same test as text.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class outboundticketfilterAll_Open implements ICustomFilter {

	public short getRowType() {
		return 20;
	}

	public boolean processCode(Object item) {
		boolean flag = false;

		
		try {
			Ticket ticket = (Ticket) item;
			if( ticket.isOpenOrder()){
				flag = true;
			}
		} catch (Exception exception) {
			Log.error("ICustomFilter", "processCode()", exception);
		}
		return flag;
	}

	public String getFormula()
	{
		return "ticket.isOpenOrder()";
	}
}
