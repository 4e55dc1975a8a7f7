/*
 * Executions whose OrdStatus is "3" are rewritten so that both ExecType and OrdStatus become "4".
 * All other executions are returned unchanged.
 */
package com.brirador.config;

import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;

public class LavaTranslator extends AbstractTranslator
{
    public TicketMessage setExecutionSpecificData(Execution x) throws Exception
    {
	if((x).OrdStatus.equals("3")){
		x.ExecType="4";
		x.OrdStatus="4";
	}	
	return x;
    }
}
