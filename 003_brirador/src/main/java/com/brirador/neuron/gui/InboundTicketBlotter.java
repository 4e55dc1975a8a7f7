/*
 * Shows inbound tickets in a Swing table, keeps it in step with the inbox and sends user actions
 * on the selected tickets to order and staging helpers. Tickets that the inbox adds are collected
 * in a locked buffer, and the event thread later moves them into the table model. After each add
 * or remove, the event thread also renames the staged tab to show the inbox's ticket count. Cancel
 * or replace messages bound to a ticket flash the pending cancel/replace tab. Acknowledge, cancel,
 * replace and staged deletes run on new threads, while reject, fill and basket work run on the
 * calling thread.
 */
package com.brirador.neuron.gui;

import com.brirador.base.StagingMessage;
import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.TicketMethods;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterAll_Filled;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterAll_Open;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterBuy_Orders;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterCanceled;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterPending_CR;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterRejected;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterSell_Orders;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterStaged;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterUnacknowledged;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.InboundTicketPopupMenu;
import com.brirador.neuron.orders.InboundOrders;
import com.brirador.neuron.orders.StagedOrders;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Inbox;
import com.brirador.utils.InboxEvent;
import com.brirador.utils.InboxListener;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

public class InboundTicketBlotter extends AbstractTicketBlotter implements InboxListener {

	/**
	 * Base label for the staged tab, read from settings; updateStagingTab appends the live count
	 * to it.
	 */
	private String
		STAGING_TAB_NAME;
	private ICustomFilter
		PENDING_CR_FILTER,
		STAGED_FILTER;
	private String
		PENDING_CR_FILTER_NAME,
		STAGING_FILTER_NAME;

	/**
	 * The filter names read after super are only assigned in loadPermanentFilters, and these
	 * fields have no initializers, so values set while the superclass is being built are kept.
	 */
	public InboundTicketBlotter(TicketCollection tickets) {
		super(tickets);

		initializeFlashingTab(PENDING_CR_FILTER_NAME);
		initializeFlashingTab(STAGING_FILTER_NAME);

		// The blotter registers itself with the inbox last, after its buffer field is initialized
		// and its tabs are set up, so inbox events can only arrive once both are ready.
		Inbox.getInstance().addListener(this);
	}

	public String getResourceBundleKey() {
		return "inboundticket";
	}

	/**
	 * The staged and pending cancel/replace filters are kept in fields because their names are
	 * later used as keys to flash and rename those tabs; the other filters are only registered.
	 */
	protected void loadPermanentFilters() {
		STAGING_TAB_NAME = settings.getName("filtertabs.staged");

		STAGED_FILTER = new inboundticketfilterStaged();
		  STAGING_FILTER_NAME = FilterUtility.getFilterName(STAGED_FILTER);

		PENDING_CR_FILTER = new inboundticketfilterPending_CR();
		  PENDING_CR_FILTER_NAME = FilterUtility.getFilterName(PENDING_CR_FILTER);

		addPermanentFilter(STAGED_FILTER, "staged");
		addPermanentFilter(PENDING_CR_FILTER, "pending_cr");

		addPermanentFilter(new inboundticketfilterAll_Filled(), "all_filled");
		addPermanentFilter(new inboundticketfilterAll_Open(), "all_open");
		addPermanentFilter(new inboundticketfilterCanceled(), "canceled");
		addPermanentFilter(new inboundticketfilterBuy_Orders(), "buy_orders");
		addPermanentFilter(new inboundticketfilterSell_Orders(), "sell_orders");
		addPermanentFilter(new inboundticketfilterRejected(), "rejected");
		addPermanentFilter(new inboundticketfilterUnacknowledged(), "unacknowledged");
	}

	public static final String BLOTTER_NAME = "Inbound Ticket";
	public String getBlotterName() { return BLOTTER_NAME; }
	public short getPTSDataType() {
		return 21;
	}

	/**
	 * The base class handles every message first; only OrderCancel and OrderReplace messages also
	 * flash the pending cancel/replace tab.
	 */
	public void messagedBound(TicketCollectionEvent e) {
		super.messagedBound(e);

		Message msg = e.getMessage();

		if (msg instanceof OrderCancel || msg instanceof OrderReplace) {
			flashFilterTab(PENDING_CR_FILTER_NAME);
		}
	}

	/**
	 * Buffer shared by the inbox's calling thread and the event thread; every read and write is
	 * synchronized on it. It is separate from the table model and is emptied each time it is
	 * drained.
	 */
	private Collection tickets = new ArrayList();

	/**
	 * The append happens under the lock, then a drain is queued. If events for 3 and 2 tickets
	 * both arrive before the event thread runs, the first drain adds all 5 and the second finds
	 * the buffer empty.
	 */
	public void orderAdded(InboxEvent event) {
		synchronized (tickets) {
			tickets.addAll(event.getCollection());
		}

		ticketsAdded();
	}

	/**
	 * Can run off the event thread, so the work is moved onto the event thread. It drops the
	 * tickets from this table, refreshes the staged count and removes them from the main ticket
	 * blotter too.
	 */
	public void orderRemoved(InboxEvent event) {
		// Copies the event's collection now so the queued runnable works on a snapshot taken when
		// the event arrived.
		final List removed = new ArrayList(event.getCollection());
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
		Log.notice("InboundTicketBlotter", "ticketsDeleted",
			new StringBuffer("Tickets:")
			.append(removed.size())
			.toString());
		masterTableModel.removeAll(removed);

		// The count shown is read from the inbox when the runnable runs, not when the event
		// arrived.
		updateStagingTab();

		// Delete from main blotter.
		MainPTSFrame.getInstance().getTicketBlotter().removeTickets(removed);
			}
		});
	}

	/**
	 * The catch only covers queuing the runnable; exceptions thrown later inside run are not
	 * caught here.
	 */
	private void ticketsAdded() {
		try {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					synchronized (tickets) {
						int size = tickets.size();
						if (size > 0) {
							Log.notice("InboundTicketBlotter", "ticketsAdded",
								new StringBuffer("Tickets:")
								.append(size)
								.toString());
							masterTableModel.addAll(tickets);
							tickets.clear();
						}
					}

					// The staged tab is renamed and flashed on every drain, even when the buffer
					// was already empty.
					updateStagingTab();
					flashFilterTab(STAGING_FILTER_NAME);
				}
			});
		} catch (Exception ee) {
			Log.error("InboundTicketBlotter", "ticketsAdded", ee);
		}
	}

	/**
	 * String.valueOf turns a null label into the text "null". With a label of "Staged" and 4 inbox
	 * tickets, the tab reads "Staged (4)".
	 */
	private void updateStagingTab() {
		renameFilterTab(STAGING_FILTER_NAME, new StringBuffer(String.valueOf(STAGING_TAB_NAME))
			.append(" (")
			.append(Inbox.getInstance().getNumberOfTickets())
			.append(")").toString());
	}

	public boolean isMenuDrivenAlgorithmsSupported() { return true; }
	protected int getMenuAlgorithmType() { return 10; }

	//
	// Fill button.
	//
	private JButton fillButton;

	/**
	 * The button reference is kept so actionPerformed can match the event source by identity.
	 */
	protected void addToolbarButtons() {
		fillButton = addToolbarButton("fill");
	}

	public int getBlotterLayoutType() {
		return 13;
	}

	protected AbstractPopupMenu createPopupMenu() {
		return new InboundTicketPopupMenu(this);
	}

	protected AbstractAccessMethod[] getAbstractAccessMethods() {
		return TicketMethods.INBOUND_TICKET_BLOTTER_COLUMNS;
	}

	/**
	 * Every selected ticket is shown in the main ticket blotter; only a single selected row is
	 * also loaded into the order entry blotter.
	 */
	protected void rowDoubleClicked(ArrayList selected) {
		MainPTSFrame.getInstance().getTicketBlotter().showTickets(selected);

		if (selected.size() == 1) {
			MainPTSFrame.getInstance().getOrderEntryBlotter().setTicket(
				(Ticket) selected.get(0));
		}
	}

	//
	// ActionListener.
	//
	public void actionPerformed(ActionEvent e) {
		// Only the fill button is handled here; events from any other source are ignored.
		Object source = e.getSource();
		if (source == fillButton) {
			fill(getSelectedTickets());
		}
	}

	/**
	 * An empty selection does nothing, so the bottom panel is only expanded when there are tickets
	 * to show.
	 */
	public void showDetails() {
		List tickets = getSelectedObjects();
		if (tickets.size() > 0) {
			MainPTSFrame.getInstance().getTicketBlotter().showTickets(tickets);
			expandBottomPanel(0.33);
		}
	}

	/**
	 * Unlike acknowledge, cancel and replace, rejects run on the calling thread.
	 */
	public void rejectOrders(Ticket[] tickets) {
		if (tickets.length == 0) {
			ErrorMessages.showErrorMessage("No tickets selected to reject.");
		}
		else {
			InboundOrders.rejectOrders(tickets);
		}
	}

	public void rejectCR(Ticket[] tickets) {
		if (tickets.length == 0) {
			ErrorMessages.showErrorMessage("No tickets selected to reject cancel/replace.");
		}
		else {
			InboundOrders.rejectCancelReplaces(tickets);
		}
	}

	public void acknowledge(final Ticket[] tickets) {
		if (tickets.length == 0) {
			ErrorMessages.showErrorMessage("No tickets selected for acknowledgement.");
		}
		else {
			// Acknowledging runs on its own thread. The error list sets the count in the message,
			// so 2 failures out of 5 tickets gives "2 of the selected tickets could not be
			// acknowledged."
			new Thread() { public void run() {
				List errors = InboundOrders.acknowledgeTickets(tickets);
				ErrorMessages.showErrorMessages(errors, 1, new StringBuffer(String.valueOf(errors.size()))
					.append(" of the selected tickets could not be acknowledged.").toString());
			}}.start();
		}
	}

	public void acceptCancel(final Ticket[] tickets) {
		if (tickets.length == 0) {
			ErrorMessages.showErrorMessage("No tickets selected for cancelation.");
		}
		else {
			// Same threading and error-count reporting as acknowledge, here for accepting cancels.
			new Thread() { public void run() {
				List errors = InboundOrders.cancelTickets(tickets);
				ErrorMessages.showErrorMessages(errors, 1, new StringBuffer(String.valueOf(errors.size()))
					.append(" of the selected tickets could not be canceled.").toString());
			}}.start();
		}
	}

	public void acceptReplace(final Ticket[] tickets) {
		if (tickets.length == 0) {
			ErrorMessages.showErrorMessage("No tickets selected for replacement.");
		}
		else {
			// Same threading and error-count reporting as acknowledge, here for accepting
			// replacements.
			new Thread() { public void run() {
				List errors = InboundOrders.replaceTickets(tickets);
				ErrorMessages.showErrorMessages(errors, 1, new StringBuffer(String.valueOf(errors.size()))
					.append(" of the selected tickets could not be replaced.").toString());
			}}.start();
		}
	}

	public void fill(Ticket[] tickets) {
		// Exactly one ticket is required; zero or several selected tickets both produce the same
		// error.
		if (tickets.length != 1) {
			ErrorMessages.showErrorMessage("Please select a single ticket to fill.");
		}
		else {
			try {
				TicketBlotter.addManualFill(tickets[0], "1");
			} catch (Exception e) {
				ErrorMessages.showErrorMessage(e);
			}
		}
	}

	//
	// Interface to staged messages.
	//
	public void deleteStagedOrders(Ticket[] tickets) {
		// Tickets that are not staged are skipped without a message. From 3 selected tickets with
		// 1 staged, only that one ID is sent for deletion.
		List idList = new ArrayList();
		for (int i = 0; i < tickets.length; i++) {
			if (tickets[i].isStaged()) {
				idList.add(tickets[i].getID());
			}
		}

		// The array is final so the background thread below can use it.
		final String[] ticketIDs = (String[]) idList.toArray(new String[idList.size()]);

		if (ticketIDs.length == 0) {
			ErrorMessages.showErrorMessage("No staged orders selected for deletion.");
		}
		else {
			new Thread() { public void run() {
				try {
					Inbox.getInstance().deleteOrders(ticketIDs);
				} catch (Exception e) {
					ErrorMessages.showErrorMessage(e);
				}
			}}.start();
		}
	}

	/**
	 * Only staged tickets that the staging blotter can match by ID are kept, so the result can be
	 * shorter than the input or empty.
	 */
	private StagingMessage[] getStagingMessages(Ticket[] tickets) {
		StagingBlotter staging = MainPTSFrame.getInstance().getStagingBlotter();

		List messages = new ArrayList();

		for (int i = 0; i < tickets.length; i++) {
			if (tickets[i].isStaged()) {
				StagingMessage m = staging.getMessageByTicketID(tickets[i].getID());
				if (m != null) {
					messages.add(m);
				}
			}
		}

		return (StagingMessage[]) messages.toArray(new StagingMessage[messages.size()]);
	}

	/**
	 * The empty check counts matched staging messages, so a selection of staged tickets that have
	 * no staging message still gives the error.
	 */
	public void createBasket(Ticket[] tickets) {
		StagingMessage[] messages = getStagingMessages(tickets);
		if (messages.length == 0) {
			ErrorMessages.showErrorMessage("No staged orders selected for basket creation.");
		}
		else {
			try {
				StagedOrders.createBasket(messages);
			} catch (Exception e) {
				ErrorMessages.showErrorMessage(e);
			}
		}
	}

	public void addToBasket(Ticket[] tickets) {
		StagingMessage[] messages = getStagingMessages(tickets);
		if (messages.length == 0) {
			ErrorMessages.showErrorMessage("No staged orders selected to add to basket.");
		}
		else {
			try {
				StagedOrders.addToBasket(messages);
			} catch (Exception e) {
				ErrorMessages.showErrorMessage(e);
			}
		}
	}
}
