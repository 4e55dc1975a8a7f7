/*
 * Writes fixed destination "T" values onto new orders and replaces: JPY currency, HandlInst "2"
 * and SecurityType "CS". All three message kinds take TransactTime from SendingTime and get
 * OnBehalfOfCompID "PR1". Each method changes the message in place and returns it.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class MSDWTSETranslatorBuySellShort extends AbstractTranslator
{
	/**
	 * Constructor for MSDWTSETranslatorBuySellShort.
	 */
	public MSDWTSETranslatorBuySellShort()
	{
		super();
	}

	/**
	 * @see AbstractTranslator#setOrderReplaceSpecificData(OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace)
		throws Exception
	{
		orderReplace.ExDestination="T";
		orderReplace.Currency="JPY";
		orderReplace.HandlInst="2";
		orderReplace.SecurityType="CS";
		// TransactTime gets the SendingTime already on the message rather than a newly read time.
		orderReplace.TransactTime=orderReplace.SendingTime;
		orderReplace.setOnBehalfOfCompID("PR1");
		
		return orderReplace;
	}

	/**
	 * @see AbstractTranslator#setOrderSpecificData(ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder zOrder)
		throws Exception 
	{
		zOrder.ExDestination="T";
		zOrder.Currency="JPY";
		zOrder.HandlInst="2";
		zOrder.SecurityType="CS";
		zOrder.TransactTime=zOrder.SendingTime;
		zOrder.setOnBehalfOfCompID("PR1");
		
		return zOrder;
	}

	/**
	 * @see AbstractTranslator#setOrderCancelSpecificData(OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel)
		throws Exception
	{
		// A cancel gets only the timestamp copy and on-behalf-of ID, and its other fields pass
		// through.
		orderCancel.TransactTime=orderCancel.SendingTime;
		orderCancel.setOnBehalfOfCompID("PR1");
	  return orderCancel;
	}	
}
