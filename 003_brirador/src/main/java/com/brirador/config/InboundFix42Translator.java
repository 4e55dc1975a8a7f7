package com.brirador.config;

import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.message.ZOrder;

public class InboundFix42Translator 
    extends AbstractTranslator {
    public InboundFix42Translator() {
    }

    /**
     * here we give the tag 60 which is a compulsory
     * tag for fix 42, the value of which we derive
     * from tag 52
     **/    
    public TicketMessage setOrderReplaceSpecificData(OrderReplace replace) throws Exception {
        // Replaces, cancels and new orders all take TransactTime from SendingTime.
        replace.TransactTime = replace.SendingTime;
        return replace; 
    }

    /**
     *  we give the tag 60 for cancel order
     **/
    public TicketMessage setOrderCancelSpecificData(OrderCancel cancel) throws Exception {
        cancel.TransactTime = cancel.SendingTime;
        return cancel;
    }
	
    /**
     * translator for new orders
     **/    
    public TicketMessage setOrderSpecificData(ZOrder order) throws Exception {
        order.TransactTime = order.SendingTime;
        return order;
    }

    public TicketMessage setExecutionSpecificData(Execution exec) throws  Exception {
        // The suffix is folded into Symbol on the copy; SymbolSfx is cleared on the copy.
        Execution tmpExec = (Execution) exec.copy();
		
		tmpExec.Symbol = tmpExec.getSymbolWithSuffix();
		tmpExec.SymbolSfx = "";
        return tmpExec; 
    }

    public CancelReject setCancelRejectSpecificData(CancelReject cancel) throws  Exception {
        // Rejects pass through unchanged.
        return cancel; 
    }

}
