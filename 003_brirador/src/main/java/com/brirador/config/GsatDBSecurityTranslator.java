/*
 * Adds TransactTime, copied from SendingTime, ahead of the IDSource and SecurityID tagging that
 * GsatSecurityTranslator does for orders, replaces and cancels. Cancels also get an empty CxlType.
 * Executions are handled here alone, setting all three fields on the same object without calling
 * super.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class GsatDBSecurityTranslator extends GsatSecurityTranslator
{

	@Override
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
	{
		execution.IDSource = "5";
		execution.SecurityID = execution.getSymbolWithSuffix();
		execution.TransactTime = execution.SendingTime;
		return execution;
	}
	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
	{
		cancel.TransactTime = cancel.SendingTime;    
 		cancel.CxlType = "";
 		// The parent sets IDSource and SecurityID on this same object and returns it.
 		return super.setOrderCancelSpecificData(cancel);
	}
	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception
	{
		replace.TransactTime = replace.SendingTime;
 		return super.setOrderReplaceSpecificData(replace);
	}
	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order.TransactTime = order.SendingTime;
		return super.setOrderSpecificData(order);
	}
	
}
