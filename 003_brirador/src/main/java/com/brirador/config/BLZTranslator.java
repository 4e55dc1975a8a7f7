/*
 * Marks every new, replace and cancel order with user-defined field 9027 set to "N", changing the
 * passed order in place and returning that same object.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BLZTranslator extends AbstractTranslator
{
	/**
	 * Both constants are shared by all three methods, so one edit changes every message type.
	 */
	private static final int BLZ_TAG = 9027;
	private static final String BLZ_VALUE = "N";

	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		order.setUserDefinedField(BLZ_TAG, BLZ_VALUE);
		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		order.setUserDefinedField(BLZ_TAG, BLZ_VALUE);
		return order;
	}

	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order.setUserDefinedField(BLZ_TAG, BLZ_VALUE);
		return order;
	}
}
