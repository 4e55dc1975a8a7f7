/*
 * Orders Double price levels with Double.compareTo, reversed unless ascendingOrder is true, so by
 * default the highest price comes first; the comparator is Serializable.
 */
package com.brirador.sahara.quotefeed.tal.jni;

import java.io.Serializable;
import java.util.Comparator;

public class PriceListComparator implements Comparator, Serializable {

	private boolean ascendingOrder = false;
	
	public PriceListComparator(boolean ascOrder) {
		ascendingOrder = ascOrder;
	}

	public int compare(Object o1, Object o2) {				
		int result = ((Double)o1).compareTo((Double)o2);		
		return ascendingOrder ? result : -result;		
	}
	
	public boolean isAscendingOrder() {		
		return ascendingOrder;
	}

}
