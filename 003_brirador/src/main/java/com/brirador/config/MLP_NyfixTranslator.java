/*
 * Stamps "AUTOEXE" as the DeliverToCompID on every outbound new order, replace and cancel. Each
 * message is changed in place and returned.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MLP_NyfixTranslator extends AbstractTranslator {

	public MLP_NyfixTranslator(){
		super();
	}
	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace) throws Exception {
		replace.setDeliverToCompID( "AUTOEXE" );	
		return replace;
	}

	public TicketMessage setOrderSpecificData( ZOrder zOrder ) throws Exception {
		zOrder.setDeliverToCompID( "AUTOEXE" );
		return zOrder;
	}
	
	public TicketMessage setOrderCancelSpecificData( OrderCancel cancel ) throws Exception {
		cancel.setDeliverToCompID( "AUTOEXE" );		
		return cancel;
	}

}
