package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * Sets firm-specific data on outgoing order, replace and cancel messages.
 * <P>
 * This class extends the AbstractTranslator class. Short sells (side 5 or 6)
 * are tagged with a fixed Reg SHO value.
 */


public class GenericRegSHO42Translator extends AbstractTranslator
{

	/**
	 * User-defined field set on short sells (side 5 or 6). The value is the same for every
	 * message, unlike GenericRegSHOTranslator, which looks it up per ticket.
	 */
	private static final int REG_SHO_TAG = 5700;
	private static final String REG_SHO_VAL ="DBAB";
	
	
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 * @return the translated message
	 */	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderRep) throws Exception
	{
		
		orderRep.TransactTime = orderRep.SendingTime;    
  		// Side is compared ignoring case and must not be null. Any other side leaves the field
  		// unset.
  		if (orderRep.Side.equalsIgnoreCase("5") || orderRep.Side.equalsIgnoreCase("6"))
  			orderRep.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);  
  		orderRep.TransactTime = orderRep.SendingTime;    
  		
  		return orderRep;
	
				
	}
	
	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 * @return the translated message
	 */	
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCan) throws Exception
	{
				
		orderCan.TransactTime = orderCan.SendingTime;    
		// Cancels also go out with a blank CxlType.
		orderCan.CxlType = "";    
			

		if (orderCan.Side.equalsIgnoreCase("5") || orderCan.Side.equalsIgnoreCase("6"))
  			orderCan.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);  
		
    		orderCan.TransactTime = orderCan.SendingTime;    
		orderCan.CxlType = "";    
   
		return orderCan;
		
  	}
	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 * @return the translated message
	 */	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		
		order.TransactTime = order.SendingTime;    

		
     
  		if (order.Side.equalsIgnoreCase("5") || order.Side.equalsIgnoreCase("6"))
  			order.setUserDefinedField(REG_SHO_TAG,REG_SHO_VAL);  
		order.TransactTime = order.SendingTime;    

  		return order;
		
	}
}
