/*
 * Normalises Rule80A on new and replace orders, and user field 47 on cancels, to either Y or
 * empty, and clears CxlType on cancels. Each message is changed in place and returned.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class Rule80ASupressTranslator extends AbstractTranslator
{
    public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
    {
    	// The match ignores case, so y becomes Y, while any other value, such as A, becomes empty.
    	order.setUserDefinedField(47,order.getUserDefinedField(47).equalsIgnoreCase("Y")? "Y": "");
    	order.CxlType ="";
        return order;
    }
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
    	order.Rule80A = order.Rule80A.equalsIgnoreCase("Y")? "Y": "";
        return order;
    }

    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
    	order.Rule80A = order.Rule80A.equalsIgnoreCase("Y")? "Y": "";
        return order;
    }
}
