/*
 * Adds two fixed user-defined fields, 9303 and 9307, to new orders and replaces whose TimeInForce
 * is "4"; orders and replaces with any other TimeInForce are returned untouched.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class PulseBrutTranslator extends AbstractTranslator
{
    private static final String VAL_9307 = "NYSE";
    private static final String VAL_9303 = "T";
    
	public TicketMessage setOrderReplaceSpecificData(OrderReplace pOrderReplace) throws Exception
	{
	    // The literal comes first, so a null TimeInForce compares false instead of throwing.
	    if ("4".equals(pOrderReplace.TimeInForce))
	    {
	        pOrderReplace.setUserDefinedField(9303, VAL_9303);
	        pOrderReplace.setUserDefinedField(9307, VAL_9307);
	    }
		return pOrderReplace;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder pOrder) throws Exception
	{
	    if ("4".equals(pOrder.TimeInForce))
	    {
	        pOrder.setUserDefinedField(9303, VAL_9303);
	        pOrder.setUserDefinedField(9307, VAL_9307);
	    }
		return pOrder;
	}
}
