/*
 * Passes orders, replaces and cancels through to TALTranslator's handling, except that a cancel's
 * CxlType is cleared first.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class PipelineTranslator extends TALTranslator
{
	public PipelineTranslator()
	{
		super();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace pOrderReplace) throws Exception
	{
		return super.setOrderReplaceSpecificData(pOrderReplace);
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel pOrderCancel) throws Exception
	{
		// Cleared before delegating, not after, so the parent receives the empty value.
		pOrderCancel.CxlType = "";	
		return super.setOrderCancelSpecificData(pOrderCancel);
	}
	
	public TicketMessage setOrderSpecificData(ZOrder pOrder) throws Exception
	{
		return super.setOrderSpecificData(pOrder);
	}
}
