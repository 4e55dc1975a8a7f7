package com.brirador.config;

import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

// Translator for Carlson QuickTx ECN connection.
public class CarlsonCxlExecInstTranslator extends AbstractTranslator {
	/**
	 * New orders and replaces get ExecInst "H"; replaces also lose tag 125.
	 */
	public TicketMessage setOrderSpecificData(ZOrder z) throws Exception {
        // hard-coding ExecInst to "H"
        z.ExecInst = "H";
		return z;
	}

	// Override to control ExecInst field.
	public TicketMessage setOrderReplaceSpecificData(OrderReplace z) throws Exception {
        // hard-coding ExecInst to "H"
        z.ExecInst = "H";
        
        // Also clear user-defined field 125
        z.setUserDefinedField(125, ""); 
     
		return z;
	}

	/**
	 * Here ExecInst is set through user-defined tag 18 rather than a field, and CxlType is
	 * blanked.
	 */
	public TicketMessage setOrderCancelSpecificData(OrderCancel z) throws Exception {
        // hard-coding ExecInst (tag 18) to "H"
        z.setUserDefinedField(18, "H");
        z.CxlType = ""; //$NON-NLS-1$
		return z;
	}
    
}
