/*
 * Defaults ExecInst to "s" on new orders and replaces when it is null or empty, changing the
 * argument in place. Any other ExecInst value passes through as is.
 */
package com.brirador.config;

import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

// Translator for Carlson QuickTx ECN connection.
public class CarlsonSuppressCxltypeTranslator extends SuppressCxltypeTranslator {
	public TicketMessage setOrderSpecificData(ZOrder z) {
        z.ExecInst = setExecInst(z.ExecInst);
		return z;
	}

	public TicketMessage setOrderReplaceSpecificData(OrderReplace z)  {
        z.ExecInst = setExecInst(z.ExecInst);
		return z;
	}
    
    // Default an empty ExecInst to "s"
    String setExecInst(String s) {
        // Null and zero-length strings both get the default. A string of spaces has length above
        // zero and is kept.
        if(s==null || s.length()<1) {
            return "s";
        }
        return s;
    }
}
