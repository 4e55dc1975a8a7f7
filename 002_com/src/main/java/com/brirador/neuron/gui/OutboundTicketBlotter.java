/*
 * Swing blotter panel that lists outbound tickets and offers cancel, replace, status, fill, cross
 * and acknowledge actions on them. Ticket-collection callbacks and basketDeleted run on the Swing
 * event thread, reposting themselves there when needed. Each callback queues an EventHolder and
 * starts a timer. When the timer fires, it folds the whole queue into add, remove and
 * basket-delete sets, applies them to masterTableModel, and restores the selection. Rows come from
 * the whole ticket store when showAllTickets is set, otherwise only from tickets of baskets in
 * basketsDisplayed. The nested component class attaches the blotter and its OrderBlotter to the
 * basket event mediators and detaches them again.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketEventMediator;
import com.brirador.base.Quant;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.message.Execution;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.TicketMethods;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterAll_Filled;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterAll_Open;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterBuy_Orders;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterCross;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterMy_Trades;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterRejected;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterSell_Orders;
import com.brirador.neuron.filter.outboundticket.outboundticketfilterUnacknowledged;
import com.brirador.neuron.gui.blotter.CancelTicketEditor;
import com.brirador.neuron.gui.blotter.CancelTicketRenderer;
import com.brirador.neuron.gui.blotter.ReplaceTicketEditor;
import com.brirador.neuron.gui.blotter.ReplaceTicketRenderer;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.OutboundTicketPopupMenu;
import com.brirador.neuron.gui.prefs.GuiConfigManager;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.neuron.orders.CrossedOrders;
import com.brirador.neuron.orders.OutboundOrders;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.config.GUIConfiguration;

import java.awt.EventQueue;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.table.TableColumn;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.builder.ToStringBuilder;

public class OutboundTicketBlotter
  extends AbstractTicketBlotter
{
  private static final long serialVersionUID = 20160223174837000L;
  private static final String CLASS_NAME = OutboundTicketBlotter.class.getName();
  public static final String VERSION = "20160310113224001";
  /**
   * Display name, read once from the resource bundle in the static block below, falling back to
   * "Outbound Ticket" when the key is absent.
   */
  private static final String DEFAULT_BLOTTER_NAME;
  private static final String RESOURCE_KEY = "outboundticket";
  /**
   * The five toolbar buttons are reassigned on every getToolbarComponents call, and
   * actionPerformed matches event sources against them by identity.
   */
  private JButton fillButton;
  private JButton cancelButton;
  private JButton replaceButton;
  private JButton statusButton;
  private JButton showCrossesButton;
  /**
   * Kept in a field so showCrosses can start it even when the permanent filters are not
   * registered.
   */
  private ICustomFilter crossFilter;
  /**
   * Detail and order-action pane; status requests, manual fills and ticket detail display all go
   * through it.
   */
  private OrderBlotter orderBlotter;
  
  static
  {
    Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[] { "20160310113224001" });
    DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.outboundticket.name", "Outbound Ticket");
  }
  
  /**
   * Kinds of queued notification the batch timer knows how to fold; the payload type in
   * EventHolder depends on the kind.
   */
  private enum EventType
  {
    TICKET_ADDED,  TICKET_LIST_ADDED,  TICKET_REMOVED,  TICKET_LIST_REMOVED,  BASKET_DELETED;
    
    private EventType() {}
  }
  
  public OutboundTicketBlotter()
  {
    // Delegates with addBottomComponent false and null preferences.
    this(ZConnection.getTicketStore());
  }
  
  public OutboundTicketBlotter(GuiComponentPreferences pref)
  {
    this(ZConnection.getTicketStore(), false, pref);
  }
  
  public OutboundTicketBlotter(TicketCollection ticketCollection, boolean addBottomComponent, GuiComponentPreferences pref)
  {
    super(ticketCollection, pref);
    // The preference decides the row source for the life of this blotter: the whole ticket store,
    // or only tickets from baskets in basketsDisplayed.
    this.showAllTickets = GuiConfigManager.getInstance().isShowAllOutboundTickets();
    // Without show-all, the model starts empty and rows appear only once baskets are selected and
    // getTickets fills basketsDisplayed.
    if (!this.showAllTickets) {
      this.masterTableModel.removeAll();
    }
    // Created before the bottom-component choice so getOrderBlotter never returns null, even when
    // the pane is not shown.
    this.orderBlotter = new OrderBlotter();
    loadGroupedTableModelClass("OBTICKBLOT_GRPTBLMDL_CLASSNAME");
    // The detail pane is attached only when the caller asks for it and the configuration flag is
    // on; either one false leaves the bottom empty.
    if ((addBottomComponent) && (GUIConfiguration.isEnabled("outboundticket.messagedetailpane"))) {
      setBottomComponent(this.orderBlotter);
    } else {
      setBottomComponent(null);
    }
  }
  
  public OutboundTicketBlotter(TicketCollection ticketCollection)
  {
    this(ticketCollection, false, null);
  }
  
  public OutboundTicketBlotter(TicketCollection ticketCollection, boolean addBottomComponent)
  {
    this(ticketCollection, addBottomComponent, null);
  }
  
  public String getResourceBundleKey()
  {
    return "outboundticket";
  }
  
  public String getBlotterName()
  {
    return DEFAULT_BLOTTER_NAME;
  }
  
  public short getPTSDataType()
  {
    // Same value that OutboundTicketBlotterComponent passes to its superclass constructors.
    return 20;
  }
  
  public BlotterLayoutType getLayoutType()
  {
    return BlotterLayoutType.OUTBOUND_TICKET;
  }
  
  public OrderBlotter getOrderBlotter()
  {
    return this.orderBlotter;
  }
  
  protected AbstractAccessMethod[] getSpecificAccessMethods()
  {
    return TicketMethods.OUTBOUND_TICKET_BLOTTER_COLUMNS;
  }
  
  /**
   * Returns names of quick-action columns whose configuration flags are off. With both flags off,
   * the result holds two names: quick cancel, then quick replace. With both on, it is an empty
   * array.
   */
  protected String[] getPermanentlyHiddenColumns()
  {
    List<String> permanentlyHiddenList = new ArrayList();
    if (!GUIConfiguration.isEnabled("outboundticket.quick.cancel")) {
      permanentlyHiddenList.add(TicketMethods.QUICK_CANCEL.getColumnName());
    }
    if (!GUIConfiguration.isEnabled("outboundticket.quick.replace")) {
      permanentlyHiddenList.add(TicketMethods.QUICK_REPLACE.getColumnName());
    }
    String[] cols = new String[permanentlyHiddenList.size()];
    cols = permanentlyHiddenList.toArray(cols);
    return cols;
  }
  
  /**
   * The cross filter is always created, but it and the other filters are registered with their
   * keys only when the permanent-filters flag is on.
   */
  protected void loadPermanentFilters()
  {
    this.crossFilter = new outboundticketfilterCross();
    if (GUIConfiguration.isEnabled("outboundticket.permanentfilters"))
    {
      addPermanentFilter(this.crossFilter, "crosses");
      addPermanentFilter(new outboundticketfilterAll_Filled(), "all_filled");
      addPermanentFilter(new outboundticketfilterAll_Open(), "all_open");
      addPermanentFilter(new outboundticketfilterBuy_Orders(), "buy_orders");
      addPermanentFilter(new outboundticketfilterSell_Orders(), "sell_orders");
      addPermanentFilter(new outboundticketfilterRejected(), "rejected");
      addPermanentFilter(new outboundticketfilterUnacknowledged(), "unacknowledged");
      addPermanentFilter(new outboundticketfilterMy_Trades(), "my_trades");
    }
  }
  
  /**
   * All five buttons are created even when configuration leaves some out, so actionPerformed
   * compares against current objects. Status and the autofilter button are always included;
   * cancel, replace, admin override and crosses depend on flags.
   */
  public JComponent[] getToolbarComponents()
  {
    this.cancelButton = createToolbarButton("cancel");
    this.replaceButton = createToolbarButton("replace");
    this.fillButton = createToolbarButton("admin_override");
    this.statusButton = createToolbarButton("status");
    this.showCrossesButton = createToolbarButton("crosses");
    List compList = new ArrayList();
    if (isCancelSupported()) {
      compList.add(this.cancelButton);
    }
    if (isReplaceSupported()) {
      compList.add(this.replaceButton);
    }
    if (GUIConfiguration.isEnabled("outboundticket.popup.adminoverride")) {
      compList.add(this.fillButton);
    }
    compList.add(this.statusButton);
    if (GUIConfiguration.isEnabled("outboundticket.popup.showcrosses")) {
      compList.add(this.showCrossesButton);
    }
    compList.add(getAutofilterButton());
    return (JComponent[])compList.toArray(new JComponent[0]);
  }
  
  protected void addCellRenderers(FrozenColumnTable table)
  {
    // Base renderers come first; the quick columns below then replace renderer and editor on their
    // own columns.
    super.addCellRenderers(table);
    String columnName = TicketMethods.QUICK_CANCEL.getColumnName();
    TableColumn col = table.getColumn(columnName);
    // Each quick column is wired only when the table returns it, which lets
    // getPermanentlyHiddenColumns turn these controls off.
    if (col != null)
    {
      col.setPreferredWidth(92);
      CancelTicketRenderer cancelTicketRenderer = new CancelTicketRenderer(this);
      col.setCellRenderer(cancelTicketRenderer);
      this.cellRenderersList.add(cancelTicketRenderer);
      // A second renderer instance backs the editor, so the editing cell does not use the instance
      // that paints other rows; both instances are tracked in cellRenderersList.
      CancelTicketRenderer cancelTicketRenderer1 = new CancelTicketRenderer(this);
      col.setCellEditor(new CancelTicketEditor(cancelTicketRenderer1));
      this.cellRenderersList.add(cancelTicketRenderer1);
      // Registers the column with the model as a quick control column, as the replace column is
      // below.
      this.masterTableModel.addQuickControlColumn(columnName);
    }
    columnName = TicketMethods.QUICK_REPLACE.getColumnName();
    col = table.getColumn(columnName);
    if (col != null)
    {
      ReplaceTicketRenderer replaceTicketRenderer = new ReplaceTicketRenderer(this);
      // Width comes from the renderer's own component, unlike the fixed 92 used for the cancel
      // column.
      col.setPreferredWidth(replaceTicketRenderer.getComponentWidth());
      col.setCellRenderer(replaceTicketRenderer);
      this.cellRenderersList.add(replaceTicketRenderer);
      ReplaceTicketEditor replaceTicketEditor = new ReplaceTicketEditor(this);
      col.setCellEditor(replaceTicketEditor);
      this.cellEditorsList.add(replaceTicketEditor);
      this.masterTableModel.addQuickControlColumn(columnName);
    }
  }
  
  protected AbstractPopupMenu createPopupMenu()
  {
    return new OutboundTicketPopupMenu(this);
  }
  
  /**
   * Every selected ticket goes to the order blotter's detail view. Only a single selection is also
   * loaded into the order entry blotter; with two or more rows nothing is loaded there.
   */
  protected void rowDoubleClicked(List selected)
  {
    MainPTSFrame mainPtsFrame = MainPTSFrame.getInstance();
    getOrderBlotter().getZorbaGUI().showTickets(selected);
    if (selected.size() == 1) {
      mainPtsFrame.getOrderEntryBlotter().setTicket((Ticket)selected.get(0));
    }
  }
  
  /**
   * Routes toolbar clicks by source identity. The fill button leads to adminOverride, which
   * accepts exactly one ticket.
   */
  public void actionPerformed(ActionEvent e)
  {
    Object source = e.getSource();
    if (source == this.fillButton) {
      adminOverride(getSelectedTickets());
    } else if (source == this.cancelButton) {
      cancel();
    } else if (source == this.replaceButton) {
      replace();
    } else if (source == this.statusButton) {
      requestStatus(getSelectedTickets());
    } else if (source == this.showCrossesButton) {
      showCrosses();
    }
  }
  
  /**
   * Does nothing on an empty selection; otherwise shows the selected tickets in the detail pane
   * and opens the bottom panel at 0.33.
   */
  public void showDetails()
  {
    List tickets = getSelectedObjects();
    if (tickets.size() > 0)
    {
      getOrderBlotter().getZorbaGUI().showTickets(tickets);
      expandBottomPanel(0.33D);
    }
  }
  
  /**
   * Off the event thread the call reposts itself through invokeLater, so batchEvents and the timer
   * are only touched on the event thread. The four ticket callbacks and basketDeleted all follow
   * this pattern.
   */
  public void ticketAdded(final TicketCollectionEvent pEvent)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      // Payload is one Ticket; the timer casts it back according to the event type.
      getBatchEvents().add(new EventHolder(EventType.TICKET_ADDED, pEvent.getTicket()));
      
      startBatchTimer();
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          OutboundTicketBlotter.this.ticketAdded(pEvent);
        }
      });
    }
  }
  
  public void ticketListAdded(final TicketCollectionEvent pEvent)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      // Payload is a list of tickets, iterated during the flush.
      getBatchEvents().add(new EventHolder(EventType.TICKET_LIST_ADDED, pEvent.getTicketList()));
      
      startBatchTimer();
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          OutboundTicketBlotter.this.ticketListAdded(pEvent);
        }
      });
    }
  }
  
  public void ticketRemoved(final TicketCollectionEvent pEvent)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      getBatchEvents().add(new EventHolder(EventType.TICKET_REMOVED, pEvent.getTicket()));
      
      startBatchTimer();
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          OutboundTicketBlotter.this.ticketRemoved(pEvent);
        }
      });
    }
  }
  
  public void ticketListRemoved(final TicketCollectionEvent pEvent)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      getBatchEvents().add(new EventHolder(EventType.TICKET_LIST_REMOVED, pEvent.getTicketList()));
      
      startBatchTimer();
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          OutboundTicketBlotter.this.ticketListRemoved(pEvent);
        }
      });
    }
  }
  
  /**
   * Queue of pending notifications, appended to by the callbacks and emptied by the timer after
   * each flush.
   */
  private List<EventHolder> batchEvents = new ArrayList();
  /**
   * A javax.swing.Timer fires on the event thread, the same thread that appends events, so the
   * queue needs no locking. The delay is OUTBOUND_TICKET_REFRESH_PERIOD, default 1500 ms.
   */
  private Timer batchTimer = new Timer(PropertyFile.getInstance().getInteger("OUTBOUND_TICKET_REFRESH_PERIOD", 1500), new ActionListener()
  {
    // Folds the queued events in arrival order, so the last event for a ticket decides its fate.
    // An add then a remove of ticket T leaves T only in the remove set; a remove then an add
    // leaves T only in the add set.
    public void actionPerformed(ActionEvent pEvent)
    {
      String lMethodSignature = "actionPerformed(ActionEvent)";
      LinkedHashSet<Ticket> lTicketsToAdd = null;
      LinkedHashSet<Ticket> lTicketsToRemove = null;
      LinkedHashSet<Basket> lBasketsToDelete = null;
      List<OutboundTicketBlotter.EventHolder> lBatchEvents = OutboundTicketBlotter.this.getBatchEvents();
      for (OutboundTicketBlotter.EventHolder lEventHolder : lBatchEvents)
      {
        OutboundTicketBlotter.EventType lEventType = lEventHolder.getEventType();
        Ticket lTicket = null;
        switch (lEventType)
        {
        case TICKET_ADDED: 
          lTicket = (Ticket)lEventHolder.getEventObject();
          // Tickets outside the displayed baskets are ignored unless show-all is on. Sets are
          // created lazily, so a null set means nothing of that kind happened.
          if ((OutboundTicketBlotter.this.showAllTickets) || (OutboundTicketBlotter.this.basketsDisplayed.contains(lTicket.getBasket())))
          {
            if (lTicketsToAdd == null) {
              lTicketsToAdd = new LinkedHashSet();
            }
            lTicketsToAdd.add(lTicket);
            // A later add cancels an earlier pending remove of the same ticket.
            if (lTicketsToRemove != null) {
              lTicketsToRemove.remove(lTicket);
            }
          }
          break;
        
        case TICKET_LIST_ADDED: 
          for (Ticket t : (List<Ticket>)lEventHolder.getEventObject()) {
            if ((OutboundTicketBlotter.this.showAllTickets) || (OutboundTicketBlotter.this.basketsDisplayed.contains(t.getBasket())))
            {
              if (lTicketsToAdd == null) {
                lTicketsToAdd = new LinkedHashSet();
              }
              lTicketsToAdd.add(t);
              if (lTicketsToRemove != null) {
                lTicketsToRemove.remove(t);
              }
            }
          }
          break;
        
        case TICKET_REMOVED: 
          lTicket = (Ticket)lEventHolder.getEventObject();
          if ((OutboundTicketBlotter.this.showAllTickets) || (OutboundTicketBlotter.this.basketsDisplayed.contains(lTicket.getBasket())))
          {
            // A later remove cancels an earlier pending add of the same ticket.
            if (lTicketsToAdd != null) {
              lTicketsToAdd.remove(lTicket);
            }
            if (lTicketsToRemove == null) {
              lTicketsToRemove = new LinkedHashSet();
            }
            lTicketsToRemove.add(lTicket);
          }
          break;
        
        case TICKET_LIST_REMOVED: 
          for (Ticket t : (List<Ticket>)lEventHolder.getEventObject()) {
            if ((OutboundTicketBlotter.this.showAllTickets) || (OutboundTicketBlotter.this.basketsDisplayed.contains(t.getBasket())))
            {
              if (lTicketsToAdd != null) {
                lTicketsToAdd.remove(t);
              }
              if (lTicketsToRemove == null) {
                lTicketsToRemove = new LinkedHashSet();
              }
              lTicketsToRemove.add(t);
            }
          }
          break;
        
        // Payload is a Basket array. For each relevant basket, pending adds and removes of its
        // tickets are dropped, since the basket delete clears its rows anyway. The comparison uses
        // ObjectUtils.equals, which also copes with null baskets.
        case BASKET_DELETED: 
          for (Basket lBasket : (Basket[])lEventHolder.getEventObject())
          {
            if ((OutboundTicketBlotter.this.showAllTickets) || (OutboundTicketBlotter.this.basketsDisplayed.contains(lBasket)))
            {
              if (lBasketsToDelete == null) {
                lBasketsToDelete = new LinkedHashSet();
              }
              lBasketsToDelete.add(lBasket);
              if (lTicketsToAdd != null) {
                for (Iterator<Ticket> lIterator = lTicketsToAdd.iterator(); lIterator.hasNext();)
                {
                  Ticket t = lIterator.next();
                  if (ObjectUtils.equals(t.getBasket(), lBasket)) {
                    lIterator.remove();
                  }
                }
              }
              if (lTicketsToRemove != null) {
                for (Iterator<Ticket> lIterator = lTicketsToRemove.iterator(); lIterator.hasNext();)
                {
                  Ticket t = lIterator.next();
                  if (ObjectUtils.equals(t.getBasket(), lBasket)) {
                    lIterator.remove();
                  }
                }
              }
            }
          }
          break;
        
        // Unreachable with the five current kinds; logs an unexpected value instead of failing.
        default: 
          Log.warning(OutboundTicketBlotter.CLASS_NAME, "actionPerformed(ActionEvent)", "Unknown event type! eventType={0}", new Object[] { lEventType });
        }
      }
      // Cleared after folding so the next burst starts empty; the events from this burst are now
      // held only in the three sets.
      lBatchEvents.clear();
      boolean lDeletBasketsFlag = (lBasketsToDelete != null) && (!lBasketsToDelete.isEmpty());
      boolean lRemoveTicketsFlag = (lTicketsToRemove != null) && (!lTicketsToRemove.isEmpty());
      boolean lAddTicketsFlag = (lTicketsToAdd != null) && (!lTicketsToAdd.isEmpty());
      // The table is only touched when at least one set is non-empty, so a burst whose events all
      // cancel out causes no refresh.
      if ((lDeletBasketsFlag) || (lRemoveTicketsFlag) || (lAddTicketsFlag))
      {
        int lBasketDeleteSetCount = 0;
        int lTicketsToRemoveCount = 0;
        int lTicketsToAddCount = 0;
        // Selection is captured before any change and restored after, so a refresh does not lose
        // the user's selected rows.
        SelectedRowInfo lSelectedRowInfo = OutboundTicketBlotter.this.getSelectedRowInfo();
        // Order is removes, then basket deletes, then adds. Basket rows are removed through
        // BasketDeleter, and the baskets leave basketsDisplayed only at this point.
        if (lRemoveTicketsFlag)
        {
          lTicketsToRemoveCount = lTicketsToRemove.size();
          OutboundTicketBlotter.this.masterTableModel.removeAll(lTicketsToRemove);
        }
        if (lDeletBasketsFlag)
        {
          lBasketDeleteSetCount = lBasketsToDelete.size();
          OutboundTicketBlotter.this.removeFromMasterTableModel(new AbstractTicketBlotter.BasketDeleter(lBasketsToDelete));
          OutboundTicketBlotter.this.basketsDisplayed.removeAll(lBasketsToDelete);
        }
        if (lAddTicketsFlag)
        {
          lTicketsToAddCount = lTicketsToAdd.size();
          OutboundTicketBlotter.this.masterTableModel.addAll(lTicketsToAdd);
        }
        // Restores the selection captured before the changes.
        OutboundTicketBlotter.this.setSelectedObjects(lSelectedRowInfo);
        Log.notice(OutboundTicketBlotter.CLASS_NAME, "actionPerformed(ActionEvent)", "Refreshed {0} (outboundTicketBlotter). basketDeleteSetCount={1}, ticketsToRemoveCount={2}, ticketsToAddCount={3}", new Object[] { OutboundTicketBlotter.this
        
          .getDisplayName(), Integer.valueOf(lBasketDeleteSetCount), Integer.valueOf(lTicketsToRemoveCount), Integer.valueOf(lTicketsToAddCount) });
      }
      // Stopping after each flush makes the timer fire once per burst; the next callback restarts
      // it through startBatchTimer.
      OutboundTicketBlotter.this.getBatchTimer().stop();
    }
  });
  
  public int getMenuAlgorithmType()
  {
    return 9;
  }
  
  /**
   * Key is built from the resource bundle key, giving "outboundticket.popup.cancel";
   * isReplaceSupported uses its literal key.
   */
  public boolean isCancelSupported()
  {
    return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.cancel");
  }
  
  /**
   * Sums leaves quantity across the selection. With leaves 0 and 0 the sum is zero under
   * Quant.equals, and an error is shown. With 0 and 100, every selected ticket, including the one
   * with no leaves, is passed to the dialog with mode 0.
   */
  public void cancel()
  {
    Ticket[] tickets = getSelectedTickets();
    double leavesQty = 0.0D;
    if (tickets.length == 0)
    {
      ErrorMessages.showErrorByKey("outboundticket.no_tickets.cancel");
      return;
    }
    for (int loop = 0; loop < tickets.length; loop++) {
      leavesQty += tickets[loop].getLeavesQuantity();
    }
    if (Quant.equals(leavesQty, 0.0D))
    {
      ErrorMessages.showErrorByKey("abdetail.no_leaves.cancel");
      return;
    }
    OrderModificationPanel.showTicketDialog((short)0, tickets);
  }
  
  public boolean isReplaceSupported()
  {
    return GUIConfiguration.isEnabled("outboundticket.popup.replace");
  }
  
  /**
   * One ticket goes straight to the replace prompt; several tickets are validated first by
   * handleMultiTicketReplace.
   */
  public void replace()
  {
    Ticket[] tickets = getSelectedTickets();
    if (tickets.length == 0)
    {
      ErrorMessages.showErrorByKey("outboundticket.no_tickets.replace");
      return;
    }
    if (tickets.length > 1) {
      handleMultiTicketReplace(tickets);
    } else {
      ReplacingOrders.promptReplaceTicket(tickets[0]);
    }
  }
  
  /**
   * Each ticket is validated separately, and any exception's message is collected instead of
   * stopping the loop. Example: three tickets with one failing give two valid tickets and open the
   * dialog with mode 1. If only one passes, it gets the single-ticket prompt. If none pass, the
   * collected messages are shown as an error list.
   */
  private void handleMultiTicketReplace(Ticket[] tickets)
  {
    List<Ticket> validTickets = new ArrayList();
    List<String> errorMessages = new ArrayList();
    for (Ticket ticket : tickets) {
      try
      {
        ReplacingOrders.validateReplacement(ticket);
        
        validTickets.add(ticket);
      }
      catch (Exception e)
      {
        errorMessages.add(e.getMessage());
      }
    }
    if (!errorMessages.isEmpty()) {
      Log.notice(getClass().getName(), "handleMultiTicketReplace", "Following tickets were ignored - " + errorMessages);
    }
    if (validTickets.isEmpty()) {
      ErrorMessages.showErrorList(errorMessages, "Ticket(s) could not be replaced for the following reason(s):", "Errors replacing selected ticket(s)");
    } else if (validTickets.size() == 1) {
      ReplacingOrders.promptReplaceTicket(validTickets.get(0));
    } else {
      OrderModificationPanel.showTicketDialog((short)1, validTickets.toArray(new Ticket[validTickets.size()]));
    }
  }
  
  /**
   * Applies the cross filter, unhides hidden rows so no filtered ticket stays invisible, and
   * groups rows by symbol. Any failure is logged and shown.
   */
  public void showCrosses()
  {
    try
    {
      getFilter().startFiltering(this.crossFilter);
      showAllHiddenRows();
      groupByColumns(new String[] { TicketMethods.SYMBOL.getColumnName() });
    }
    catch (Exception e)
    {
      Log.error(getClass().getName(), "showCrosses", e);
      ErrorMessages.showErrorByKey("outboundticket.show_crosses", e);
    }
  }
  
  /**
   * Every ticket must have TargetSubID equal to CROSS, compared case-insensitively; a single
   * mismatch throws into the outer catch and shows the error before any dialog opens.
   */
  public void fillCrosses(final Ticket[] tickets)
  {
    if (tickets.length == 0)
    {
      ErrorMessages.showErrorByKey("outboundticket.no_tickets.fill_crosses");
      return;
    }
    try
    {
      int length = tickets.length;
      for (int i = 0; i < length; i++) {
        if (!"CROSS".equalsIgnoreCase(tickets[i].getTargetSubID())) {
          throw new Exception("Select tickets with TargetSubID = CROSS.");
        }
      }
      JPanel panel = new JPanel();
      panel.setLayout(new GridLayout(1, 2));
      panel.add(new JLabel("Fill at: "));
      // The index of the chosen entry becomes priceOption: Ask is 0 and PrClose is 5. The default
      // OrdPrx gives 4.
      String[] fillOptions = { "Ask", "Bid", "Last", "MidMkt", "OrdPrx", "PrClose" };
      final JComboBox fillOptionBox = new JComboBox(fillOptions);
      fillOptionBox.setSelectedItem("OrdPrx");
      panel.add(fillOptionBox);
      // Any result other than OK_OPTION returns here.
      if (JOptionPane.OK_OPTION != JOptionPane.showConfirmDialog(this, panel, "Fill Price", JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE)) {
        return;
      }
      final int priceOption = fillOptionBox.getSelectedIndex();
      // The fill runs on its own thread so the dialog's caller is not blocked. Its errors are
      // reported from that thread, not through the outer catch.
      new Thread()
      {
        public void run()
        {
          try
          {
            CrossedOrders.fillCrosses(tickets, priceOption, true);
          }
          catch (Exception e)
          {
            ErrorMessages.showErrorByKey("outboundticket.fill_crosses", e);
          }
        }
      }.start();
    }
    catch (Exception e)
    {
      Log.error(getClass().getName(), "fillCrosses", e);
      ErrorMessages.showErrorByKey("outboundticket.fill_crosses", e);
    }
  }
  
  /**
   * Unlike acknowledge and rejectCR, this calls OutboundOrders on the caller's thread.
   */
  public void rejectOrders(Ticket[] tickets)
  {
    if (tickets.length == 0)
    {
      ErrorMessages.showError("No tickets selected to reject.");
      return;
    }
    OutboundOrders.rejectOrders(tickets, true);
  }
  
  /**
   * Acknowledgement runs on a background thread. The number of failures fills the placeholder of
   * the error-list message, for example "2" when two tickets failed.
   */
  public void acknowledge(final Ticket[] tickets)
  {
    if (tickets.length == 0)
    {
      ErrorMessages.showErrorByKey("outboundticket.no_tickets.ack");
      return;
    }
    Thread thread = new Thread()
    {
      public void run()
      {
        List errorList = OutboundOrders.acknowledgeTickets(tickets, true);
        if (errorList.size() > 0)
        {
          Object[] replace = { Integer.toString(errorList.size()) };
          ErrorMessages.showErrorListByKey(errorList, "outboundticket.ack", replace);
        }
      }
    };
    thread.start();
  }
  
  public void requestStatus(Ticket[] tickets)
  {
    if (tickets.length == 0)
    {
      ErrorMessages.showErrorByKey("outboundticket.no_tickets.status");
      return;
    }
    getOrderBlotter().promptOrderStatus(tickets, this);
  }
  
  public void adminOverride(Ticket[] tickets)
  {
    if (tickets.length == 1) {
      try
      {
        getOrderBlotter().addManualFill(tickets[0]);
      }
      catch (Exception e)
      {
        Log.error(getClass().getName(), "adminOverride", e);
        ErrorMessages.showErrorByKey("outboundticket.override", e);
      }
    } else {
      ErrorMessages.showError("Please select a single ticket to override/fill.");
    }
  }
  
  /**
   * Builds a cancel Execution for each ticket whose status is none of the four listed codes, marks
   * it with SenderCompID "PAPER" and the ticket's target comp as SenderSubID, then applies each to
   * its ticket. Returns true when nothing throws, including when every ticket was skipped. On a
   * failure it returns false, and executions already applied stay applied.
   */
  public boolean manualCancel(Ticket[] tickets, boolean isAsync)
  {
    ArrayList execList = new ArrayList();
    // tickets matching execList by index, since closed tickets are skipped
    ArrayList cancelTickets = new ArrayList();
    for (int i = 0; i < tickets.length; i++)
    {
      Ticket ticket = tickets[i];
      if ((!ticket.getStatus().equals("4")) && (!ticket.getStatus().equals("2")) && (!ticket.getStatus().equals("8")) && (!ticket.getStatus().equals("C")))
      {
        Execution exec = ticket.createCancel();
        exec.SenderCompID = "PAPER";
        exec.SenderSubID = ticket.getTargetCompID();
        execList.add(exec);
        cancelTickets.add(ticket);
      }
    }
    try
    {
      if (execList.size() > 0) {
        for (int loop = 0; loop < execList.size(); loop++)
        {
          Ticket ticket = (Ticket)cancelTickets.get(loop);
          ticket.execute((Execution)execList.get(loop), true);
        }
      }
      return true;
    }
    catch (Throwable e)
    {
      Log.error("Ticket", "manualFill", "Error in sending manual cancel confimation", e);
    }
    return false;
  }
  
  /**
   * Same background-thread and error-count pattern as acknowledge, using the reject_cr message
   * key.
   */
  public void rejectCR(final Ticket[] tickets)
  {
    if (tickets.length == 0)
    {
      ErrorMessages.showErrorByKey("outboundticket.no_tickets.reject_cr");
      return;
    }
    Thread thread = new Thread()
    {
      public void run()
      {
        List errorList = OutboundOrders.rejectCancelReplaces(tickets, true);
        if (errorList.size() > 0)
        {
          Object[] replace = { Integer.toString(errorList.size()) };
          ErrorMessages.showErrorListByKey(errorList, "outboundticket.reject_cr", replace);
        }
      }
    };
    thread.start();
  }
  
  /**
   * Off the event thread, invokeAndWait blocks the caller until the modal error dialog is closed;
   * any exception from that hand-off is ignored.
   */
  private void setMessage(Object obj)
  {
    if (!EventQueue.isDispatchThread())
    {
      try
      {
        EventQueue.invokeAndWait(new Runnable()
        {
          public void run()
          {
            OutboundTicketBlotter.this.setMessage(obj);
          }
        });
      }
      catch (Throwable e) {}
      return;
    }
    JOptionPane.showMessageDialog(this, obj, "Error", JOptionPane.ERROR_MESSAGE);
  }
  
  public boolean isFillAtSupported()
  {
    return true;
  }
  
  /**
   * Opens the fill dialog only when at least one ticket is an open order. Null, empty or fully
   * closed input shows a message instead. All given tickets, open or not, are passed to the panel.
   */
  public void fillAt(Ticket[] tickets)
  {
    if (!isTicketsToFill(tickets))
    {
      setMessage("No orders to fill.");
      return;
    }
    FillAtPanel fillAtPanel = new FillAtPanel();
    fillAtPanel.setObjectType(4);
    fillAtPanel.setObjects(tickets);
    fillAtPanel.showDialog(MainPTSFrame.getInstance(), "Fill At");
  }
  
  /**
   * Stops at the first open order; false for null or empty arrays.
   */
  private boolean isTicketsToFill(Ticket[] tickets)
  {
    boolean rv = false;
    if (tickets != null) {
      for(int i = 0; i < tickets.length; i++) {
        if (tickets[i].isOpenOrder())
        {
          rv = true;
          break;
        }
      }
    }
    return rv;
  }
  
  public int getBlotterLayoutType()
  {
    return 12;
  }
  
  /**
   * Component wrapper that builds or wraps an OutboundTicketBlotter with data type 20 and connects
   * it to the basket event mediators.
   */
  public static class OutboundTicketBlotterComponent
    extends AbstractTicketBlotter.AbstractTicketBlotterComponent
  {
    public static String GUI_COMPONENT_TYPE_TYPE = "Outbound Ticket Blotter";
    
    public OutboundTicketBlotterComponent()
    {
      this((GuiComponentPreferences)null);
    }
    
    public OutboundTicketBlotterComponent(GuiComponentPreferences pref)
    {
      super((short)20, GUI_COMPONENT_TYPE_TYPE, OutboundTicketBlotter.class, pref);
    }
    
    public OutboundTicketBlotterComponent(IBlotter blotter)
    {
      super((short)20, GUI_COMPONENT_TYPE_TYPE, blotter);
    }
    
    /**
     * Left empty: rows come from the blotter's own filtering and the batched ticket events.
     */
    protected void loadData() {}
    
    /**
     * Registers the blotter and its OrderBlotter with both the index and the tradeable basket
     * mediators, so each receives outbound basket-delete events from either source.
     */
    protected void registerListeners()
    {
      List<BasketEventMediator> eventMediators = new ArrayList();
      OutboundTicketBlotter outboundTickBlotter = (OutboundTicketBlotter)this.blotter;
      BasketEventMediator indexBasketMediator = MainPTSFrame.getInstance().getIndexBasketMediator();
      BasketEventMediator tradeableBasketMediator = MainPTSFrame.getInstance().getTradeableBasketMediator();
      eventMediators.add(indexBasketMediator);
      eventMediators.add(tradeableBasketMediator);
      for (BasketEventMediator eventMediator : eventMediators)
      {
        eventMediator.addOutboundBDEL(outboundTickBlotter);
        eventMediator.addOutboundBDEL(outboundTickBlotter.getOrderBlotter());
      }
    }
    
    /**
     * Reverses registerListeners after the superclass cleanup. It also detaches the order blotter
     * and removes the blotter from the ticket store while holding the store's lock.
     */
    protected void unregisterListeners()
    {
      super.unregisterListeners();
      List<BasketEventMediator> eventMediators = new ArrayList();
      OutboundTicketBlotter obTicketBlotter = (OutboundTicketBlotter)this.blotter;
      obTicketBlotter.getOrderBlotter().unRegisterListener();
      synchronized (ZConnection.getTicketStore())
      {
        ZConnection.getTicketStore().removeListener(obTicketBlotter);
      }
      BasketEventMediator indexBasketMediator = MainPTSFrame.getInstance().getIndexBasketMediator();
      BasketEventMediator tradeableBasketMediator = MainPTSFrame.getInstance().getTradeableBasketMediator();
      eventMediators.add(indexBasketMediator);
      eventMediators.add(tradeableBasketMediator);
      for (BasketEventMediator eventMediator : eventMediators)
      {
        eventMediator.removeOutboundBDEL(obTicketBlotter);
        eventMediator.removeOutboundBDEL(obTicketBlotter.getOrderBlotter());
      }
    }
    
    /**
     * The OrderBlotter's parent is always set to the main frame; the detail pane is attached only
     * when its configuration flag is on.
     */
    protected void setBottomComponent()
    {
      OutboundTicketBlotter obTicketBlotter = (OutboundTicketBlotter)this.blotter;
      obTicketBlotter.getOrderBlotter().setParent(MainPTSFrame.getInstance());
      if (GUIConfiguration.isEnabled("outboundticket.messagedetailpane")) {
        obTicketBlotter.setBottomComponent(obTicketBlotter.getOrderBlotter());
      } else {
        obTicketBlotter.setBottomComponent(null);
      }
    }
  }
  
  /**
   * Rebuilds basketsDisplayed from the selection while holding the basket store's lock. A basket
   * counts only if the store still has its ID; otherwise its tickets are left out and it is not
   * marked as displayed. Tickets are gathered wave by wave.
   */
  protected List<Ticket> getTickets(List<Basket> selectedBaskets)
  {
    List<Ticket> tickets = new ArrayList();
    this.basketsDisplayed.clear();
    Iterator<Basket> basketIter = selectedBaskets.iterator();
    BasketCollection basketCollection = ZConnection.getBasketStore();
    synchronized (basketCollection)
    {
      while (basketIter.hasNext())
      {
        Basket basket = basketIter.next();
        if (basketCollection.get(basket.getID()) != null)
        {
          Iterator<Wave> waveIter = basket.getWaves().iterator();
          while (waveIter.hasNext())
          {
            Wave wave = waveIter.next();
            tickets.addAll(wave.getTickets());
          }
          this.basketsDisplayed.add(basket);
        }
      }
    }
    return tickets;
  }
  
  /**
   * Resets the model's source: the store's values under its lock in show-all mode, otherwise the
   * tickets of displayed baskets still present in the basket store. Sort and grouping are
   * reapplied afterwards.
   */
  protected void applyPrimaryFilter()
  {
    if (this.showAllTickets)
    {
      TicketCollection outboundColl = ZConnection.getTicketStore();
      synchronized (outboundColl)
      {
        this.masterTableModel.setSource(outboundColl.values());
      }
    }
    else
    {
      List<Ticket> tickets = new ArrayList();
      BasketCollection basketCollection = ZConnection.getBasketStore();
      synchronized (basketCollection)
      {
        for (int i = 0; i < this.basketsDisplayed.size(); i++)
        {
          Basket basket = this.basketsDisplayed.get(i);
          if (basketCollection.get(basket.getID()) != null) {
            tickets.addAll(basket.getTickets());
          }
        }
      }
      this.masterTableModel.setSource(tickets);
    }
    applySortAndGrouping();
  }
  
  /**
   * Copies the store's values while holding its lock, so callers can iterate the snapshot without
   * holding the lock.
   */
  protected List<Ticket> getAllTickets()
  {
    List<Ticket> returnValue = null;
    TicketCollection tc = ZConnection.getTicketStore();
    synchronized (tc)
    {
      returnValue = new ArrayList(tc.values());
    }
    return returnValue;
  }
  
  public String toString()
  {
    return new ToStringBuilder(this).appendSuper(super.toString()).append("batchEvents", this.batchEvents).append("batchTimer", this.batchTimer).toString();
  }
  
  protected Timer getBatchTimer()
  {
    return this.batchTimer;
  }
  
  protected void setBatchTimer(Timer pBatchTimer)
  {
    this.batchTimer = pBatchTimer;
  }
  
  /**
   * Payload is the event's basket array, unpacked as Basket[] when the timer folds the queue.
   */
  public void basketDeleted(final BasketEvent pEvent)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      getBatchEvents().add(new EventHolder(EventType.BASKET_DELETED, pEvent.getBaskets()));
      
      startBatchTimer();
    }
    else
    {
      SwingUtilities.invokeLater(new Runnable()
      {
        public void run()
        {
          OutboundTicketBlotter.this.basketDeleted(pEvent);
        }
      });
    }
  }
  
  /**
   * Starts only if idle, so the first event of a burst sets the flush time and later events do not
   * push it back. With 1500 ms, events at 0, 1000 and 1400 ms are handled in one flush near 1500
   * ms; an event at 1600 ms starts a new cycle.
   */
  protected void startBatchTimer()
  {
    Timer lBatchTimer = getBatchTimer();
    if (!lBatchTimer.isRunning()) {
      lBatchTimer.start();
    }
  }
  
  /**
   * Pairs a queued event kind with its payload: a Ticket, a List of tickets or a Basket array,
   * depending on the kind.
   */
  private static class EventHolder
  {
    private OutboundTicketBlotter.EventType eventType;
    private Object eventObject;
    
    public EventHolder(OutboundTicketBlotter.EventType pEventType, Object pEventObject)
    {
      this.eventType = pEventType;
      this.eventObject = pEventObject;
    }
    
    protected OutboundTicketBlotter.EventType getEventType()
    {
      return this.eventType;
    }
    
    protected void setEventType(OutboundTicketBlotter.EventType pEventType)
    {
      this.eventType = pEventType;
    }
    
    protected Object getEventObject()
    {
      return this.eventObject;
    }
    
    protected void setEventObject(Object pEventObject)
    {
      this.eventObject = pEventObject;
    }
    
    public String toString()
    {
      return new ToStringBuilder(this).appendSuper(super.toString()).append("eventType", this.eventType).append("eventObject", this.eventObject).toString();
    }
  }
  
  protected List<EventHolder> getBatchEvents()
  {
    return this.batchEvents;
  }
}
