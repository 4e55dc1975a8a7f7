/*
 * Converts GBP prices between two scales: outbound orders and replaces are multiplied by 100, and
 * inbound executions are divided by 100. For example, an order Price of 2.5 goes out as 250.0, and
 * an execution LastPx of 250.0 comes back as 2.5.
 */
package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class LongviewTTTranslator extends LongviewTranslator {

	private static final String GBP = "GBP";
	
	/**
	 * Sets the Execution specific data.
	 */	 
	public TicketMessage setExecutionSpecificData( Execution exec ) throws Exception {

		// The base class writes OrigClOrdID onto exec itself, so its return value is not needed.
		super.setExecutionSpecificData(exec);
		
		exec.TransactTime = exec.SendingTime;
		
		if ( exec.Currency.equals( GBP ) ) {
			// The division happens on the returned copy, so the caller's execution keeps its
			// unscaled prices.
			exec = (Execution)exec.copy();	
			exec.Price = exec.Price / 100.0;
			exec.LastPx = exec.LastPx / 100.0;
			exec.AvgPx = exec.AvgPx / 100.0;
		}
	
		return exec;
	}
	
	/**
	 * Sets the CancelReject specific data.
	 */
	
	public CancelReject setCancelRejectSpecificData( CancelReject rej ) throws Exception {

		rej.TransactTime = rej.SendingTime;
		
		return rej;
	}

	/**
	 * Sets the order specific data.
	 */	
	public TicketMessage setOrderSpecificData( ZOrder zOrder ) throws Exception {
		
		if ( zOrder.Currency.equals( GBP ) ) {
			// The scaling is done in place, so the caller's order also ends up with the multiplied
			// values.
			zOrder.StopPx = zOrder.StopPx * 100.0;
			zOrder.Price = zOrder.Price * 100.0; 
		}
		
        return zOrder;
	}

	public TicketMessage setOrderReplaceSpecificData( OrderReplace replace ) throws Exception {
		
		if ( replace.Currency.equals( GBP ) ) {
			replace.StopPx = replace.StopPx * 100.0;
			replace.Price = replace.Price * 100.0; 
		}		

		return replace;	
	
	}

	public TicketMessage setOrderCancelSpecificData( OrderCancel cancel ) throws Exception {

		return cancel;
	}
}
