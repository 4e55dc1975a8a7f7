/*
 * Sets the common equities fields in place. New and replace orders get IDSource "8" and HandlInst
 * "1"; side "5" also gets LocateReqd "N" and field 8025. Cancels get IDSource "8" and an empty
 * CxlType. Subclasses set the account first, then call these through super.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class BarclaysEquitiesTranslator  extends AbstractTranslator
{
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		order.IDSource = "8";
		order.HandlInst = "1";

		if(order.Side.equals("5"))
		{
			order.LocateReqd = "N";
			order.setUserDefinedField(8025, "BCAP");	/* no locate; tag 8025 is sent instead */
		}

		return order;
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
	{
		order.IDSource = "8";
		order.HandlInst = "1";
		
		if(order.Side.equals("5"))
		{
			order.LocateReqd = "N";
			order.setUserDefinedField(8025, "BCAP");
		}

		return order;
	}

	public TicketMessage setOrderCancelSpecificData(OrderCancel order) throws Exception
	{
		order.IDSource = "8";
		order.CxlType = "";
		return order;
	}
}
