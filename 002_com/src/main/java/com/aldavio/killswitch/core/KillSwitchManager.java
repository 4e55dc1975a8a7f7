/*
 * Keeps one volatile status and a listener list, and reports both status changes and cancel sweeps
 * through those listeners, so a registered view sees each step. panic sets HALTED before it starts
 * the cancel sweep, so the gate is already closed while the open orders are being cancelled.
 */
package com.aldavio.killswitch.core;

import com.brirador.base.Ticket;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.aldavio.killswitch.core.listeners.KillSwitchListener;
import com.aldavio.killswitch.data.KillSwitchEvent;
import com.aldavio.killswitch.data.KillSwitchStatus;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The kill switch manager. Its status is the gate the outbound order path reads
 * (TransactionManager.execute refuses new orders and waves while it is HALTED). Cancels go through
 * Ticket.cancel for every open ticket of the outbound ticket store; a refused cancel leaves its
 * reason in user defined field -20 of the ticket's order, where the Kill Switch Blotter shows it.
 */
public class KillSwitchManager implements IKillSwitchManager {

	private static final String CLASS_NAME = KillSwitchManager.class.getName();

	/**
	 * A CopyOnWriteArrayList lets a listener add or remove listeners during a notification loop
	 * without a ConcurrentModificationException; each loop walks the snapshot taken when it began.
	 */
	private final List<KillSwitchListener> listeners = new CopyOnWriteArrayList<KillSwitchListener>();

	/**
	 * Volatile so that a halt set on one thread is seen at once by the thread reading the status
	 * on the order path.
	 */
	private volatile KillSwitchStatus status = KillSwitchStatus.TRADING;

	/**
	 * Package-private, so instances are made through KillSwitchManagerFactory.
	 */
	KillSwitchManager() {
	}

	public KillSwitchStatus getStatus() {
		return status;
	}

	public void addListener(KillSwitchListener listener) {
		listeners.add(listener);
	}

	public void removeListener(KillSwitchListener listener) {
		listeners.remove(listener);
	}

	public void panic() {
		suspendOutBoundActivity();
		cancelAllOpenOrders();
	}

	public void suspendOutBoundActivity() {
		setStatus(KillSwitchStatus.HALTED);
	}

	public void resumeOutBoundActivity() {
		setStatus(KillSwitchStatus.TRADING);
	}

	public void cancelAllOpenOrders() {
		cancel(ZConnection.getTicketStore().getOpen(), "open orders");
	}

	public void cancelOpenBuyOrders() {
		cancel(ZConnection.getTicketStore().getOpen().getBuy(), "open buys");
	}

	public void cancelOpenSellOrders() {
		cancel(ZConnection.getTicketStore().getOpen().getSell(), "open sells");
	}

	private void setStatus(KillSwitchStatus newStatus) {
		status = newStatus;
		Log.notice(CLASS_NAME, "setStatus", "Outbound orders are " + newStatus);
		// Status events carry no message, and their ticket list becomes empty, because
		// KillSwitchEvent turns a null list into an empty one.
		KillSwitchEvent event = new KillSwitchEvent(null, newStatus, null);
		for (KillSwitchListener listener : listeners) {
			listener.handleStatusUpdate(event);
		}
	}

	private void cancel(TicketCollection openTickets, String what) {
		// Copies the values so the sweep works on a fixed list even if the store changes while
		// cancels go out; the ID list and the cancel loop then cover exactly the same tickets.
		List<Ticket> tickets = new ArrayList<Ticket>(openTickets.values());
		if (tickets.isEmpty()) {
			fireMessage("There are no " + what + " to cancel.");
			return;
		}

		List<String> ticketIds = new ArrayList<String>();
		for (Ticket ticket : tickets) {
			ticketIds.add(ticket.getID());
		}
		// Listeners get all the IDs before any cancel is sent.
		KillSwitchEvent event = new KillSwitchEvent(null, status, ticketIds);
		for (KillSwitchListener listener : listeners) {
			listener.handleCancellingTickets(event);
		}

		int failed = 0;
		for (Ticket ticket : tickets) {
			// Each ticket is tried on its own, so one failure does not stop the rest; with 5
			// tickets of which 2 throw, the log reads "3 of 5" and the message says "2 of 5 cancel
			// requests failed".
			try {
				ticket.cancel();
			} catch (Exception e) {
				failed++;
				ticket.getOrder().setUserDefinedField(-20, "Cancel failed: " + e.getMessage());
				Log.error(CLASS_NAME, "cancel", e);
			}
		}
		Log.notice(CLASS_NAME, "cancel", "Cancel requests sent for " + (tickets.size() - failed) + " of " + tickets.size() + " " + what);
		if (failed > 0) {
			fireMessage(MessageFormat.format("{0} of {1} cancel requests failed. See the Kill Switch Blotter.", failed, tickets.size()));
		}
	}

	private void fireMessage(String message) {
		// Message events carry the status current at the time they are fired.
		KillSwitchEvent event = new KillSwitchEvent(message, status, null);
		for (KillSwitchListener listener : listeners) {
			listener.handleMessage(event);
		}
	}
}
