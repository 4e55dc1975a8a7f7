/*
 * Blanks IDSource and TransactTime on outbound new orders, replaces and cancels, changing each
 * message in place and returning that same object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LehmanTranslator extends AbstractTranslator {

	public LehmanTranslator() {
		super();
	}

	
	public TicketMessage setOrderSpecificData( ZOrder zOrder ) throws Exception { 
		zOrder.IDSource = "";
        zOrder.TransactTime = "";
        return zOrder;
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace ) throws Exception { 
		replace.IDSource = "";
        replace.TransactTime = "";
		return replace;	
	
	}
	public TicketMessage setOrderCancelSpecificData( OrderCancel cancel ) throws Exception { 
		cancel.IDSource = "";
        cancel.TransactTime = "";
		return cancel;
	}
}
