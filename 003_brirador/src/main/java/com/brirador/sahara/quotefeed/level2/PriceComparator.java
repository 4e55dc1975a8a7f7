package com.brirador.sahara.quotefeed.level2;

import java.io.Serializable;
import java.util.Comparator;

/**
 * compare two objects in terms of their price
 **/
public class PriceComparator  implements Comparator, Serializable
{

	boolean ascendingOrder = false;
	
	public PriceComparator(boolean isAscending)
	{
		this.ascendingOrder = isAscending;
	}
	
    /**
     * Compare
     * 
     * @param o1 Wrapper object 1
     * @param o2 Wrapper object 2
     *@return int ordered by price, ascending or descending depending on ascendingOrder. If equal it compares through the market maker.
     */
    public int compare(Object o1, Object o2)
    {
    	//sorts in ascending or descending order.
        if (((Level2Quote)o1).getPrice() < ((Level2Quote)o2).getPrice()) {
            // Ascending puts the lower price first; the default descending order puts the higher
            // price first.
            return ascendingOrder?-1:1;
        }
        else if (((Level2Quote)o1).getPrice() > ((Level2Quote)o2).getPrice()) {
            return ascendingOrder?1:-1;
        }
        else {
			// Equal prices fall back to market maker order, always ascending whatever the price
			// direction, so two quotes compare equal only when both match.
			return ((Level2Quote)o1).getMarketMaker().compareTo(((Level2Quote)o2).getMarketMaker());
        }
    }
    
    public boolean isAscendingOrder() {
		return ascendingOrder;
	}
}
