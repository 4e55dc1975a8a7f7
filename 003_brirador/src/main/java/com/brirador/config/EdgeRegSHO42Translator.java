package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;

/**
 * This translates the REGSHO fields for Edge for remote participant
 *  
 */
public class EdgeRegSHO42Translator extends BroadCortTranslator {

//**********************************************************************
//**  PUBLIC metods
//**********************************************************************
    /**
     * This method provides an opportunity to set data that is specific to implementers
     *
     * @param message
     * @return
     * @throws Exception
     */
    public TicketMessage setOrderReplaceSpecificData(OrderReplace message) throws Exception {
        // The base translator runs first, so the Reg SHO value below is added on top of whatever
        // it sets. The message is changed in place and the same object is returned.
        super.setOrderReplaceSpecificData(message);
        // .. get the original ticket that we're replacing
        Ticket ti = ZConnection.getTicketStore().get(message.TicketID);
        // With no stored ticket the replace goes out without the Reg SHO field, and only an info
        // line is logged.
        if (ti == null) {
            Log.info(CLASSNAME, "setOrderReplaceSpecificData", 
            					"orig ticket is null for TicketID " + message.TicketID);
        } else {
	        ZOrder origOrder  = ti.getOrder();
	        if (origOrder != null) {
		        String sho = origOrder.getUserDefinedField(REG_SHO_TAG);
		        // An absent or empty value on the original order leaves the replace untouched.
		        if (sho != null && sho.length() > 0) {
		            message.setUserDefinedField(REG_SHO_TAG, sho);
		        }
	        }
        }
        // .. done
        return message;
    }


//**********************************************************************
//**  PRIVATE metods
//**********************************************************************
    private static final String CLASSNAME = "EdgeRegSHO42Translator";

    private static final int REG_SHO_TAG = 5700;   // broadcort tag for Reg SHO
}
