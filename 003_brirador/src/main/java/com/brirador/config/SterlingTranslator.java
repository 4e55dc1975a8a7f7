package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class SterlingTranslator extends AbstractTranslator
{
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		order.HandlInst = "1";
		// TransactTime mirrors SendingTime on every message type. The "ALDAVIO" value in field 1
		// goes on replaces and cancels only, not new orders.
		order.TransactTime = order.SendingTime;
		order.setUserDefinedField(1, "ALDAVIO");
		return order;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order.HandlInst = "1";
		order.TransactTime = order.SendingTime;
		
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		order.TransactTime = order.SendingTime;
		order.setUserDefinedField(1, "ALDAVIO");
		
		return order;
	}
}
