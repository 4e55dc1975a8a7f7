package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * Copies the algo tags of the original order onto replaces and cancels.
 */

public class BearReplaceTranslator extends AbstractTranslator {
	
	/**
	 * Replaces and cancels copy exactly these two tags from the original order.
	 */
	private int ALGO_TAG_1 = 5011;
	private int ALGO_TAG_2 = 5012;

	/**
	 * Copies ALGO_TAG_1 and ALGO_TAG_2 from the original order.
	 */
	public TicketMessage setOrderReplaceSpecificData (OrderReplace om) throws Exception { 
		// A missing original ticket is logged and a ticket without an order is skipped silently;
		// either way the replace goes out without the algo tags.
		Ticket origTicket =  ZConnection.getTicketStore().get(om.TicketID);
		if (origTicket == null) {
			Log.info("BearReplaceTranslator","setOrderReplaceSpecificData","orig ticket is null for TicketID "+om.TicketID);
		}
		else {
			ZOrder origOrder = origTicket.getOrder();
			if (origOrder != null) {
				om.setUserDefinedField(ALGO_TAG_1, origOrder.getUserDefinedField(ALGO_TAG_1));
				om.setUserDefinedField(ALGO_TAG_2, origOrder.getUserDefinedField(ALGO_TAG_2));
			}
			
		}
		// Modified in place, so we can return om back.
		return om;
	}


	/**
	 * Copies ALGO_TAG_1 and ALGO_TAG_2 from the original order.
	 */
	public TicketMessage setOrderCancelSpecificData (OrderCancel oc) throws Exception { 
		// Same lookup as for replaces; a missing ticket or order leaves the cancel unchanged.
		Ticket origTicket =  ZConnection.getTicketStore().get(oc.TicketID);
		if (origTicket == null) {
			Log.info("BearReplaceTranslator","setOrderReplaceSpecificData","orig ticket is null for TicketID "+oc.TicketID);
		}
		else {
			ZOrder origOrder = origTicket.getOrder();
			if (origOrder != null) {
				oc.setUserDefinedField(ALGO_TAG_1, origOrder.getUserDefinedField(ALGO_TAG_1));
				oc.setUserDefinedField(ALGO_TAG_2, origOrder.getUserDefinedField(ALGO_TAG_2));
			}
			
		}
		// Modified in place, so we can return oc back.
		return oc;
	}
}
