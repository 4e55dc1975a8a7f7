package com.brirador.sahara.quotefeed.level2;

import java.util.Comparator;

public class AlphaComparator implements Comparator {

    public AlphaComparator() {
     }

     /**
      * Orders quotes alphabetically by market maker.
      * @param  arg0 Level2Quote
      * @param  arg1 Level2Quote
      */

     public int compare(Object arg0, Object arg1) {
         return ( (Level2Quote) arg0).getMarketMaker().compareTo( ( (Level2Quote) arg1).
            getMarketMaker());
     }
}
