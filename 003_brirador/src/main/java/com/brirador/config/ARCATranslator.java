/*
 * Adjusts new and replacement orders by rewriting their fields in place and returning the same
 * object; cancels only get their cancel type cleared. Both order paths run the same steps: a
 * MaxFloor of exactly zero becomes -1, sides "5" and "6" get LocateReqd "N", Rule80A is forced to
 * "A", and peg orders (OrdType "P") get an ExecInst picked from Side and PegSelectionIndex. The
 * destination name "ARCA:PROACTIVE" or "ARCA:PASSIVE" then sets user-defined field 8021 to 1 or 0.
 * New orders sent to either of those names also get a side-signed DiscretionOffset.
 */
package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * This default implementation Translator is for routing to ARCA
 *
 * 
 */
public class ARCATranslator extends AbstractTranslator{
	public ARCATranslator() {
	}


	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderReplaceSpecificData(com.brirador.message.OrderReplace)
	 */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace orderReplace) throws Exception {

		// Only an exact zero is replaced; positive and negative values pass through unchanged.
		if (orderReplace.MaxFloor == 0) {
			orderReplace.MaxFloor = -1;
		}
		// Side, OrdType and the destination name are compared by calling equals on them, so each
		// must be non-null here.
		if (orderReplace.Side.equals("5") || orderReplace.Side.equals("6")) {
			orderReplace.LocateReqd="N";
		}
		orderReplace.Rule80A = "A";
		if (orderReplace.OrdType.equals("P")) {
			// Sides "1" and "3" map PegSelectionIndex 1 to "P" and 0 to "R"; the four sides in the
			// next branch swap those two, and index 2 gives "M" for both groups. Any other index
			// or side leaves ExecInst as it arrived.
			if(orderReplace.Side.equals("1") || orderReplace.Side.equals("3")){
				if(orderReplace.PegSelectionIndex == 1)
					orderReplace.ExecInst = "P";
				else if(orderReplace.PegSelectionIndex == 0)
					orderReplace.ExecInst = "R";
				else if (orderReplace.PegSelectionIndex == 2)
					orderReplace.ExecInst = "M";
			}else if(orderReplace.Side.equals("2") || orderReplace.Side.equals("4") || orderReplace.Side.equals("5") || orderReplace.Side.equals("6")){
				if(orderReplace.PegSelectionIndex == 0)
					orderReplace.ExecInst = "P";
				else if(orderReplace.PegSelectionIndex == 1)
					orderReplace.ExecInst = "R";
				else if (orderReplace.PegSelectionIndex == 2)
					orderReplace.ExecInst = "M";
			}
			
		}
		
		// tag 8021: 1 for proactive, 0 for passive
		String dest = orderReplace.getDestinationName();
		// Exact, case-sensitive match here, whereas the new-order path ignores case; any other
		// destination leaves field 8021 unset.
		if (dest.equals("ARCA:PROACTIVE")) {
			orderReplace.setUserDefinedField(8021, String.valueOf(1));
		} else if (dest.equals("ARCA:PASSIVE")) {
			orderReplace.setUserDefinedField(8021, String.valueOf(0));
		}

		return orderReplace;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderCancelSpecificData(com.brirador.message.OrderCancel)
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel orderCancel) throws Exception {
		// Clearing the cancel type is the only change made to a cancel.
		orderCancel.setCxlType("");
		return orderCancel;
	}

	/* (non-Javadoc)
	 * @see com.brirador.neuron.client.IOrderTranslator#setOrderSpecificData(com.brirador.message.ZOrder)
	 */
	public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
		if (order.MaxFloor == 0)
			order.MaxFloor = -1;

		if (order.Side.equals("5") || order.Side.equals("6")) {
			order.LocateReqd = "N";
		}

		order.Rule80A = "A";
		if (order.OrdType.equals("P")) {
			if(order.Side.equals("1") || order.Side.equals("3")){
				if(order.PegSelectionIndex == 1)
					order.ExecInst = "P";
				else if(order.PegSelectionIndex == 0)
					order.ExecInst = "R";
				else if (order.PegSelectionIndex == 2)
					order.ExecInst = "M";
			}else if(order.Side.equals("2") || order.Side.equals("4") || order.Side.equals("5") || order.Side.equals("6")){
				if(order.PegSelectionIndex == 0)
					order.ExecInst = "P";
				else if(order.PegSelectionIndex == 1)
					order.ExecInst = "R";
				else if (order.PegSelectionIndex == 2)
					order.ExecInst = "M";
			}
		}

		String dest = order.getDestinationName();
		if (dest.equalsIgnoreCase("ARCA:PROACTIVE")) {
			order.setUserDefinedField(8021, String.valueOf(1));
			// The sign comes from the side, not from DiscretionDist: a DiscretionDist of -0.05
			// gives +0.05 for side "1" and -0.05 for side "2"; other sides keep their existing
			// offset.
			if(order.Side.equals("1"))
				order.DiscretionOffset = 0.0 + Math.abs(order.DiscretionDist);
			else if(order.Side.equals("2"))
				order.DiscretionOffset = 0.0 - Math.abs(order.DiscretionDist);
			
		} else if (dest.equalsIgnoreCase("ARCA:PASSIVE")) {
			order.setUserDefinedField(8021, String.valueOf(0));
			if(order.Side.equals("1"))
				order.DiscretionOffset = 0.0 + Math.abs(order.DiscretionDist);
			else if(order.Side.equals("2"))
				order.DiscretionOffset = 0.0 - Math.abs(order.DiscretionDist);
			
		}
		return order;
	}
	
}
