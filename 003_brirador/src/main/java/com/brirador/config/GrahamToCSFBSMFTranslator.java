package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

/**
 * This class is used to implement the translation rules for CSFB, using the security master.
 * The base class is BroadCortTranslator.
 */

public class GrahamToCSFBSMFTranslator extends BroadCortTranslator 
{
			
	SecurityMaster sM = null;
	
	private static final String CLASSNAME = "GrahamToCSFBSMFTranslator";

		
	public GrahamToCSFBSMFTranslator()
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
		// The base class changes the message in place first. Its return value is not used, so the
		// fields below are set on top of its changes.
		super.setOrderReplaceSpecificData(orderRep);
		// The lookup uses the symbol with suffix. If the security is unknown, the message goes out
		// as the base class left it and only an error is logged.
		Security security = sM.getSecurity(orderRep.getSymbolWithSuffix());
		
		if (security != null)
		{
			orderRep.SecurityID = security.getTickerSymbol();
			orderRep.IDSource = "5";
			orderRep.SecurityType = getMappedSecurityType(security);
			// The copy is made after the ID fields are set, so it carries them. Only the copy gets
			// the ticker as Symbol and an empty suffix, and the copy is what is returned.
			orderRep = (OrderReplace) orderRep.copy();
			orderRep.Symbol = orderRep.SecurityID;
			orderRep.setSymbolSfx("");
		}
		else
       {
			Log.error(CLASSNAME,"","secmastr lookup failed for clordid "+orderRep.getClOrdID());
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
			order.SecurityID = security.getTickerSymbol();
			order.IDSource = "5";
			order.SecurityType = getMappedSecurityType(security);
			order = (ZOrder) order.copy();
			order.Symbol = order.SecurityID;
			order.setSymbolSfx("");
	
		}
        else
        {
			Log.error(CLASSNAME,"","secmastr lookup failed for clordid "+order.getClOrdID());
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
			orderCan.SecurityID = security.getTickerSymbol();
			orderCan.IDSource = "5";
			orderCan.SecurityType = getMappedSecurityType(security);
			orderCan = (OrderCancel) orderCan.copy();
			orderCan.Symbol = orderCan.SecurityID;
			orderCan.setSymbolSfx("");

		}
        else
        {
			Log.error(CLASSNAME,"","secmastr lookup failed for clordid "+orderCan.getClOrdID());
        }
		
		return orderCan;

	}
	/**
	 * Security type 2 maps to FUT. Any other type is sent as its decimal string, e.g. 7 becomes
	 * "7".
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
