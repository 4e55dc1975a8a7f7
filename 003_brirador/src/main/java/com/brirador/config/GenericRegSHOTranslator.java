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

/**
 * Sets firm-specific data on outgoing order, replace and cancel messages.
 * <P>
 * This class extends the AbstractTranslator class. Short sells (side 5 or 6)
 * are tagged with the UDF1 value of the ticket's basket symbol.
 */


public class GenericRegSHOTranslator extends AbstractTranslator
{

	/**
	 * Same tag as GenericRegSHO42Translator, but the value is the UDF1 of the ticket's symbol in
	 * its basket.
	 */
	private static final int REG_SHO_TAG = 5700;
	
	
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 * @return the translated message
	 */	
	@Override
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderRep) throws Exception
	{
		
		orderRep.TransactTime = orderRep.SendingTime;    
  		if (orderRep.Side.equalsIgnoreCase("5") || orderRep.Side.equalsIgnoreCase("6"))
			orderRep.setUserDefinedField(REG_SHO_TAG,getUDF1FromTicketID(orderRep.TicketID));  
  		return orderRep;
	
				
	}
	
	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 * @return the translated message
	 */	
	@Override
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCan) throws Exception
	{
				
		orderCan.TransactTime = orderCan.SendingTime;    
		orderCan.CxlType = "";    
		if (orderCan.Side.equalsIgnoreCase("5") || orderCan.Side.equalsIgnoreCase("6"))
			orderCan.setUserDefinedField(REG_SHO_TAG,getUDF1FromTicketID(orderCan.TicketID));  
		return orderCan;
		
  	}
	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 * @return the translated message
	 */	
	@Override
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		
		order.TransactTime = order.SendingTime;    

  		if (order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6"))
			order.setUserDefinedField(REG_SHO_TAG,getUDF1FromTicketID(order.TicketID));  
  		return order;
		
	}
	
	// Looks up the UDF1 value of the ticket's symbol in its basket; empty if not found.
	private String getUDF1FromTicketID(String s_TicketID)
	{
		// Returns empty for a null or empty ticket ID, an unknown ticket, or a symbol not in the
		// basket. Assumes each stored ticket's parent is a Wave whose parent is a Basket; any
		// other parent fails the cast.
		String s_UDF1 = "";
		if ( (s_TicketID != null) && (s_TicketID.length() > 0))
		{
			// The ticket comes from the shared ticket store, so a message whose TicketID is not
			// stored yet gets an empty value.
			Ticket t = ZConnection.getTicketStore().get(s_TicketID);
			Basket b = null;
			if (t != null)
			{
				b = (Basket)((Wave)t.getParent()).getParent();
				BasketSymbolStatus bs = b.getSymbol(t.getSymbol());
				if (bs != null)
				{
					s_UDF1 = bs.getUDF("UDF1");
				}
			}
		}

		return s_UDF1;
	}
}
