/*
 * For new orders and replaces, looks up the security by symbol with suffix, sets IDSource to "5",
 * and sets SecurityID to the security's RIC when that RIC is non-empty. An empty RIC is logged as
 * a notice, and SecurityID stays as received. Both methods edit and return the argument itself
 * with no copy, and cancels pass through unchanged.
 */
package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

public class RediGlobalTranslator extends AbstractTranslator
{

	public RediGlobalTranslator()
	{
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace msg) throws Exception
	{
		final SecurityMaster sm = SecurityMaster.getInstance();
	 	Security secMaster ;
	 	secMaster = sm.getSecurity(msg.getSymbolWithSuffix());
		msg.IDSource="5";
		
		if( secMaster.getRIC()==null || secMaster.getRIC().length()==0)
		{
			Log.notice("RediGlobalTranslator","setOrderReplaceSpecificData","RIC is null for " + msg.getSymbolWithSuffix());
		}
		else
			msg.SecurityID=secMaster.getRIC();
			
		return msg;
	}

	/**
	 * Cancels are returned unmodified.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel msg) throws Exception
	{
		return msg;
	}

	public TicketMessage setOrderSpecificData(ZOrder msg) throws Exception
	{
		final SecurityMaster sm = SecurityMaster.getInstance();
	 	Security secMaster ;
	 	secMaster = sm.getSecurity(msg.getSymbolWithSuffix());
		msg.IDSource="5";
		
		if( secMaster.getRIC()==null || secMaster.getRIC().length()==0)
		{
			Log.notice("RediGlobalTranslator","setOrderSpecificData","RIC is null for " + msg.getSymbolWithSuffix());
		}
		else
			msg.SecurityID=secMaster.getRIC();
			
		return msg;
	}
}
