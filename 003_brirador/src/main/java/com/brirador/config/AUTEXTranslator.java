/*
 * Sets MaxFloor to -1 on new and replacement orders whenever it is zero or negative; cancels and
 * all other messages pass through unchanged.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This default implementation Translator is for routing to AUTEX
 *
 * 
 */
public class AUTEXTranslator extends AbstractTranslator{



	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {
		
		// Unlike the ARCATranslator classes, negative values are caught too: 0 and -5 both become
		// -1, while 200 stays 200.
		if (orderReplace.MaxFloor<= 0) {
			orderReplace.MaxFloor = -1;
		}
		
		return orderReplace;
	}
	

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
	
		if (order.MaxFloor<= 0) {
			order.MaxFloor = -1;
		}
		
		return order;
	}
	

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
	
		// Returned as is, the same as the inherited default.
		return orderCancel;
	}
	
}
