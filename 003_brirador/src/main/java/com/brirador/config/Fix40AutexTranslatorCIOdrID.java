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
 * Translates executions from Autex (FIX 4.0) Format into TicketMessages, and
 * TicketMessage commands to messages that can be sent out.
 */
public class Fix40AutexTranslatorCIOdrID extends Fix40Translator
{
	Inbox inbox = Inbox.getInstance();
	boolean traceIsOn = false;

	/**
	 * Constructor
	 * This translator adds customization on top of the standard
	 * Fix40Translator.
	 */
	public Fix40AutexTranslatorCIOdrID()
	{
		super();
		
		// Checked once here; a later change of log level does not switch tracing on or off.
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
				// Matches when the execution carries either the replace's new ClOrdID or its
				// OrigClOrdID; OrigClOrdID is then taken from the latest replace.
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
			// A pending status is matched against the latest replace first, and against the latest
			// cancel only when there is no replace or it carries another ClOrdID.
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
			// The catch also covers a missing fill, since a null FillInfo throws on getPrice; the
			// bust then keeps its incoming LastPx and LastShares.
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
		

		// OrderID carries the ticket ID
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
		// Frame 1 is the caller, so the debug line names the calling method and line. The stack is
		// captured even when tracing is off.
		StackTraceElement [] theStack = (new Throwable()).getStackTrace();
		StackTraceElement element = theStack[1];
		if (traceIsOn)
			Log.debug(element.getClassName(), element.getMethodName()+"<"+element.getLineNumber()+">", s);
	}
}
