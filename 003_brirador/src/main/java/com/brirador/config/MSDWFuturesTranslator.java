/*
 * Marks new orders, replaces and cancels as futures when the symbol ends in a digit, and passes
 * other messages through unchanged. A future gets SecurityType "FUT", IDSource "5" and a
 * SecurityID made of symbol plus suffix. New orders and replaces also get HandlInst "1" and a
 * price snapped to the nearest tick, using the tick size SecurityMaster holds for that SecurityID.
 * Cancels are not priced here.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.SymbolMessage;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;

import java.math.BigDecimal;

public class MSDWFuturesTranslator extends AbstractTranslator 
{
	private String className = "MSDWFuturesTranslator" ; 
 
  public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception
  {
  	if ( isFuture ( orderCancel.getSymbol() )) 
  	{
  		orderCancel.SecurityType = "FUT" ;
			orderCancel.SecurityID = getSymbolWithSuffix ( orderCancel ) ;
			orderCancel.IDSource = "5" ;
  	}	
  	
    return orderCancel;
  }



  public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception
  {
  	if ( isFuture ( orderReplace.getSymbol() )) 
  	{
  		orderReplace.SecurityType = "FUT" ;
  		orderReplace.HandlInst =  "1" ;
			orderReplace.SecurityID = getSymbolWithSuffix ( orderReplace ) ;
			orderReplace.IDSource = "5" ;
			// SecurityID must be set first, because the rounding looks up the tick size by
			// SecurityID, the symbol joined with its suffix.
			orderReplace.Price = getOrderPriceToTickValue ( orderReplace.Price, orderReplace.SecurityID );
  	}	
  	
    return orderReplace;
  }

  public TicketMessage setOrderSpecificData(ZOrder zOrder) throws Exception 
  {
  	if ( isFuture ( zOrder.getSymbol() )) 
  	{
  		zOrder.SecurityType = "FUT" ;
  		zOrder.HandlInst =  "1" ;
			zOrder.SecurityID = getSymbolWithSuffix ( zOrder ) ;
			zOrder.IDSource = "5" ;
			zOrder.Price = getOrderPriceToTickValue ( zOrder.Price, zOrder.SecurityID );
  	}	
  	
  	return zOrder;
  }
  
  /**
   * A symbol counts as a future when its last character is a digit, so one ending in "5" is a
   * future and "ABC" is not. An empty symbol throws StringIndexOutOfBoundsException.
   */
  private boolean isFuture ( String symbol )
  {
  	boolean rval = false ;

		if ( "0123456789" . indexOf ( symbol . charAt ( symbol . length() -1 )) != -1 )
		{
			rval = true ; //this is a future symbol..
		}
  	
  	return rval ;
  }

  	//Called only for future orders (replaces and new orders )
  private double getOrderPriceToTickValue ( double price, String symbol )
  {
  	try
  	{
  		if ( price == 0 ) return 0 ;
  	
   		int tickSize = SecurityMaster.getInstance() . getSecurity ( symbol ) . getTickSize();
   		
   		Log.debug ( className, "getOrderPriceToTickValue", "TickSize is: " + tickSize
   																							+ " for symbol " + symbol );
   		if ( tickSize <= 0 ) return price ; //no tick size if 0 or less. Return input value
   		
   		
   		if ( tickSize == 1 )  //This is a whole number case.
   		{
   			BigDecimal b = new BigDecimal ( price ) ;
   			// With one tick per unit the price rounds to a whole number, with ties going down, so
   			// 2.5 gives 2 and 2.6 gives 3.
   			return b . setScale ( 0, BigDecimal . ROUND_HALF_DOWN ) . intValue() ;
   		}
   		//Decimal places needed for an exact 1/tickSize
   		int exp2 = findExponent ( tickSize, 2 ) ;
   		int exp5 = findExponent ( tickSize, 5 ) ;   		
   		// 1/tickSize is a finite decimal only when tickSize has no prime factors other than 2 and
   		// 5. It then needs as many places as the larger exponent; for example, 8 (2 cubed) gives
   		// 0.125 at scale 3, while 3 has no exact scale.
   		int exp10 = ( exp2 > exp5 ) ? exp2 : exp5 ;
   		
   		//A recurring decimal throws here and the input price is returned
   	 	BigDecimal onedecimal = new BigDecimal ( "1" ) ;
   		BigDecimal tickSizedecimal = new BigDecimal ( (double) tickSize );
   		BigDecimal tickvaluedecimal = onedecimal 
   																 . divide ( tickSizedecimal, exp10, BigDecimal . ROUND_UNNECESSARY );
   		
   		BigDecimal orderPrice = new BigDecimal ( price );
   		BigDecimal up = orderPrice . divide (
   																						tickvaluedecimal, 0, BigDecimal.ROUND_UP );	
   		BigDecimal down = orderPrice . divide (
   																						tickvaluedecimal, 0, BigDecimal.ROUND_DOWN );

  		BigDecimal upPrice = up . multiply ( tickvaluedecimal ) ;
			BigDecimal downPrice = down . multiply ( tickvaluedecimal ) ;

			
			//Find the delta to the rounded up and rounded down prices. The one with the lower delta will be the price
			BigDecimal upDelta = upPrice . subtract ( orderPrice ) ;
			BigDecimal downDelta = orderPrice . subtract ( downPrice ) ;
			
			// For tickSize 4 and price 100.30, up is 402 ticks and down is 401, giving 100.50 and
			// 100.25. The down delta of 0.05 is smaller, so 100.25 is returned. On a tie the down
			// price wins, since the test is strictly less than.
			if ( upDelta . compareTo ( downDelta ) < 0 )
				return upPrice . doubleValue() ; 
			else
				return downPrice . doubleValue () ;
  	}
  	catch ( Exception e )
  	{
  		// Any failure, including the inexact divide, is logged and falls through to return the
  		// unrounded price.
  		Log.error ( className, "getOrderPriceToTickValue", "Error is: " + e.getMessage() );
  	}
  	
  	return price ;
  }
  
  /**
   * Counts how many times base divides val; for example, findExponent(40, 2) is 3. A val of 0
   * would never leave the loop, but the caller only reaches here with tickSize above 1.
   */
  private int findExponent ( int val, int base )
  {
  	int rval = 0 ;
  	
  	int newval = val ;
  	while ( newval % base == 0 )
  	{
  		rval ++ ;
  		newval = newval/base ;
  	}
  	return rval ;
  } 
  
 /**
  * Joins Symbol and a non-empty SymbolSfx with a dot, so "ABC" and "X" give "ABC.X". A null or
  * empty suffix leaves the bare symbol.
  */
 private String getSymbolWithSuffix ( SymbolMessage symbolMessage ) 
 {
   String symbolWithSuffix = symbolMessage.Symbol;
   if (symbolMessage.SymbolSfx!= null && symbolMessage.SymbolSfx.length()!= 0) 
   {
     symbolWithSuffix = symbolWithSuffix + "." + symbolMessage.SymbolSfx;
   }
   return symbolWithSuffix;
 }
 
}
