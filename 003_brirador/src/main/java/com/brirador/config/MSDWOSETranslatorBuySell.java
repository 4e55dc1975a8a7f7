/*
 * Stamps new orders and replaces with fixed values for the "OS" destination: currency JPY,
 * HandlInst "2" and SecurityType "CS". Every message, cancels included, gets TransactTime copied
 * from SendingTime and OnBehalfOfCompID "PR1".
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWOSETranslatorBuySell extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
		throws Exception
	{
		orderReplace.ExDestination="OS";
		orderReplace.Currency="JPY";
		orderReplace.HandlInst="2";
		orderReplace.SecurityType="CS";
		// TransactTime is copied rather than generated, so whatever SendingTime holds at this
		// point, null included, becomes TransactTime.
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
		// A cancel keeps its destination, currency and type untouched, and only the time and
		// on-behalf-of ID are set.
		orderCancel.TransactTime=orderCancel.SendingTime;
		orderCancel.setOnBehalfOfCompID("PR1");
	  return orderCancel;
	}
}
