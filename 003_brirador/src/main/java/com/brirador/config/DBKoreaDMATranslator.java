/*
 * Fills order, replace and cancel messages minimally: all three move SendingTime into
 * TransactTime. Orders and replaces also copy ExDestination into SecurityExchange, and cancels
 * only clear CxlType.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBKoreaDMATranslator extends AbstractTranslator
{

	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr)
			throws Exception
	{
	    ordr.TransactTime=ordr.SendingTime;
		ordr.SecurityExchange = ordr.ExDestination;
		return ordr;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordr)
			throws Exception
	{
		ordr.TransactTime=ordr.SendingTime;
		ordr.CxlType = "";
		return ordr;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
	{
		zord.TransactTime=zord.SendingTime;
		zord.SecurityExchange = zord.ExDestination;
		return zord;
	}
	
	
}
