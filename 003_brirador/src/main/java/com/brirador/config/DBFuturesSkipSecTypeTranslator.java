/*
 * Fills order, replace and cancel messages without setting SecurityType. Each copies SenderSubID
 * into ClientID and SendingTime into TransactTime, and only cancels also clear CxlType.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class DBFuturesSkipSecTypeTranslator extends AbstractTranslator {


	/*  Set ClientID to SenderSubID */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ordr) throws Exception
	{
		ordr.ClientID = ordr.SenderSubID;
		ordr.TransactTime = ordr.SendingTime;

		return ordr;
	}

	/*  Set ClientID to SenderSubID */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ordc) throws Exception
	{
		ordc.ClientID = ordc.SenderSubID;
		ordc.TransactTime = ordc.SendingTime;
		
		ordc.CxlType = "";

		return ordc;
	}

	/*  Set ClientID to SenderSubID */
	public TicketMessage setOrderSpecificData(ZOrder zord) throws Exception
	{
		zord.ClientID = zord.SenderSubID;
		zord.TransactTime = zord.SendingTime;

		return zord;
	}


}
