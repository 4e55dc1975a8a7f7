/*
 * Displays tickets in a split-pane blotter whose master table model is fed from a
 * TicketCollection, and keeps the table in step with ticket add and remove events and with basket
 * deletions. The constructor registers the blotter as a listener on the collection and seeds the
 * model from it. Each event handler first re-posts itself to the Swing event dispatch thread when
 * called from another thread. On that thread it saves the selection, changes the model, then
 * restores the selection. Subclasses decide which tickets belong to given baskets or to the whole
 * view, and showTickets and handleShowAllTickets swap the model source and then re-sort or scroll.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.Ticket;
import com.brirador.neuron.client.ITableRowDeleter;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.neuron.gui.blotter.SplitPaneBlotter;
import com.brirador.utils.BasketDeleteEventListener;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.SwingUtilities;

public abstract class AbstractTicketBlotter extends SplitPaneBlotter
    implements BasketDeleteEventListener {

  public static final String VERSION = "20160302141024000";

  static {
    // Runs once, when the class is initialized, so the log records which VERSION string is loaded.
    Log.info(AbstractTicketBlotter.class.getName(), "static", "VERSION={0}", new Object [] {VERSION});
  }

  /**
   * showAllTickets indicates whether to display table rows from all tickets
   * or none.
   */
  protected boolean showAllTickets = true;

  /**
   * Row predicate for masterTableModel.removeAll: a row is dropped only if it is a Ticket whose
   * basket is in the set, so any non-ticket row is always kept.
   */
  protected static class BasketDeleter implements ITableRowDeleter {

    /**
     * Held by reference as passed in, not copied; lookups use the baskets' equals and hashCode.
     */
    private Set basketSet;

    public BasketDeleter(Set basketSet) {
      this.basketSet = basketSet;
    }

    public boolean shouldDelete(Object object) {
      if (!(object instanceof Ticket))
        return false;
      Ticket ticket = (Ticket) object;
      return basketSet.contains(ticket.getBasket());
    }
  }

  public AbstractTicketBlotter(TicketCollection ticketCollection) {
    this(ticketCollection, (GuiComponentPreferences) null);
  }

  public AbstractTicketBlotter(TicketCollection ticketCollection,
      GuiComponentPreferences pref) {

    super(pref);
    // Holding the collection's lock makes adding the listener and reading its current values one
    // step for any other code that also locks the collection.
    synchronized (ticketCollection) {

      ticketCollection.addListener(this);
      masterTableModel.setSource(ticketCollection.values());
    }
  }

  /**
   * getTickets.
   *
   * @param baskets list of <code>Basket</code> objects
   * @return list of <code>Ticket</code> objects
   */
  protected abstract List<Ticket> getTickets(List<Basket> baskets);

  /**
   * getAllTickets.
   *
   * @return list of <code>Ticket</code> objects
   */
  protected abstract List<Ticket> getAllTickets();

  /**
   * Baskets whose tickets are on show; this class only clears it (view reset) and removes from it
   * (basket deletion).
   */
  protected Vector<Basket> basketsDisplayed = new Vector<Basket>();


  /**
   * With the flag false the list stays empty, so the table is emptied; with it true every ticket
   * from getAllTickets is shown, and basketsDisplayed is cleared in both cases.
   */
  public void handleShowAllTickets(boolean showAllTicketsFlag) {
    showAllTickets = showAllTicketsFlag;
    List<Ticket> tickets = new ArrayList<Ticket>();
    if (showAllTickets) {
      tickets = getAllTickets();
    }
    basketsDisplayed.clear();
    handleTickets(tickets);
  }

  /**
   * While the table is scrolling it only jumps to the last row and skips sorting and regrouping.
   */
  protected void applySortAndGrouping() {
    if (isScrolling()) {
      scrollToLastRow();
    } else {
      sortTable(false, false);
      regroupTable();
    }
  }

  private void handleTickets(List<Ticket> tickets) {
    masterTableModel.setSource(tickets);
    applySortAndGrouping();
  }

  /**
   * A null result from getTickets leaves the table as it was, while an empty list clears it.
   */
  public void showTickets(List<Basket> selectedBaskets) {
    List<Ticket> tickets = getTickets(selectedBaskets);
    if (tickets == null) {
      return;
    }
    handleTickets(tickets);
  }

  /* (non-Javadoc)
   * @see com.brirador.utils.BasketDeleteEventListener#basketDeleted
   */
  public void basketDeleted(BasketEvent event) {
    // The event's basket array becomes a set, so duplicate baskets collapse and BasketDeleter can
    // test each row cheaply.
    Set basketSet = new HashSet(Arrays.asList(event.getBaskets()));
    removeFromMasterTableModel(new BasketDeleter(basketSet));
    // Runs on the calling thread at once, even when the model removal has been deferred to the
    // dispatch thread.
    basketsDisplayed.removeAll(basketSet);
  }

  /**
   * Off the dispatch thread this queues a call to itself, which then takes the else branch; the
   * selection is saved before and restored after, so removing rows does not lose the user's
   * choice.
   */
  protected void removeFromMasterTableModel(final BasketDeleter basketDeleter) {
    if (! EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          removeFromMasterTableModel(basketDeleter );
        }
      });
    } else {
      SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
      masterTableModel.removeAll(basketDeleter);
      setSelectedObjects(selectedRowInfo);
    }
  }

  /*
   * Return all selected tickets .
   */
  public Ticket[] getSelectedTickets() {
    List ticketList = getSelectedObjects();
    // Every selected row must be a Ticket, or toArray throws ArrayStoreException.
    return (Ticket[]) ticketList.toArray(new Ticket [0]);
  }

  /*
   * Return set of Strings.
   */
  protected Set getSelectedSymbols() {
    // Symbols of the selected tickets, each listed once; a non-ticket selection would fail the
    // cast.
    Set symbolSet = new HashSet();
    Iterator ticketIter = getSelectedObjects().iterator();
    while (ticketIter.hasNext()) {
      Ticket ticket = (Ticket) ticketIter.next();
      symbolSet.add(ticket.getSymbol());
    }
    return symbolSet;
  }


  /* (non-Javadoc)
   * @see com.brirador.neuron.gui.blotter.SplitPaneBlotter#setCellColors(java.lang.Object, java.awt.Component)
   */
  protected void setCellColors(Object o, Component component) {
    // Non-ticket rows keep their colors; the background follows basket status only when the
    // chooser returns a color, while the foreground is always set from the side.
    if (o instanceof Ticket) {
      Ticket ticket = (Ticket) o;
      Color color = TableColorChooser.getColor(ticket.getBasketStatus());
      if (color != null) {
        component.setBackground(color);
      }
      component.setForeground(TableColorChooser.getTextColor(ticket.getSide()));
    }
  }


  /**
   * Bound-message events change nothing in the table.
   */
  public void messagedBound(TicketCollectionEvent tce) {
  }

  public void ticketAdded(TicketCollectionEvent tce) {
    addToMasterTableModel(tce);
  }

  protected void addToMasterTableModel(final TicketCollectionEvent tce) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          addToMasterTableModel(tce);
        }
      });
    } else {
      SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
      masterTableModel.addObject(tce.getTicket());
      setSelectedObjects(selectedRowInfo);
    }
  }

  /**
   * SwingUtilities and EventQueue test for and post to the same dispatch thread, so this follows
   * the same pattern as the other handlers.
   */
  public void ticketListAdded(final TicketCollectionEvent tce) {
    if(!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          ticketListAdded(tce);
        }
      });
    } else {
      SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
      masterTableModel.addAll(tce.getTicketList());
      setSelectedObjects(selectedRowInfo);
    }
  }

  public void ticketRemoved(TicketCollectionEvent tce) {
    removeFromMasterTableModel(tce);
  }

  protected void removeFromMasterTableModel(final TicketCollectionEvent tce) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          removeFromMasterTableModel(tce);
        }
      });
    } else {
      SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
      masterTableModel.removeObject(tce.getTicket());
      setSelectedObjects(selectedRowInfo);
    }
  }

  public void ticketListRemoved(TicketCollectionEvent tce) {
    removeListFromMasterTableModel(tce);
  }

  protected void removeListFromMasterTableModel(final TicketCollectionEvent tce) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          removeListFromMasterTableModel(tce);
        }
      });
    } else {
      SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
      masterTableModel.removeAll(tce.getTicketList());
      setSelectedObjects(selectedRowInfo);
    }
  }

  /**
   * Empties the whole model, whatever tickets the event carries.
   */
  public void ticketListRemovedAll(final TicketCollectionEvent tce) {
    if (!EventQueue.isDispatchThread()) {
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          ticketListRemovedAll(tce);
        }
      });
    } else {
      SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
      masterTableModel.removeAll();
      setSelectedObjects(selectedRowInfo);
    }
  }

  /**
   * This class loads an AbstractTicketBlotter.
   */
  public static abstract class AbstractTicketBlotterComponent
      extends BlotterComponent {

    public AbstractTicketBlotterComponent(short objectType,String type,
        Class<?> blotterClass) {
      this(objectType,type, blotterClass,
          (GuiComponentPreferences) null);
    }

    public AbstractTicketBlotterComponent(short objectType,String type,
        Class<?> blotterClass,
        GuiComponentPreferences pref) {
      super(objectType,type, blotterClass, pref);

      // The blotter field is set by the superclass constructor, so the check runs after it exists;
      // setBottomComponent runs during construction, before any subclass field initializers.
      if (blotter instanceof AbstractTicketBlotter) {
        setBottomComponent();
      }
    }

    public AbstractTicketBlotterComponent(short objectType, String type,
        IBlotter blotter) {
      super(objectType,type, blotter);
      if (blotter instanceof AbstractTicketBlotter) {
        setBottomComponent();
      }
    }

    /**
     * Loads nothing here, since the blotter fills its own model from the TicketCollection passed
     * to it.
     */
    protected void loadData() {
    }

    /**
     * subclasses must implement this method!
     */
    protected abstract void setBottomComponent();

    protected void registerListeners() {
    }

    /**
     * Only delegates, so it removes whatever the superclass registered and nothing more.
     */
    protected void unregisterListeners() {
      super.unregisterListeners();
    }
  }
}
