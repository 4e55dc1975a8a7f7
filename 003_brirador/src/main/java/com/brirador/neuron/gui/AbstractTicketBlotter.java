/*
 * Keeps a ticket table in step with a TicketCollection. The constructor registers as a listener
 * and loads the current tickets. Each collection event is then mirrored into masterTableModel.
 * basketDeleted drops rows whose ticket belongs to a deleted basket, using BasketDeleter as the
 * row test. The selection helpers treat every selected row as a Ticket.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketEvent;
import com.brirador.base.Ticket;
import com.brirador.neuron.client.ITableRowDeleter;
import com.brirador.neuron.gui.blotter.SplitPaneBlotter;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;

import java.awt.Component;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * This is the base class for ticket blotters providing
 * an easy interface to get a list of the selected tickets.
 */
public abstract class AbstractTicketBlotter extends SplitPaneBlotter
												implements BasketDeleteEventListener
{

	/**
	 * Listening to a collection of tickets for add/delete events.
	 * @param tickets
	 */
	public AbstractTicketBlotter(TicketCollection tickets)
	{		 
		// Registering and reading the values under the collection's monitor keeps both steps
		// together against other code locking the same collection. Otherwise a ticket added in
		// between could be missed or added twice.
		synchronized (tickets)
		{
			tickets.addListener(this);
			masterTableModel.setSource(tickets.values());
		}
	}

	/**
	 * @see com.brirador.neuron.gui.blotter.BasicBlotter#updateGuiWithTimer()
	 */
	protected boolean updateGuiWithTimer() {
		return true;
	}
	
	protected void setCellColors(Object object, Component component) {
		// Background follows the basket status and text colour follows the side; rows that are not
		// tickets keep their default colours.
		if (object instanceof Ticket)
		{
			Ticket ticket = (Ticket)object;
			component.setBackground(TableColorChooser.getColor(ticket.getBasketStatus()));
			component.setForeground(TableColorChooser.getTextColor(ticket.getSide()));
		}
	}

	public void ticketAdded(TicketCollectionEvent event) { masterTableModel.addObject(event.getTicket()); }
	
	public void ticketListAdded(TicketCollectionEvent event) {
		masterTableModel.addAll(event.getTicketList());			
	}
		 
	public void ticketRemoved(TicketCollectionEvent event) { masterTableModel.removeObject(event.getTicket()); }
	
	public void ticketListRemoved(TicketCollectionEvent event) {	masterTableModel.removeAll(event.getTicketList());  }
	
	public void ticketListRemovedAll(TicketCollectionEvent event) { masterTableModel.removeAll();  }
	
	public void messagedBound(TicketCollectionEvent event) {}
	
	public void basketDeleted(BasketEvent event)
	{
		// The deleted baskets go into a hash set so that the per-row contains check stays cheap.
		HashSet basketsDeleted = new HashSet(Arrays.asList(event.getBaskets()));
		masterTableModel.removeAll(new AbstractTicketBlotter.BasketDeleter(basketsDeleted));
	}

	public static class BasketDeleter implements ITableRowDeleter
	{
		private Collection baskets;
		
		public BasketDeleter(Collection baskets)
		{
			this.baskets = baskets;
		}
		
		public boolean shouldDelete(Object obj)
		{
			// Every row must be a Ticket, or this cast fails.
			return baskets.contains(((Ticket)obj).getBasket());
		}
	}

	public Ticket[] getSelectedTickets()
	{ 
		List selections = getSelectedObjects();
		// The typed array store fails if any selected row is not a Ticket.
		return (Ticket[])selections.toArray(new Ticket[selections.size()]);
	}

	protected Set getSelectedSymbols() {
		List selections = getSelectedObjects();
		Set symbols = new HashSet();
		for (int i=0; i<selections.size(); i++)
			symbols.add(((Ticket)selections.get(i)).getSymbol());
		return symbols; 
	}

}
