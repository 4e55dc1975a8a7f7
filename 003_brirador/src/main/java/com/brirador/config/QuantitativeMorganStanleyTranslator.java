/*
 * Sets TransactTime from SendingTime on orders, replaces and cancels. For orders and replaces on
 * sides 5 and 6, it also sets REG_SHO_TAG to a fixed value and LocateReqd to "N". A per-symbol
 * UDF1 value, looked up through the ticket's basket, goes into ListID on replaces and cancels and
 * into user-defined field 66 on new orders.
 */
package com.brirador.config;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

public class QuantitativeMorganStanleyTranslator extends AbstractTranslator
{
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VALUE = "GSCO";
	private static final String LOCATE_REQD_VAL = "N";

	public QuantitativeMorganStanleyTranslator()
	{
		super();
	}
	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace pOrderReplace) throws Exception
	{			
		// Side must be non-null, because equalsIgnoreCase is called on it.
		if (pOrderReplace.Side.equalsIgnoreCase("5") || pOrderReplace.Side.equalsIgnoreCase("6"))
		{
			pOrderReplace.setUserDefinedField(REG_SHO_TAG, REG_SHO_VALUE);
			pOrderReplace.LocateReqd = LOCATE_REQD_VAL;
		}

		pOrderReplace.TransactTime = pOrderReplace.SendingTime;
		pOrderReplace.ListID = getUDF1FromTicketID(pOrderReplace.TicketID);
		
		return pOrderReplace;
	}
	
	public TicketMessage setOrderSpecificData(ZOrder pOrder) throws Exception
	{	
		if (pOrder.Side.equalsIgnoreCase("5") || pOrder.Side.equalsIgnoreCase("6"))
		{
			pOrder.setUserDefinedField(REG_SHO_TAG, REG_SHO_VALUE);
			pOrder.LocateReqd = LOCATE_REQD_VAL;
		}
		pOrder.TransactTime = pOrder.SendingTime;
		pOrder.setUserDefinedField(66, getUDF1FromTicketID(pOrder.TicketID));		
		
		return pOrder;
	}
	
	public TicketMessage setOrderCancelSpecificData(OrderCancel pOrderCancel) throws Exception
	{	
		pOrderCancel.TransactTime = pOrderCancel.SendingTime;
		pOrderCancel.CxlType = "";
		pOrderCancel.ListID = getUDF1FromTicketID(pOrderCancel.TicketID);
		
		return pOrderCancel;
	}
	
	/**
	 * Returns empty for a null or empty ID, for a ticket missing from the store, or for a symbol
	 * the basket has no status for. The ticket's parent must be a Wave whose parent is a Basket,
	 * or the casts throw.
	 */
	private String getUDF1FromTicketID(String pTicketID)
	{
		String udf = "";
		if (pTicketID != null && pTicketID.length() > 0)
		{
			Ticket ticket = ZConnection.getTicketStore().get(pTicketID);
			if (ticket !=  null)
			{
				Basket basket = (Basket)((Wave)ticket.getParent()).getParent();
				BasketSymbolStatus symbolStatus = basket.getSymbol(ticket.getSymbol());
				if (symbolStatus != null)
				{
					udf = symbolStatus.getUDF("UDF1");
				}
			}
		}
		return udf;
	}
}
