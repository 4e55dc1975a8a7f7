/*
 * Sets ExecInst to "1" on outgoing new orders and replaces, mutating and returning the same
 * message; cancels are not overridden here.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class CarsonCapitalTranslator extends AbstractTranslator {
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orep) throws Exception
	{
		orep.ExecInst = "1";
		return orep;
		
	}
	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception
	{
		z.ExecInst = "1";
                return z;
		
	}
}
