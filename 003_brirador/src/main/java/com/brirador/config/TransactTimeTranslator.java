/*
 * Sets TransactTime to the message's SendingTime on orders, replaces and cancels, in place, and
 * returns the same message.
 */
package com.brirador.config;

public class TransactTimeTranslator extends AbstractTranslator {

	public com.brirador.message.TicketMessage setOrderReplaceSpecificData(
		com.brirador.message.OrderReplace msg) 
		throws java.lang.Exception
	{
		msg.TransactTime = msg.SendingTime;
		return msg;
	}

	public com.brirador.message.TicketMessage setOrderCancelSpecificData(
		com.brirador.message.OrderCancel msg) 
		throws java.lang.Exception
	{
		msg.TransactTime = msg.SendingTime;
		return msg;
	}


	public com.brirador.message.TicketMessage setOrderSpecificData(
		com.brirador.message.ZOrder msg) 
		throws java.lang.Exception
	{
		msg.TransactTime = msg.SendingTime;
		return msg;
	}
}
