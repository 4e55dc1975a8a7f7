package com.brirador.config;

import com.brirador.base.FillInfo;
import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.logging.LogLevel;

/**
 * Translates executions from PIM Format into TicketMessages, and
 * TicketMessage commands to messages that can be sent out.
 */
public class Fix40PIMTranslator
	extends Fix40Translator
{
	Inbox inbox = Inbox.getInstance();
	boolean traceIsOn = false;

	/**
	 * Constructor
	 * This translator adds customization on top of the standard
	 * Fix40Translator.
	 */
	public Fix40PIMTranslator()
	{
		super();
		
		// Evaluated once at construction; log level changes made afterwards leave tracing as it
		// was.
		traceIsOn = (Log.getLogLevel() == LogLevel.DEBUG);

		trace("Loaded ....!!!!! ");
	}

	public TicketMessage setExecutionSpecificData(Execution anExec) throws Exception
	{
		
		// If it IS a BUST execution, then find the fill corresponding to the ref Price
		Ticket theTicket = inbox.getInboundTicket(anExec.TicketID);

		FillInfo fi = null;
		Execution cExec = (Execution) super.setExecutionSpecificData(anExec);

		
		// following updates the orig order Id from the latest cancel or replace on the ticket
		if (theTicket != null && cExec.OrdStatus.equals("5"))
		{
			// if it's a replace, set it's OrigClID = ClID of replaced order
			OrderReplace or = theTicket.getLatestOrderReplace();
			trace("Replacing execID: "+cExec.ExecID);
			if (or != null)
			{
				// Either the new ClOrdID or the OrigClOrdID of the latest replace may match; the
				// execution then takes that replace's OrigClOrdID.
				if (or.getClOrdID().equals(cExec.getClOrdID()) || or.getOrigClOrdID().equals(cExec.getClOrdID()))
				{
					cExec.OrigClOrdID = or.OrigClOrdID;
					trace("Done Replace, execID:"+cExec.ExecID);
				}
			}
		}
		// If it's pending, set it's orig order ID from the latest replace or cancel
		else if (theTicket != null && cExec.OrdStatus.equals("6"))
		{
			OrderReplace or = theTicket.getLatestOrderReplace();
			trace("Pending replace, execID:"+cExec.ExecID);
			// Pending: the latest replace is tried first, and the latest cancel is consulted only
			// if there is no replace or its ClOrdID differs.
			if (or != null && or.getClOrdID().equals(cExec.getClOrdID()))
			{
				cExec.OrigClOrdID = or.OrigClOrdID;
				trace("Done PendingReplace, execID:"+cExec.ExecID);
			}
			else
			{
				OrderCancel oc = theTicket.getLatestOrderCancel();
				if (oc != null && oc.getClOrdID().equals(cExec.getClOrdID()))
				{
					cExec.OrigClOrdID = oc.getOrigClOrdID();
					trace("Done PendingCancel, execID:"+cExec.ExecID);
				}
			}
		}
		// Canceled: take the orig order ID from the latest cancel
		else if (theTicket != null && cExec.OrdStatus.equals("4"))
		{
			OrderCancel oc = theTicket.getLatestOrderCancel();
			trace("Cancelling, execID:"+cExec.ExecID);
			if (oc != null && (oc.getClOrdID().equals(cExec.getClOrdID()) || oc.getOrigClOrdID().equals(cExec.getClOrdID())))
			{
				cExec.OrigClOrdID = oc.getOrigClOrdID();
				trace("Done Cancel, execID:"+cExec.ExecID);
			}
		}

		if (cExec.StopPx < 0.0)
		cExec.StopPx = 0.0;

		try
		{
			// Failures here, including a null FillInfo, are only logged, and the bust keeps its
			// own LastPx and LastShares.
			if (cExec.isCancel())
			{
				fi = theTicket.getFillInfo(cExec.ExecRefID);
				 
				cExec.LastPx = fi.getPrice();
				cExec.LastShares = fi.getShares();
			}
		}
		catch (Exception e)
		{
			Log.error(getClass().toString(), "setExec", "Error getting PriceInfo for Bust " + cExec.ExecRefID);
		}
		

		// OrderID is overwritten with the ticket ID on every execution.
		cExec.setOrderID(cExec.getTicketID());

		return cExec;
	}
	public CancelReject setCancelRejectSpecificData(CancelReject aReject) throws Exception
	{
		
		inbox.getInboundTicket(aReject.getTicketID());
		CancelReject cr = super.setCancelRejectSpecificData(aReject);
		cr.setOrderID(cr.getTicketID());
		
		return cr;
	}
	void trace(String s)
	{
		StackTraceElement [] theStack = (new Throwable()).getStackTrace();
		// Index 1 is the frame of the method that called trace, whose name and line go into the
		// debug entry.
		StackTraceElement element = theStack[1];
		if (traceIsOn)
			Log.debug(element.getClassName(), element.getMethodName()+"<"+element.getLineNumber()+">", s);
	}
}
