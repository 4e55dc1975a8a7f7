package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * This class is used to implement the translation rules for JP Morgan Futures Clearing.
 * The base class is JPMFuturesTranslator.
 */

public class GrahamToJPMFuturesSMFTranslator extends JPMFuturesTranslator 
{
			
	SecurityMaster sM = null;
	
	private static final String CLASSNAME = "GrahamToJPMFuturesSMFTranslator";

		
	public GrahamToJPMFuturesSMFTranslator()
	{
		 init();
	}

	private void init() 
	{
		sM = SecurityMaster.getInstance();
	}

	
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderRep) throws Exception
	{
		// The base class runs first and changes the message in place. SecurityType is then set
		// over whatever it left.
		super.setOrderReplaceSpecificData(orderRep);
		// Only SecurityType changes here. Symbol and SecurityID stay as the base class set them,
		// and no copy is made.
		Security security = sM.getSecurity(orderRep.getSymbolWithSuffix());
		
		if (security != null)
		{
			orderRep.SecurityType = getMappedSecurityType(security);
		}
		else
       {
			// A failed lookup is logged with symbol and ClOrdID, and the message still goes out.
			Log.error(CLASSNAME,"","secmastr lookup failed for symbol "+orderRep.Symbol+" clordid "+orderRep.getClOrdID());
		}		
		return orderRep;	
	}	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		
		super.setOrderSpecificData(order);		
		Security security = sM.getSecurity(order.getSymbolWithSuffix());
		if (security != null)
		{
			order.SecurityType = getMappedSecurityType(security);
		}
        else
        {
			Log.error(CLASSNAME,"","secmastr lookup failed for symbol "+order.Symbol+" clordid "+order.getClOrdID());
        }
		
		return order;
        
        
        
    }
	

	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 */	
	
	public TicketMessage setOrderCancelSpecificData( OrderCancel orderCan) throws Exception
	{	
		super.setOrderCancelSpecificData(orderCan);

		Security security = sM.getSecurity( orderCan.getSymbolWithSuffix());
		
		if (security != null)
		{
			orderCan.SecurityType = getMappedSecurityType(security);
		}
        else
        {
			Log.error(CLASSNAME,"","secmastr lookup failed for symbol "+orderCan.Symbol+" clordid "+orderCan.getClOrdID());
        }
		
		return orderCan;

	}
	/**
	 * Same mapping as GrahamToCSFBSMFTranslator: type 2 becomes FUT, and others become their
	 * decimal string.
	 */
	String getMappedSecurityType(Security security)
	{
		String mappedSecurityType = "";
		
		String securityType =Integer.toString(security.getSecurityType());
		if("2".equals(securityType))
		{
			securityType = "FUT";
		}
		
		return securityType;
	}


}
