/*
 * Repeating timer task that sends a cancel for each open ticket in a vector that has no
 * acknowledgement, cancel or replace pending, then stops itself once a run finds no open tickets
 * or after its second run.
 */
package com.brirador.neuron.algorithm.executionstrategy;

import com.brirador.base.Ticket;
import com.brirador.base.TicketException;
import com.brirador.neuron.algorithm.vwap.ExecutionStrategy;
import com.brirador.utils.Log;

import java.util.TimerTask;
import java.util.Vector;

public class WaveCancelTask extends TimerTask{
	Vector tickets;
	
	int currentIndex = 0;
	ExecutionStrategy strategy;

	public WaveCancelTask(Vector tickets) {
		this.tickets = tickets;
	}

	public void run() {
		
		int openTickets = 0;
		
		// Loop through tickets and cancel
		int count = tickets.size();
		for (int i = 0; i < count; i++) {
			Ticket ticket = (Ticket) tickets.get(i);
			if (ticket.isOpenOrder()) {
				// Tickets skipped because a request is pending still count as open, so the task
				// keeps running for them.
				openTickets++;
				if (!ticket.isPendingAck()
						&& !ticket.isCancelRequested()
						&& !ticket.isReplaceRequested()) {

					try {
						ticket.cancel();
					} catch (TicketException e) {
						Log.error("WaveCancelTask", "run", e.getMessage());
					} catch (Throwable e) {
						Log.error("WaveCancelTask", "run", e);
					}
				}
			}
		}

		// With a 30 second interval the task runs at 30 and 60 seconds at most.
		currentIndex++;
		/*
		 * Stop once no open tickets remain or after the second run.
		 */
		
		if(openTickets == 0 || currentIndex == 2) {
			cancel();
		}
	
	}

}
