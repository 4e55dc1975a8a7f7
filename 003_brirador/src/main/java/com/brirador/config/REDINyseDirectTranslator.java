/*
 * Sets user-defined field 9430 to X on every new order, and on replaces and cancels only when that
 * field is empty, so a value already present is kept. The message itself is changed and returned.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class REDINyseDirectTranslator extends AbstractTranslator {
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		order.setUserDefinedField(9430, "X");		
		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
		if(replace.getUserDefinedField(9430).length() == 0) {
			replace.setUserDefinedField(9430, "X");
		}		
		return replace;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
		if(cancel.getUserDefinedField(9430).length() == 0) {
			cancel.setUserDefinedField(9430, "X");
		}
		return cancel;
	}
}
