package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/** 
 * @see com.brirador.config.AbstractTranslator
 */
public class UBSJTranslator extends AbstractTranslator {
	
	/** 
     * Default Constructor
     */
	public UBSJTranslator() {
	
	}

    /** 
     * Translates the replace data
     * @param ticketMsg OrderReplace structure
     * @return TicketMessage
     */
	public TicketMessage setOrderReplaceSpecificData(OrderReplace ticketMsg) throws Exception {
    // Modifies and returns the caller's message itself, without making a copy.
    ticketMsg.Currency = "JPY";
    ticketMsg.IDSource = "";
    ticketMsg.Rule80A  = "";
    ticketMsg.SettlmntTyp = "";
    ticketMsg.MinQty      = -1;
    ticketMsg.MaxFloor    = -1; 
    ticketMsg.ExDestination   = "T";
    ticketMsg.HandlInst    = "2";
    ticketMsg.SecurityType = "OPT";
		return ticketMsg;
	}

    /** 
     * Translates the cancel data
     * @param ticketMsg OrderCancel structure
     * @return TicketMessage
     */
	public TicketMessage setOrderCancelSpecificData(OrderCancel ticketMsg) throws Exception {
		// Cancels keep their currency and other fields. Only IDSource, CxlType and SecurityType
		// are changed.
		ticketMsg.IDSource = "";   
		ticketMsg.setCxlType("");
    ticketMsg.SecurityType = "OPT";
		return ticketMsg;
	}

    /** 
     * Translates the order data
     * @param ticketMsg ZOrder structure
     * @return TicketMessage
     */
	public TicketMessage setOrderSpecificData(ZOrder ticketMsg) throws Exception {
		// Same fixed values as the replace, plus an empty ProcessCode that only orders receive
		// here.
		ticketMsg.Currency = "JPY";
		ticketMsg.IDSource = "";
		ticketMsg.ProcessCode = "";
		ticketMsg.Rule80A  = "";
    ticketMsg.SettlmntTyp = "";
    ticketMsg.MinQty      = -1;
    ticketMsg.MaxFloor    = -1; 
    ticketMsg.ExDestination  = "T";
    ticketMsg.HandlInst    = "2";
    ticketMsg.SecurityType = "OPT";
		return ticketMsg;
	}
}
