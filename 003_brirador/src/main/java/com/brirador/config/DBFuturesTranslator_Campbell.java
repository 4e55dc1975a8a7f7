/*
 * Pins Account to a fixed value on futures messages otherwise handled by
 * DeutscheBankFuturesTranslator.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBFuturesTranslator_Campbell extends DeutscheBankFuturesTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr)
			throws Exception
	{
		// For replaces and cancels Account is set before delegating, so the parent method sees it
		// and could still change it.
		ordr.Account="A0017C";
		return super.setOrderReplaceSpecificData(ordr);
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel ordc)
			throws Exception
	{
			ordc.Account="A0017C";
			return super.setOrderCancelSpecificData(ordc);
	}

	public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
	{		
			// For new orders the parent runs first and Account is written on its result, so the
			// fixed value is final; the parent must return a ZOrder for the cast to succeed.
			ZOrder result = (ZOrder) super.setOrderSpecificData(zord);
			result.Account="A0017C";
			return result;
	}

}
