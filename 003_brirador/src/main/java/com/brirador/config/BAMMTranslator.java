package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This class is the protocol specific translator. It programmed in such way that the central 
 * or common class calls this when needed
 */

public class BAMMTranslator extends AbstractTranslator {

	public BAMMTranslator() {

	}
	 
	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace repMsg)
			throws Exception {
	   /*Assign -1 to minQty when it is not set*/
	   
	   if(repMsg.MinQty <=0)
		repMsg.MinQty =-1;
	   
		// MinQty of 0 or below goes out as -1: 0 and -5 both become -1, while 100 stays 100.
		// Commission is always sent as -1, whatever the replace carried.
		repMsg.Commission = -1;
		
		
	   return repMsg;
	}

	/**
	 * @see com.brirador.config.AbstractTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		/*Assign -1 to minQty when it is not set*/
		if(order.MinQty <=0)
			order.MinQty =-1;
		    /*Process code is set to blank*/
		    order.ProcessCode ="";
		
		
		return order;
	}
	
	/**
	 * Cancels pass through unchanged.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel cxlMsg)	throws Exception {
		return cxlMsg;
	}

}
