/*
 * Makes small in-place changes for one destination: orders and replaces get TransactTime copied
 * from SendingTime, and cancels have CxlType cleared. Each method returns the object it was given.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBSIAlgoTranslator extends AbstractTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace _replace) throws Exception
    {
    	_replace.TransactTime = _replace.SendingTime;
		return _replace;
    }

    public TicketMessage setOrderSpecificData(ZOrder _order) throws Exception
    {
    	_order.TransactTime = _order.SendingTime;  
		return _order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel _cancel) throws Exception
    {
    	_cancel.CxlType = "";
		return _cancel;
    }
}
