/*
 * Tracks a batch of requested order cancels in one lazily created singleton. updateTickets adds
 * ids to both the requested set and the pending set, and an incoming execution that marks a
 * requested ticket cancelled removes it from the pending set. Each of these changes fires a
 * CANCEL_PROGRESS_UPDATE event, after which the progress panel re-reads the counts. Once nothing
 * is pending, the requested set is cleared, so both counts fall back to zero.
 */
package com.aldavio.killswitch.utils;

import com.brirador.base.Ticket;
import com.brirador.message.Execution;
import com.brirador.neuron.data.TicketMethods;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.MessageListener;
import com.brirador.utils.MessageListenerAdapter;
import com.aldavio.library.event.Event;
import com.aldavio.library.event.EventManager;
import com.aldavio.library.util.StringUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class CancelProgressUtil {

	/**
	 * The holder class delays building the instance, and with it registering the message listener,
	 * until getInstance is first called.
	 */
	private static final class INSTANCE_HOLDER {
		private static final CancelProgressUtil INSTANCE = new CancelProgressUtil();
	}

	// ticket ids for which cancels were requested
	private Set<String> ticketIds = 
		Collections.synchronizedSet(new HashSet<String>());

	// this object hold state of those tickets for which there is no execution received
	private Set<String> pendingTicketIds = 
		Collections.synchronizedSet(new HashSet<String>());

	private CancelProgressUtil() {
		// Field initializers run before the constructor body, so LISTENER is already set here even
		// though it is declared further down.
		ZConnection.getInstance().addMessageListener(LISTENER);
	}
	
	public static CancelProgressUtil getInstance() {
		return INSTANCE_HOLDER.INSTANCE;
	}

	private final MessageListener  LISTENER = new MessageListenerAdapter () {
		public void handleExecution(Execution message) {
			if(ticketIds == null || ticketIds.isEmpty()){
				return;
			}
			String ticketID = message.getTicketID();
			// Only executions flagged as new for a requested ticket are handled. An event fires
			// for each of them, whether or not the ticket was cancelled.
			if(ticketIds.contains(ticketID) && message.isNew()){
				// A value of "4" in either field is enough for the ticket to count as cancelled.
				boolean isCancelled = ("4".equals(message.getOrdStatus()) || "4".equals(message.getExecType()));
				if(isCancelled){
					pendingTicketIds.remove(ticketID);
					clearIfDone();
				}
				// execution for one of cancelled ticket is received. Lets fire update
				fireCancelProgressUpdate();
			}
		}
	};

	private void fireCancelProgressUpdate(){
		String progUpd = "CANCEL_PROGRESS_UPDATE";
		EventManager.getInstance().fireEvent(
				new Event(progUpd,progUpd,progUpd));
	}

	/**
	 * Sets collapse duplicates, so an id repeated within a call or across calls is counted once;
	 * for example, [A,B] followed by [B,C] gives a total of 3 with 3 pending.
	 */
	public synchronized void updateTickets(List<String> cancelRequstedIDs){
		if(cancelRequstedIDs == null) return;
		
		ticketIds.addAll(cancelRequstedIDs);
		pendingTicketIds.addAll(cancelRequstedIDs);
		
		fireCancelProgressUpdate();
	}

	/**
	 * With 5 requested and 2 still pending, this returns 3.
	 */
	public int getCancelledTicketsCount( ){
		return ticketIds.size() - pendingTicketIds.size();
	}

	public int getTotalTicketsCount(){
		return ticketIds.size();
	}

	// true when no cancels are pending
	public boolean isCompleted(){
		return pendingTicketIds.size() == 0;
	}

	public boolean isCancelPending(Ticket ticket){
		return pendingTicketIds.contains(ticket.getID());
	}
		
	/**
	 * Returns "" for a ticket that is not pending. For a pending ticket it returns the failure
	 * reason when one is present, otherwise the ticket's ordinary status value.
	 */
	public String getStatus( Ticket ticket ){
		if ( pendingTicketIds.contains( ticket.getID() ) ){
			// user defined field -20 holds the cancel failure reason
			String cancelFailureReason = ticket.getOrder().getUserDefinedField( -20 );
			
			if ( StringUtils.nullOrEmpty( cancelFailureReason ) ){
				return ( String ) TicketMethods.STATUS.getValue( ticket );
			}
			else{
				return cancelFailureReason;
			}
		}
		else{
			return "";
		}
	}

	/**
	 * Clears only when nothing is pending and something was requested, so the next batch starts
	 * counting from zero.
	 */
	public synchronized void clearIfDone(){
			if(pendingTicketIds.size() != 0) return;
			
			if(ticketIds.size() == 0) return;
			
			ticketIds.clear();
	}
}
