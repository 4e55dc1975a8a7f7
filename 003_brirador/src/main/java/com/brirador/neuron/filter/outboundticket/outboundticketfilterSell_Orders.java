/*
 * Accepts a Ticket whose isBuyOrder returns false. For any Ticket whose isBuyOrder call succeeds,
 * exactly one of this filter and the buy-orders filter accepts it. Items whose checks fail are
 * logged, and both filters reject them.
 */
package com.brirador.neuron.filter.outboundticket;

import com.brirador.base.Ticket;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;

public class outboundticketfilterSell_Orders implements ICustomFilter {

	public short getRowType() {
		return 20;
	}

	public boolean processCode(Object item) {
		boolean flag = false;

		
		try {
			Ticket ticket = (Ticket) item;
			if( ticket.isBuyOrder() == false ){
				flag = true;
			}
		} catch (Exception exception) {
			Log.error("ICustomFilter", "processCode()", exception);
		}
		return flag;
	}

	public String getFormula()
	{
		return "ticket.isBuyOrder() == false";
	}
}
