/*
 * Fills OrigClOrdID on inbound executions and cancel rejects from the inbound ticket held by the
 * Inbox. For an execution, a copy is passed to fixUp, which picks the ticket's latest replace or
 * cancel by OrdStatus and takes its OrigClOrdID when the ClOrdIDs match. A cancel reject gets
 * OrigClOrdID and OrdStatus copied straight from the ticket. Without a ticket, the given message
 * comes back unchanged.
 */
package com.brirador.config;

import com.brirador.base.Ticket;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.message.TicketMessage;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;

public class GenericOrigOrdernboundTranslator extends AbstractTranslator
{
	Inbox inbox = Inbox.getInstance();
	
	
	// Logs a debug message tagged with the calling class, method and line number.
	static void trace(String methodCall)
	{
		// Frame 0 is trace itself, so frame 1 is its caller, such as fixUp, whose class, method
		// and line number tag the log entry.
		int level = 1;
		
		StackTraceElement trace[] = (new Throwable()).getStackTrace();
		String thisMethod = trace[level].getMethodName();
		String thisClass = trace[level].getClassName();
		int lineNo = trace[level].getLineNumber();
		Log.debug(thisClass, thisMethod+"<"+lineNo+">", methodCall);
	}

	@Override
	public TicketMessage setExecutionSpecificData(Execution execution) throws Exception
	{
		// The copy is taken before the ticket check, but it is dropped when no ticket exists, and
		// the caller's own execution is returned.
		Execution rExecution = (Execution) execution.copy();
		Ticket ticket = Inbox.getInstance().getInboundTicket(execution.TicketID);
		if(ticket == null)
		{
			trace("inbound ticket is null TicketID "+ execution.TicketID);
			return execution;
		}
		else
		{
			fixUp(rExecution);
		}
		
		return rExecution;
		
	}
	
	/**
	 * Expects an inbound ticket for the TicketID, which setExecutionSpecificData checks first.
	 * Statuses other than the four handled here leave OrigClOrdID untouched.
	 */
	public void fixUp(Execution rExecution)
	{
		Ticket ticket = inbox.getInboundTicket(rExecution.TicketID);
		OrderReplace repMsg = null;
		OrderCancel cancMsg = null;
		
		if(rExecution.OrdStatus.equals("5"))
		{
			repMsg = ticket.getLatestOrderReplace();
			trace("Replacing execID: "+ rExecution.ExecID);
			if(repMsg != null)
			{
				// Either ID may match: with a replace of ClOrdID B and OrigClOrdID A, an execution
				// carrying B or A gets OrigClOrdID A.
				if(repMsg.getClOrdID().equals(rExecution.getClOrdID()) || repMsg.getOrigClOrdID().equals(rExecution.getClOrdID()))				{
					rExecution.OrigClOrdID = repMsg.OrigClOrdID;
					trace("Done Replace, execID:"+ rExecution.ExecID);
				}
			}
			
		}
		else if(rExecution.OrdStatus.equals("6"))
		{
			repMsg = ticket.getLatestOrderReplace();
			trace("Pending replace, execID:"+ rExecution.ExecID);
			// Only a ClOrdID match counts here. With no replace, or a replace that does not match,
			// the latest cancel is tried instead.
			if(repMsg != null && repMsg.getClOrdID().equals(rExecution.getClOrdID()))
			{
				rExecution.OrigClOrdID = repMsg.OrigClOrdID;
				trace("Done PendingReplace, execID:"+ rExecution.ExecID);
			}
			else
			{
				cancMsg = ticket.getLatestOrderCancel();
				if(cancMsg != null)
				{
					if(cancMsg.getClOrdID().equals(rExecution.getClOrdID()))
					{
						rExecution.OrigClOrdID = cancMsg.getOrigClOrdID();
						trace("Done PendingCancel, execID:"+ rExecution.ExecID);
					}
				}
			}
		}
		else if(rExecution.OrdStatus.equals("4"))
		{
			cancMsg = ticket.getLatestOrderCancel();
			trace("Cancelling, execID:"+ rExecution.ExecID);
			if(cancMsg!= null)
			{	
				if(cancMsg.getClOrdID().equals(rExecution.getClOrdID()) || cancMsg.getOrigClOrdID().equals(rExecution.getClOrdID()))
				{
					rExecution.OrigClOrdID = cancMsg.getOrigClOrdID();
					trace("Done Cancel, execID:"+ rExecution.ExecID);
				}
			}
			
		}
		else if(rExecution.OrdStatus.equals("8"))
		{
			// No request is looked up for this status; the ticket's own ClOrdID is used.
			rExecution.OrigClOrdID =  ticket.getClOrdID();	
		}
	}
	
	public CancelReject setCancelRejectSpecificData(CancelReject cancelReject) throws Exception
	{
		CancelReject rcancelReject = (CancelReject) cancelReject.copy();
		Ticket ticket = Inbox.getInstance().getInboundTicket(cancelReject.TicketID);
		if(ticket == null)
		{
			trace("inbound ticket is null TicketID "+ cancelReject.TicketID);
			return cancelReject;
		}
		else
		{
			rcancelReject.OrigClOrdID = ticket.getClOrdID();
			rcancelReject.OrdStatus = ticket.getStatus();
		}
		
		return rcancelReject;
	}


}
