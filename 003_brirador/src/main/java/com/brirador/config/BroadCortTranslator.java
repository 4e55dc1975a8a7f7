/*
 * Copies SendingTime into TransactTime on each outbound message in place and returns the same
 * object. Cancels also get an empty CxlType. Subclasses that ignore the returned value still see
 * these changes.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BroadCortTranslator extends AbstractTranslator {

	public TicketMessage setOrderReplaceSpecificData(OrderReplace m) throws Exception{		
    	m.TransactTime = m.SendingTime;
		return m;
	}
	public TicketMessage setOrderCancelSpecificData(OrderCancel m) throws Exception{		
    	m.TransactTime = m.SendingTime;
    	m.setCxlType("");
		return m;
	}
	public TicketMessage setOrderSpecificData(ZOrder m) throws Exception{
    	m.TransactTime = m.SendingTime;
		return m;
	}

}
