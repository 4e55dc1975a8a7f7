package com.brirador.config;

import com.brirador.base.Security;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.Ticker;

/**
 * This class is used to implement the translation rules for Goldman futures.
 * The base class is AbstractTranslator.
 */

public class GoldmanFuturesTranslator_Campbell extends AbstractTranslator
{
		
	/**
	 * Public method to set firm-specific replace message processing.
	 * @param orderRep the object representing the order replace that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderReplaceSpecificData(
		OrderReplace orderRep) throws Exception
	{
  		orderRep.TransactTime = orderRep.SendingTime;    

		return orderRep;
	
				
	}
	
	/**
	 * Method for setting properties related to cancellation of orders.
	 * @param orderCan the object representing the order cancel that has to be sent out to the exchange.
	 */	
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCan) throws Exception
	{

		orderCan.CxlType = "";    
  		orderCan.TransactTime = orderCan.SendingTime;    
		
		return orderCan;
	
	}
	
	/**
	 * Public method to set firm-specific New Order message processing.
	 * @param order the object representing the new order message that has to be sent out to the exchange
	 */	
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
	{
		
		// Every new order gets fixed HandlInst and Account values. Replaces and cancels only get
		// TransactTime.
		order.HandlInst = "1";    
  		order.TransactTime = order.SendingTime;    
		order.Account = "00700151";         
		
		// Market orders on LIFFE/BTEC contracts (symbol ending in a digit)
		// get TimeInForce 3 unless it is already 4.
		if(order.OrdType.equals("1"))
		{
			String symbol =order.getSymbol();
			// Symbol must be non-empty here, or charAt throws StringIndexOutOfBoundsException.
			// Example: a symbol ending in 5 goes on to the quote lookup, and one ending in Z does
			// not.
			char lastLetter = symbol.charAt(symbol.length()-1);
			String calLetters = "0123456789";
			
			if(calLetters.indexOf(lastLetter) != -1)
			{
				// The digit test uses the plain symbol, and the ticker lookup uses the symbol with
				// suffix. A missing ticker or security leaves TimeInForce as it was.
				Ticker ticker = QuoteManager.getInstance().getTicker(order.getSymbolWithSuffix());
				if(ticker != null)
				{
					Security security = ticker.getSecurity();
			        if(security != null)
					{
   						String exchange = security.getExchange();
   						// Calling equalsIgnoreCase on the constant keeps a null exchange from
   						// throwing.
   						if(("LIFFE".equalsIgnoreCase(exchange) || ("BTEC".equalsIgnoreCase(exchange))))
   					 	{				   						
	   						// A TimeInForce of 4 is kept. Any other value, including null, becomes
	   						// 3.
	   						if(!"4".equals(order.TimeInForce))
	   						{   		    
	   							order.TimeInForce = "3";    
	   						}
   					 	}
			        }
				}
			}
		}		     
		  		
  		return order;
		
	}
}
