package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Copies SendingTime into TransactTime on all three message types. Orders and replaces also mirror
 * ExDestination into SecurityExchange, while cancels clear CxlType instead.
 */
public class LehmanSecExchTranslator extends AbstractTranslator {

	public LehmanSecExchTranslator() {
		super();
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace ) throws Exception {
		replace.TransactTime = replace.SendingTime;
		// must set the SecurityExchange to be the same as the ExDestination
		replace.SecurityExchange = replace.ExDestination;
		return replace;	
	
	}
	public TicketMessage setOrderCancelSpecificData( OrderCancel cancel ) throws Exception {
		cancel.TransactTime = cancel.SendingTime;
		cancel.setCxlType("");
		return cancel;
	}

	public TicketMessage setOrderSpecificData( ZOrder zOrder ) throws Exception { 
		zOrder.TransactTime = zOrder.SendingTime;
		// must set the SecurityExchange to be the same as the ExDestination
		zOrder.SecurityExchange = zOrder.ExDestination;

		return zOrder;
	}
}
