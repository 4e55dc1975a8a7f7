package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

/**
 * The Bear Futures Translator marks outgoing messages as futures.
 *
 */
public class BearFuturesTranslator extends AbstractTranslator {

	// Sets the SecurityType field to FUT
    public TicketMessage setOrderReplaceSpecificData (OrderReplace om) throws Exception {
        om.SecurityType = "FUT";
        return om;
    }
    
    /**
     * Orders and cancels get the same FUT stamp as replaces, in place; no parent logic runs.
     */
    public TicketMessage setOrderSpecificData (ZOrder om) throws Exception {
        om.SecurityType = "FUT";
        return om;
    }
    
    public TicketMessage setOrderCancelSpecificData (OrderCancel om) throws Exception {
        om.SecurityType = "FUT";
        return om;
    }
}
