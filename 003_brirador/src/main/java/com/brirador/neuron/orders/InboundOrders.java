/*
 * Responds to orders received from outside by building messages and executing them directly on
 * each ticket: acknowledgements, cancel and replace acceptances, order rejects and cancel rejects.
 * The single-ticket send methods check the ticket's state and throw on a bad state, while the
 * batch methods loop over an array and keep going past failures. acknowledgeTickets, cancelTickets
 * and replaceTickets return the collected errors to the caller. rejectOrders and
 * rejectCancelReplaces run their loop through a ProgressAction scheduled with invokeLater, log
 * each failure and throw once at the end.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.message.CancelReject;
import com.brirador.message.Execution;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressAction;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JOptionPane;

public class InboundOrders
{
	/**
	 * Acknowledges any ticket that is currently pending acknowledgement or pending new.
	 * @return A list of Exceptions, one for each acknowledgement that could not take place.
	 */
	public static java.util.List acknowledgeTickets(Ticket ticketsToAck[])
	{
		// Tickets that are neither pending ack nor pending new are skipped without an error; only
		// exceptions from creating or executing the acknowledgement are collected.
		ArrayList errorList = new ArrayList();

		Ticket ticket=null;

		for (int i = 0; i < ticketsToAck.length; i++)
		{
			ticket = ticketsToAck[i];

			try
			{
				if (ticket.isPendingAck() || ticket.isPendingNew())
				{
					Execution ack = ticket.createAcknowledgement();
					ticket.execute(ack,true);
				}
			}
			catch(Exception e)
			{
				errorList.add(e);
			}
		}
		
		return errorList;
	}
	
	public static void sendCancelAcceptance (Ticket ticket) throws TicketException
	{
		// Only a ticket reporting an open order may be cancelled; otherwise the message names its
		// status display text and its ID.
		if (!ticket.isOpenOrder())
			throw new TicketException(Fields.getOrderStatusDisplay(ticket.getStatus()) + " ticket '" + ticket.getID() + "' cannot be cancelled.");
		
		Execution canceled = ticket.createCancel();
		
		ticket.execute(canceled,true);
	}
	
	
	public static void sendReplaceAcceptance (Ticket ticket) throws TicketException
	{
		if (!ticket.isOpenOrder())
			throw new TicketException(Fields.getOrderStatusDisplay(ticket.getStatus()) + " ticket '" + ticket.getID() + "' cannot be replaced.");
		
		Execution replaced = ticket.createReplaceConfirmation();
		
		ticket.execute(replaced,true);
	}
	
	public static void sendOrderReject(Ticket ticket, String rejectText) throws Exception
	{
		// A null reason becomes an empty string, so createOrderReject always receives text.
		if(rejectText == null)
			rejectText = "";
		
		if (!ticket.isRejectAllowed())
		{
			throw new TicketException(Fields.getOrderStatusDisplay(ticket.getStatus())
			                                    + " ticket '"
			                                    + ticket.getID()
			                                    + "' cannot be rejected.");
		}
		
		
		Execution rej = ticket.createOrderReject(rejectText);

		ticket.execute(rej,true);
	}
	
	public static void sendCancelReject(Ticket ticket, OrderCancel cx) throws TicketException
	{
		// Overloaded on the request type, so the reject is built from the specific cancel message;
		// the replace overload below does the same for a replace.
		CancelReject cxc = ticket.createCancelReject(cx);
		
		ticket.execute(cxc,true);
	}
	
	public static void sendCancelReject(Ticket ticket, OrderReplace rx) throws TicketException
	{
		CancelReject cxc = ticket.createCancelReject(rx);
		
		ticket.execute(cxc,true);
	}

	public static List cancelTickets(final Ticket[] tickets)
	{
		ArrayList errors = new ArrayList();
		
		for (int i = 0; i < tickets.length; i++)
		{
			Ticket ticket = tickets[i];
			
			try
			{
				// A ticket without a pending cancel request is recorded as a TicketException and
				// the loop moves on; Throwable is caught, so even errors do not stop the batch.
				if (ticket.isCancelRequested())
					sendCancelAcceptance(ticket);
				else
					throw new TicketException("Ticket '" + ticket.getID() + "' has no cancel request pending.");
			}
			catch (Throwable t)
			{
				errors.add(t);
			}
		}
		
		return errors;
	}
	
	public static List replaceTickets(final Ticket[] tickets)
	{
		ArrayList errors = new ArrayList();
		
		for (int i = 0; i < tickets.length; i++)
		{
			Ticket ticket = tickets[i];
			
			try
			{
				// Same pattern as cancelTickets, keyed on a pending replace request.
				if (ticket.isReplaceRequested())
					sendReplaceAcceptance(ticket);
				else
					throw new TicketException("Ticket '" + ticket.getID() + "' has no replace request pending.");
			}
			catch (Throwable t)
			{
				errors.add(t);
			}
		}
		
		return errors;
	}

	/**
	 * Rejects the cancel-replace on the given tickets.
	 * These must have a cancel or replace request pending.
	 * @param tickets An array of tickets.
	 */
	public static void rejectCancelReplaces(final Ticket[] tickets)
	{
		// The status texts are built before scheduling and passed to ProgressAction; a one-ticket
		// batch reads "reject" and any other count reads "rejects".
		String plural = (tickets.length == 1 ? "" : "s");
		String action = "Sending cancel-replace reject" + plural + "...";
		String done = "Cancel-replace reject" + plural + " sent.";
		String err = "Failed to send one or more cancel-replace rejects. See log for details.";
		
		new ProgressAction(action,done,err,true){
			public void run ()
			{
				boolean failed = false;
				
				for (int i = 0; i < tickets.length; i++)
				{
					Ticket ticket = tickets[i];
					
					try
					{
						// A pending cancel is checked before a pending replace, so a ticket with
						// both gets a reject against its latest cancel.
						if (ticket.isCancelRequested())
							InboundOrders.sendCancelReject(ticket, ticket.getLatestOrderCancel());
						else if (ticket.isReplaceRequested())
							InboundOrders.sendCancelReject(ticket, ticket.getLatestOrderReplace());
						else
							throw new TicketException("Ticket '" + ticket.getID() + "' has no cancel or replace request pending.");
					}
					catch (Throwable t)
					{
						failed = true;
						Log.error("InboundOrders","rejectCancelReplaces",t);
					}
				}
				
				// Each failure was already logged, so this one exception only marks that the batch
				// as a whole had a failure.
				if (failed)
					throw new RuntimeException("Failed to send one or more order cancels.");
			}
		}.invokeLater();
	}

	public static void rejectOrders(final Ticket[] tickets)
	{
		// The title shows the ticket ID only when exactly one ticket is given; otherwise the
		// message gives the count, for example "these 3 orders".
		String rejectTitle = "Reject Order" + (tickets.length == 1 ? (": " + tickets[0].getID()) : "");
		String rejectMsg = "Are you sure you want to reject th" + (tickets.length == 1 ? "is order?" : "ese " + tickets.length + " orders?");
		
		rejectMsg += "\nEnter a reject reason if desired:";
		
		final Object rejectReason = JOptionPane.showInputDialog(
			MainPTSFrame.getInstance(),
			rejectMsg,
			rejectTitle,
			JOptionPane.WARNING_MESSAGE
		);
		
		// showInputDialog returns null on Cancel, so nothing is sent; OK with a blank field yields
		// an empty string and the orders are still rejected.
		if (rejectReason == null)
			return;
		
		String plural = (tickets.length == 1 ? "" : "s");
		String action = "Sending order reject" + plural + "...";
		String done = "Order reject" + plural + " sent.";
		String err = "Failed to send one or more order rejects. See log for details.";
		
		new ProgressAction(action,done,err,true){
			public void run ()
			{
				boolean failed = false;
				
				for (int i = 0; i < tickets.length; i++)
				{
					Ticket ticket = tickets[i];
					
					try
					{
						// The cast holds because an input dialog with a text field returns a
						// String.
						InboundOrders.sendOrderReject(ticket, (String)rejectReason);
					}
					catch (Throwable t)
					{
						failed = true;
						Log.error("InboundOrders","rejectOrders",t);
					}
				}
				
				if (failed)
					throw new RuntimeException("Failed to send one or more order rejects.");
			}
		}.invokeLater();
	
	}
}
