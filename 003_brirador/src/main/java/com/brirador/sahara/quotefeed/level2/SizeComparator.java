/*
 * Orders Level2Quote objects by size, smallest first, and breaks ties by comparing the market
 * maker strings, so quotes of equal size still get a fixed order.
 */
package com.brirador.sahara.quotefeed.level2;

import java.util.Comparator;

public class SizeComparator implements Comparator
{
    public int compare(Object o1, Object o2)
    {
        if (((Level2Quote)o1).getSize() < ((Level2Quote)o2).getSize()) {
            return -1;
        }
        else if (( (Level2Quote)o1).getSize() > ((Level2Quote)o2).getSize()) {
            return 1;
        }
        else {
            return ( (Level2Quote) o1).getMarketMaker().compareTo( ( (Level2Quote)
                o2).getMarketMaker());
        }
    }
}
