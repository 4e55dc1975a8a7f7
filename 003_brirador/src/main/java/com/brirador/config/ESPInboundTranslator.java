package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

/**
 * A translator that modifies executions as follows:
 *
 * OrdRejReason is cleared on every execution that is not an order reject (ExecType 8).
 *
 */
public class ESPInboundTranslator extends AbstractTranslator {

    /** Creates new ESPInboundTranslator */
    public ESPInboundTranslator() {
    }

	/**
     * Clears the reject reason of Execution messages that are not rejects.
     * @param msg Execution message to modify
     * @return Modified Execution message
     * ExecType of 8 is order reject by broker
     */
	public TicketMessage setExecutionSpecificData(Execution msg) throws Exception {
		 // Only rejects keep OrdRejReason. Every other ExecType gets the cleared value -1.
		 if(!msg.ExecType.equals("8")){
			msg.OrdRejReason = -1;
		 }
        return msg;
    }

}
