package com.brirador.config;

import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

/**
 * Translates executions from Autex (FIX 4.0) Format into TicketMessages, and
 * TicketMessage commands to messages that can be sent out.
 */
public class Fix40AutexTranslator
	extends Fix40Translator
{
	Inbox inbox = Inbox.getInstance();

	/**
	 * Constructor
	 * This translator adds customization on top of the standard
	 * Fix40Translator.
	 */
	public Fix40AutexTranslator()
	{
		super();
	}
	public TicketMessage setExecutionSpecificData(Execution anExec)
		throws Exception
	{
		Execution cExec = (Execution) super.setExecutionSpecificData(anExec);

		// Only rejected executions carry a reject reason
		if (!cExec.OrdStatus.equals("8"))
		{
			// Every status other than 8 has OrdRejReason reset to -1, whatever the base
			// translation set.
			cExec.OrdRejReason = -1;
		}

		if (cExec.StopPx < 0.0)
			cExec.StopPx = 0.0;

		// If it IS a BUST execution, then find the fill corresponding to the ref Price
		Ticket parent = inbox.getInboundTicket(cExec.TicketID);

		FillInfo fi = null;
		// Without a ticket the bust lookup is skipped and the execution is returned as translated.
		if (parent == null)
		{
			Log.error(getClass().toString(), "setExec", "No Ticket for execID="+cExec.ExecRefID);
			return cExec;
		}
		try
		{
			// A failed fill lookup is only logged; LastPx and LastShares then keep the values from
			// the execution.
			if (cExec.isCancel())
			{
				fi = parent.getFillInfo(cExec.ExecRefID); 
				cExec.LastPx = fi.getPrice();
				cExec.LastShares = fi.getShares();
			}
		}
		catch(Exception e)
		{
			Log.error(getClass().toString(), "setExec", "Error getting PriceInfo for Bust "+cExec.ExecRefID);
		}

		return cExec;
	}
}
