/*
 * For new orders and replaces with OrdType "P", this sets ExecInst from PegSelectionIndex.
 * Buy-side and sell-side orders use different mappings: indexes 0 and 1 are swapped between them.
 * Any order with Side "5" gets LocateReqd "N", and cancels pass through. All changes are made on
 * the passed message.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InetRashTranslator 
    extends BroadCortTranslator
{
    public TicketMessage setOrderReplaceSpecificData(OrderReplace order) throws Exception
    {
		// OrdType and Side must be non-null; a Side outside the listed codes or an index other
		// than 0, 1 or 2 leaves ExecInst unchanged.
		if (order.OrdType.equals("P"))
        {
		    // buy, buy minus
		    if (order.Side.equals("1") || order.Side.equals("3"))
            {
			    // Example: buy Side "1" with index 0 gets "R", while sell Side "2" with index 0
			    // gets "P"; index 2 gives "M" on both sides.
			    if (order.PegSelectionIndex == 0)
                    order.ExecInst = "R";
			    else if (order.PegSelectionIndex == 1) 
                    order.ExecInst =  "P";
			    else if (order.PegSelectionIndex == 2) 
                    order.ExecInst =  "M";
		    } 
            // sell, sell plus, sell short, sell short exempt
            else if (order.Side.equals("2") || 
                     order.Side.equals("4") || 
                     order.Side.equals("5") || 
                     order.Side.equals("6"))
            {
			    if (order.PegSelectionIndex == 1) 
                    order.ExecInst = "R";
			    else if (order.PegSelectionIndex == 0) 
                    order.ExecInst = "P";
			    else if (order.PegSelectionIndex == 2) 
                    order.ExecInst = "M";
		    }
	    }
		// Runs for every OrdType, not only pegged orders.
		if(order.Side.equals("5"))
			order.LocateReqd="N";
  
        return order;
    }

    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception
    {
        // Returns the cancel as received, without delegating to BroadCortTranslator.
        return cancel;
    }

    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception
    {
        // Same mapping as for replaces; both methods must be changed together to keep new orders
        // and replaces consistent.
        if (order.OrdType.equals("P")) {
      		// buy, buy minus
      		if (order.Side.equals("1") || order.Side.equals("3")) {
      			if (order.PegSelectionIndex == 0) 
                    order.ExecInst =  "R";
		      	else if (order.PegSelectionIndex == 1) 
                    order.ExecInst = "P";
      			else if (order.PegSelectionIndex == 2) 
                    order.ExecInst = "M";
      		} 
            // sell, sell plus, sell short, sell short exempt
            else if (order.Side.equals("2") ||
                    order.Side.equals("4") ||
                    order.Side.equals("5") ||
                    order.Side.equals("6"))
            {
      			if (order.PegSelectionIndex == 1) 
                    order.ExecInst = "R";
      			else if (order.PegSelectionIndex == 0) 
                    order.ExecInst = "P";
      			else if (order.PegSelectionIndex == 2) 
                    order.ExecInst =  "M";
      		}
    	}
        if(order.Side.equals("5"))
            order.LocateReqd="N";
        return order;
    }
}
