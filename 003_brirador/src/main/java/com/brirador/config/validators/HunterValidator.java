/*
 * Rounds order and replace prices to the symbol's tick size, and rejects replaces that change
 * nothing compared with the order's ticket. New orders (type 1) are always accepted after
 * rounding. Replaces (type 7) other than market replaces are rounded first and then compared with
 * the original ticket's price, so two prices that land on the same tick count as equal. When the
 * prices match, fieldsChanged looks for any other changed field, and the replace is rejected only
 * if none is found. Tick rounding takes the tick size from SecurityMaster, builds 1/tickSize as an
 * exact decimal, and snaps the price to the nearer of the two surrounding ticks.
 */
package com.brirador.config.validators;

import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderReplace;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.TicketCollection;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Map;

public class HunterValidator implements Validator {

	private final int REPLACE_PRICE_SAME_ID = 1;
	private ValidatorResult.Reason REPLACE_PRICE_SAME_REASON;
	private final String className = "HunterValidator";
	private final String VERSION = "Hunter1.4-06-21-05";
	/**
	 * The ticket store is fetched once, when the validator is constructed, and every replace is
	 * looked up in it by ticket ID.
	 */
	private TicketCollection tc = ZConnection.getTicketStore();
	
	public void init()  {
		Log.notice(className, "init", "Version of validator is: " + VERSION);
		REPLACE_PRICE_SAME_REASON = new ValidatorResult.Reason(REPLACE_PRICE_SAME_ID, "Replace price same {0} as original order price {1}");
	}

	public void destroy()  {
	}
	
	/**
	 * Per-item dispatch like validate(Message): type 1 is cast to ZOrder, type 7 to OrderReplace,
	 * and all other types are marked valid together. One result object gathers the outcome of the
	 * whole batch.
	 */
	public ValidatorResult validate(Collection coll, short type)  {
		ValidatorResult validatorResult = new ValidatorResult();
		switch(type){
			case 1: 
				for(java.util.Iterator it = coll.iterator(); it.hasNext();){
					ZOrder zorder= (ZOrder)it.next();
                	validatorResult = validateOrder(zorder, validatorResult);
				}
			break;
			case 7: 
				for(java.util.Iterator it = coll.iterator(); it.hasNext();){
                	OrderReplace zreplace = (OrderReplace)it.next();
                	validatorResult = validateReplace(zreplace, validatorResult);
				}
			break;
			default: 
				validatorResult.getValid().addAll(coll);
			break;
       		
		}
		return validatorResult;	
	}
	
	public ValidatorResult validate(Message message)  {
		ZOrder zorder = null;
        OrderReplace zreplace = null;
        ValidatorResult validatorResult = new ValidatorResult();

        switch (message.getType()) {
        case 1:
            zorder = (ZOrder) message;
            validatorResult = validateOrder(zorder, validatorResult);
            break;
        case 7:
            zreplace = (OrderReplace) message;
            validatorResult = validateReplace(zreplace, validatorResult);
            break;

        default:
            validatorResult.addValid(message);
            break;
        }

        return validatorResult;
	}
	
	/**
	 * New orders are never rejected here; the only effect is that their Price is rewritten in
	 * place to the nearest tick.
	 */
	private ValidatorResult validateOrder(final ZOrder zorder, ValidatorResult validatorResult)
    {
	    //Step 0: Round the prices passed to the right tick size
        zorder.Price = getOrderPriceToTickValue(zorder.Price, zorder.getSymbolWithSuffix(),
                zorder.getDestinationName());
        validatorResult.addValid(zorder);
        return validatorResult;
    }
	
	private ValidatorResult validateReplace(final OrderReplace replace, ValidatorResult validatorResult)
    {
		boolean fieldsModified = false;
		// Market replaces ("1") skip both rounding and the same-price check and pass as they are.
		if(replace.OrdType.equals("1")) {
			validatorResult.addValid(replace);
			return validatorResult;
		}
		
		String symbol = replace.getSymbolWithSuffix();
		//Step 0: Round the prices passed to the right tick size
        replace.Price = getOrderPriceToTickValue(replace.Price, symbol,
                replace.getDestinationName());
        Log.notice(className, "validateReplace", "Replace price after rounding for symbol " + symbol + "is: " + replace.Price);        
        // The original ticket supplies the price and fields that the replace is compared against.
        Ticket inTick = tc.get(replace.getTicketID());
 
        /**Step 1: reject a replace that keeps the price and changes nothing else **/   
		double origOrderPrice = inTick.getOrderPrice(); 
		Log.notice(className, "validateReplace", "Order price before replace for symbol " + symbol + "is: " + origOrderPrice);        
		
		// Exact double comparison is reliable here only because both prices have been through tick
		// rounding; for example 10.237 and 10.24 with a 0.01 tick both end up as 10.24.
		if(origOrderPrice == replace.Price){		    
		    fieldsModified = fieldsChanged(inTick, replace);
		}
		
		// A replace passes if its rounded price differs or any other tracked field changed.
		// Otherwise it is rejected with params {newPrice, originalPrice}.
		if(origOrderPrice != replace.Price || fieldsModified){
		    validatorResult.addValid(replace);
		}
		else{
		    validatorResult.addInvalid(replace,
                REPLACE_PRICE_SAME_ID,
                new Object[] {
                    new Double(replace.Price),
                    new Double(origOrderPrice)
                });
		}
		
		return validatorResult;
    }
	
	/**
	 * Returns true at the first field found to differ, checked in this order: order type,
	 * quantity, time in force, stop price, max floor, min qty, discretion, side, and for pegged
	 * replaces the peg difference and peg index. It returns false when all of these match.
	 */
	private boolean fieldsChanged(Ticket oTick, OrderReplace replace){
	    boolean retVal = true;
	    
	    if(!oTick.getOrdType().equals(replace.OrdType)){
	        Log.notice(className, "fieldsChanged", "Tickets order type is: " + oTick.getOrdType() + ", Replace order type is: " + replace.OrdType);
	        return retVal;
	    }
	    else if(!(oTick.getOrderQty() == replace.OrderQty)){
	        Log.notice(className, "fieldsChanged", "Tickets order qty is: " + oTick.getOrderQty() + ", Replace order qty is: " + replace.OrderQty);
	        return retVal;	      
	    }
	    else if(!oTick.getTimeInForce().equals(replace.TimeInForce)){
	        Log.notice(className, "fieldsChanged", "Tickets TIF is: " + oTick.getTimeInForce() + ", Replace TIF is: " + replace.TimeInForce);
	        return retVal;	       
	    }
	    else if(!(oTick.getStopPx() == replace.StopPx)){
	        Log.notice(className, "fieldsChanged", "Tickets stoppx is: " + oTick.getStopPx() + ", Replace stoppx is: " + replace.StopPx);
	        return retVal;	       
	    }
	    else if(!(oTick.MaxFloor == replace.MaxFloor)){
	        Log.notice(className, "fieldsChanged", "Tickets maxFloor is: " + oTick.MaxFloor + ", Replace maxFloor is: " + replace.MaxFloor);
	        return retVal;	       
	    }
	    else if(!(oTick.MinQty == replace.MinQty)){
	        Log.notice(className, "fieldsChanged", "Tickets minQty is: " + oTick.MinQty + ", Replace minQty is: " + replace.MinQty);
	        // A changed MinQty counts as a change when either the old or the new value is
	        // positive. A move between two non-positive values, such as -1 to 0, returns false at
	        // once, so the fields after MinQty are not compared in that case.
	        if(oTick.MinQty <= 0 && replace.MinQty > 0){
	            return retVal;
	        }
	        else{
	            if(oTick.MinQty > 0){
	                return retVal;
	            }
	            else{
	                return !retVal;
	            }
	        }
	    }
	    else if(!(oTick.DiscretionDist == replace.DiscretionDist)){
	        Log.notice(className, "fieldsChanged", "Tickets discdist is: " + oTick.DiscretionDist + ", Replace discdist is: " + replace.DiscretionDist);
	        return retVal;	       
	    }
	    else if(!oTick.getSide().equals(replace.Side)){
	        Log.notice(className, "fieldsChanged", "Tickets side is: " + oTick.getSide() + ", Replace side is: " + replace.Side);
	        return retVal;	       
	    }
	    else if(replace.OrdType.equals("P")){
	        if(!(oTick.PegDiffValue == replace.PegDifference)){
	            Log.notice(className, "fieldsChanged", "Tickets pegdiff is: " + oTick.PegDiffValue + ", Replace pegdiff is: " + replace.PegDifference);
	            return retVal;	           
	        }
	        if(!(oTick.PegSelectionIndex == replace.PegSelectionIndex)){
	            Log.notice(className, "fieldsChanged", "Tickets pegindex is: " + oTick.PegSelectionIndex + ", Replace pegindex is: " + replace.PegSelectionIndex);
	            return retVal;	           
	        }
	    }
	       
	    return !retVal;
	}
	
	public void setParams(Map map) throws Throwable  {
		
	}
	public Map getParams() throws Throwable {
		return null;
	}
	
	/**
     * method that does a round to the nearest tick size, passed into the original limit price of an order
     * 
     * @param oPrice price to be rounded off
     * 
     * @param symbol symbol for which the price is received
     * 
     * @param Dest destination
     * 
     * @return double rounded off value of price according to the tick size 
     */
    private  double getOrderPriceToTickValue(double oPrice,
            String symbol, String Dest) {
        int tickSize = 0;

        try {
            // A zero price is returned as zero without looking up a tick size.
            if (oPrice == 0) {
                return 0;
            }

            //For QQQQ and SMH on INET or ISLD round to three decimals
            int exponent5=0, exponent2 = 0;
            // These symbol and destination pairs skip the security lookup and are rounded to three
            // decimals with HALF_DOWN. new BigDecimal(double) takes the double's exact binary
            // value, so a price that looks like an exact half rarely is one.
            if ( (symbol.equals("SMH") || symbol.equals("QQQQ"))
                && (Dest.equals("INET") || Dest.equals("ISLD")) ) {            	
                BigDecimal oPriceBD = new BigDecimal(oPrice);
                oPriceBD = oPriceBD.setScale(3, BigDecimal.ROUND_HALF_DOWN);
                return oPriceBD.doubleValue();
            }

            SecurityMaster secMaster = com.brirador.utils.SecurityMaster.getInstance();
            tickSize = (secMaster.getSecurity(symbol)).getTickSize();
            Log.notice(className, "getOrderPriceToTickValue", "TickSize is: " + tickSize + " for symbol " + symbol);
           
            // A missing or non-positive tick size leaves the price unrounded. This also keeps
            // findExponent from receiving zero, which would never end its loop.
            if (tickSize <= 0) {
                return oPrice;
            }

            // A tick size of 1 rounds to whole units, and the result is returned through intValue.
            if (tickSize == 1) {
                BigDecimal oPriceBD = new BigDecimal(oPrice);
                oPriceBD = oPriceBD.setScale(0, BigDecimal.ROUND_HALF_DOWN);
                return oPriceBD.intValue();
            }
            // Counts the factors of 2 and 5 in tickSize. 1/tickSize needs as many decimal places
            // as the larger count: tickSize 100 = 2^2*5^2 gives 2 (tick 0.01), and tickSize 8 =
            // 2^3 gives 3 (tick 0.125).
            exponent2 = findExponent(tickSize, 2);
            exponent5 = findExponent(tickSize, 5);
            
            // decimal places needed to represent 1/tickSize exactly
            int exponent = Math.max(exponent2, exponent5);
            
            BigDecimal tickBD = new BigDecimal("1");
            // ROUND_UNNECESSARY throws ArithmeticException when 1/tickSize is not exact at that
            // scale, for example tickSize 3; the catch below then returns the original price.
            tickBD =
                tickBD.divide(new BigDecimal((double) tickSize), exponent, BigDecimal.ROUND_UNNECESSARY);
            BigDecimal oBD = new BigDecimal(oPrice);
                                  
            // lowTick and highTick are the tick counts just below and just above the price. For
            // 10.237 with tick 0.01 they are 1023 and 1024, giving spreads of 10.23 and 10.24.
            BigDecimal lowTick = oBD.divide(tickBD, 0, BigDecimal.ROUND_DOWN);
            BigDecimal highTick = oBD.divide(tickBD, 0, BigDecimal.ROUND_UP);
                            
            BigDecimal lowTickSpread = lowTick.multiply(tickBD);
            BigDecimal highTickSpread = highTick.multiply(tickBD);
            
            BigDecimal interimLow = highTickSpread.subtract(oBD);
            BigDecimal interimHigh = oBD.subtract(lowTickSpread); 
           
            // The nearer tick wins: 10.24 is about 0.003 away and 10.23 about 0.007, so 10.24 is
            // returned. Ties, and prices already on a tick (where both counts are equal), return
            // the lower value.
            if (interimLow.compareTo(interimHigh) < 0) {
                return highTickSpread.doubleValue();
            } else {
                return lowTickSpread.doubleValue();
            }
            
        } catch (Exception e) {
            Log.error(className,
                "getOrderPriceToTickValue",
                "Error is: " +
                e.getMessage());

            // Any exception, including one from the security lookup or the exact-division check,
            // falls back to the unrounded price instead of failing validation.
            return oPrice;
        }
    }
    
    /**
     * Counts how many times tickSize divides evenly by the given factor, for example (100, 2)
     * gives 2 and (8, 5) gives 0. It is only reached with tickSize of 2 or more.
     */
    private  int findExponent(int tickSize, int exponent){
           int exp =0;
           
           while( (tickSize % exponent) == 0){
               exp++;
               tickSize /= exponent;
           }
           
           return exp;
    }	
}
