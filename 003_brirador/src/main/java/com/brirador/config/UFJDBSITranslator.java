/*
 * Adjusts outgoing order, replace and cancel messages for one destination. A cancel takes a
 * user-defined field value from the original order, found in the ticket store by the cancel's
 * ticket ID, and has TransactTime and CxlType blanked. All three message kinds rewrite the symbol
 * "VIAb" with suffix "N" to "VIA" with suffix "B" on a copy. Orders and replaces then get Rule80A
 * set to "A".
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;

/** 
 * @see com.brirador.config.AbstractTranslator
 */
public class UFJDBSITranslator extends AbstractTranslator {
	
	private final int ORDER_DATA_UDF_FIELD = 5848;
	private static final String RULE80A_VALUE = "A";
	
	/** 
     * Default Constructor
     */
	public UFJDBSITranslator() {
	
	}

    /** 
     * Translates the OrderCancel
     * @param parentMsg parentMsg structure
     * @see com.brirador.sahara.communicator.ZConnection#getTicketStore()
     * @see com.brirador.message.OrderCancel#copy()
     * @return TicketMessage
     */
	public TicketMessage setOrderCancelSpecificData(OrderCancel parentMsg) throws Exception {
		// A missing ticket or a ticket without an order skips the carry-over, and the cancel goes
		// out without the field.
		Ticket parent = ZConnection.getTicketStore().get(parentMsg.TicketID);

		if(parent != null) {
			ZOrder order = parent.getOrder();
			if(order != null) {
				String data = order.getUserDefinedField(ORDER_DATA_UDF_FIELD);
				// Only a non-empty value is copied, so an empty field on the order leaves the
				// cancel's own field as it was.
				if(!data.equals("")) {
					parentMsg.setUserDefinedField(ORDER_DATA_UDF_FIELD, data);
				}
			}
		}
		
	    // These blanks are written to the incoming cancel before any copy, so the caller's message
	    // changes too.
	    parentMsg.TransactTime = "";
		parentMsg.CxlType = "";
		
		// The match is exact and case-sensitive on both Symbol and SymbolSfx.
		if(parentMsg.Symbol.equals("VIAb") && parentMsg.SymbolSfx.equals("N")) {
			parentMsg = (OrderCancel)parentMsg.copy();
			parentMsg.Symbol = "VIA";
			parentMsg.SymbolSfx = "B";
		} 
		
		return parentMsg;
	}

    /** 
     * Translates the ZOrder
     * @param parentMsg parentMsg structure
     * @see com.brirador.message.ZOrder#copy()
     * @return TicketMessage
     */
    public TicketMessage setOrderSpecificData(ZOrder parentMsg) throws Exception {
		if(parentMsg.Symbol.equals("VIAb") && parentMsg.SymbolSfx.equals("N")) {
			parentMsg = (ZOrder)parentMsg.copy();
			parentMsg.Symbol = "VIA";
			parentMsg.SymbolSfx = "B";
		}
		
		// Set after the possible copy, so the value lands on whichever message is returned.
		parentMsg.Rule80A = RULE80A_VALUE;
		
		return parentMsg;
	}

    /** 
     * Translates the OrderReplace
     * @param parentMsg parentMsg structure
     * @see com.brirador.message.OrderReplace#copy()
     * @return TicketMessage
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace parentMsg) throws Exception {
		if(parentMsg.Symbol.equals("VIAb") && parentMsg.SymbolSfx.equals("N")) {
			parentMsg = (OrderReplace)parentMsg.copy();
			parentMsg.Symbol = "VIA";
			parentMsg.SymbolSfx = "B";
		}
		
		parentMsg.Rule80A = RULE80A_VALUE;
		
		return parentMsg;
	}
}
