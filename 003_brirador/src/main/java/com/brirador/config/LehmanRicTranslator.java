package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Copies SendingTime into TransactTime on every message type. Executions are handled entirely
 * here, while orders, replaces and cancels then go to the parent class.
 */
public class LehmanRicTranslator extends GsatSecurityTranslator {

	/**
	 * Sets the Execution specific data.
	 */
	
	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception {
		// set the security ID source the RIC
		exec.IDSource = "5";
		
		// set the security ID
		exec.SecurityID = exec.getSymbolWithSuffix();
		
		// set the transaction time to the sending time
		exec.TransactTime = exec.SendingTime;
		
		return exec;
	}

	/**
	 * Sets the OrderCancel specific data.
	 * 
	 * Clear the cxlType, then replace the symbol as dictated in the base.
	 */
	
	public TicketMessage setOrderCancelSpecificData( OrderCancel cancel ) throws Exception {
		// set the transaction time to the sending time
		cancel.TransactTime = cancel.SendingTime;	
		
		// clear the cancel type
		cancel.CxlType = "";
	
		// The fields are set before delegating, so the parent receives the cancel with them
		// already in place.
		return super.setOrderCancelSpecificData( cancel );
	}

	/**
	 * Sets the OrderReplace specific data.
	 * 
	 * Set the transaction time to the sending time, then replace the symbol as dictated in the base.
	 */
	
	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace ) throws Exception {
		// set the transaction time to the sending time
		replace.TransactTime = replace.SendingTime;
		
		return super.setOrderReplaceSpecificData( replace );
	}

	/**
	 * Sets the order specific data.
	 * 
	 * Set the transaction time to the sending time, then replace the symbol as dictated in the base.
	 */
	
	public TicketMessage setOrderSpecificData( ZOrder order ) throws Exception {
		// set the transaction time to the sending time
		order.TransactTime = order.SendingTime;
		
		// The parent's return value is passed on, so whatever object the parent returns is what
		// the caller receives.
		return super.setOrderSpecificData( order );
	}



}
