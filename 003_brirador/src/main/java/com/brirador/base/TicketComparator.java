/*
 * Sorts tickets by order quantity, largest first.
 */
package com.brirador.base;

import java.util.Comparator;

/**
 * Orders tickets by descending order quantity.
 */

public class TicketComparator implements Comparator {
  
  public TicketComparator() {
	
  }

    public int compare(Object ticketA,
		       Object ticketB){  
        
	// Non-Ticket arguments fail the cast with ClassCastException; 500 against 200 gives -1, so 500
	// comes first.
	long ordQtyA = ((Ticket)ticketA).getOrderQty();
	long ordQtyB = ((Ticket)ticketB).getOrderQty();
        
	if(ordQtyA < ordQtyB) {
	    return 1;
	}
	else if(ordQtyA > ordQtyB){
	    return -1;
	}
        
	return 0;
    }
      
    public boolean equals(Object obj){
	return (obj instanceof TicketComparator);  
    }
}// TicketComparator
