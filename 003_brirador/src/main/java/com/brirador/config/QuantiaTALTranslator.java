/*
 * Runs TALTranslator's order handling, then adds user-defined field 5700 with a fixed value for
 * the sides named below.
 */
package com.brirador.config;

import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class QuantiaTALTranslator extends TALTranslator
{
	public QuantiaTALTranslator()
	{
		super();
	}
	
	public TicketMessage setOrderSpecificData(ZOrder pOrder) throws Exception
	{
		// The parent's return value is ignored; the method returns the same pOrder it received.
		super.setOrderSpecificData(pOrder);
		
        // sell short and sell short exempt
        if (pOrder.Side.equals("5") || pOrder.Side.equals("6"))
        {
            pOrder.setUserDefinedField(5700, "MSCO");
        }
        return pOrder;
	}
}
