package com.brirador.neuron.algorithm.vwap;

import com.brirador.base.BasketSymbolStatus;

/**
 * Custom pricing used by an Execution Strategy whose Price Option is
 * USER_SPECIFIED.
 */
public interface IOrderPrice {	    
    /**
	 * Returns the Order Price for a PriceOption index
     * <p>
     * @param: buy or Sell flag
     * @param: symbolStatus
     * @param: previous Order Price
     * @param: Wave Index
     * @return order Price 
     */
    public double getOrderPrice(boolean buySell, BasketSymbolStatus symbolStatus, 
			double prevPrice,  int option);
    
    /**
	 * @param flag whether to check for Bid or Ask
 	 * @param symbol status 
     * @param minimum order quantity.
     * @return Allocated Order Quantity
     */    
    public long getOrderQuantity( boolean buySell, 
			BasketSymbolStatus symbolStatus, long size);
}
