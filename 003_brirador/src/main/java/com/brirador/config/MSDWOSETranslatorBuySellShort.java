/*
 * Sets fixed "OS" destination values on new orders and replaces: JPY currency, HandlInst "2" and
 * SecurityType "CS". All three message kinds get TransactTime taken from SendingTime and
 * OnBehalfOfCompID "PR1".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWOSETranslatorBuySellShort extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
		throws Exception
	{
		orderReplace.ExDestination="OS";
		orderReplace.Currency="JPY";
		orderReplace.HandlInst="2";
		orderReplace.SecurityType="CS";
		// TransactTime mirrors the SendingTime already on the message, so the two fields carry the
		// same value.
		orderReplace.TransactTime=orderReplace.SendingTime;
		orderReplace.setOnBehalfOfCompID("PR1");
		
		return orderReplace;
	}

	public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception 
	{
		zOrder.ExDestination="OS";
		zOrder.Currency="JPY";
		zOrder.HandlInst="2";
		zOrder.SecurityType="CS";		
		zOrder.TransactTime=zOrder.SendingTime;
		zOrder.setOnBehalfOfCompID("PR1");
		
		return zOrder;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
		throws Exception
	{
		// Cancels receive only the timestamp copy and the on-behalf-of ID, with no destination or
		// currency fields.
		orderCancel.TransactTime=orderCancel.SendingTime;
		orderCancel.setOnBehalfOfCompID("PR1");
		return orderCancel;
	}
}
