/*
 * Shows inbound tickets in a Swing table fed from two sources: change events from the inbound
 * ticket store, and Inbox listener callbacks for staged orders. Tickets from the Inbox are first
 * buffered in batchTickets, with their IDs recorded in ticketIDSet. A java.util.Timer then
 * periodically hands the buffer to the event thread, which adds it to masterTableModel, restores
 * the selection and refreshes the staged tab count. Store events skip tickets whose ID is already
 * in ticketIDSet, and every removal path keeps that set in step. The nested component wires
 * basket-delete listeners and, on unregister, detaches everything and cancels the timer.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.BasketEventMediator;
import com.brirador.base.StagingMessage;
import com.brirador.base.Ticket;
import com.brirador.message.Message;
import com.brirador.message.OrderCancel;
import com.brirador.message.OrderReplace;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.TicketMethods;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterAll_Filled;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterAll_Open;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterBuy_Orders;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterCanceled;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterMy_Trades;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterPending_CR;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterRejected;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterSell_Orders;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterStaged;
import com.brirador.neuron.filter.inboundticket.inboundticketfilterUnacknowledged;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.InboundTicketPopupMenu;
import com.brirador.neuron.orders.InboundOrders;
import com.brirador.neuron.orders.StagedOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.ICustomFilter;
import com.brirador.utils.Inbox;
import com.brirador.utils.InboxEvent;
import com.brirador.utils.InboxMessageListener;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollection;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.config.GUIConfiguration;

import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * The blotter which maintains an inbox of inbound tickets.
 * Also contains a ticket blotter to show details of the selected message.
 *
 * A batch timer is used to manage the process of adding tickets to the table.
 * Tickets are only added periodically - as set by the property
 * INBOUND_TICKET_REFRESH_PERIOD
 */
public class InboundTicketBlotter extends AbstractTicketBlotter implements InboxMessageListener {

    private static final String DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.inboundticket.name", "Inbound Ticket");
    private static final String RESOURCE_KEY = "inboundticket";
    private final static String REFRESH_PERIOD = "INBOUND_TICKET_REFRESH_PERIOD";
    /**
     * Refresh interval in milliseconds passed to Timer.schedule. It is read once in the main
     * constructor from INBOUND_TICKET_REFRESH_PERIOD and defaults to 1500 when the property is
     * absent.
     */
    private long PERIOD;
    /**
     * Created lazily by the first orderAdded call. It is cancelled and reset to null in
     * unregisterListeners, so a later orderAdded builds a fresh timer instead of scheduling on a
     * cancelled one.
     */
    private Timer batchTimer;
    /**
     * Tickets received from the Inbox but not yet in the table. The list is synchronized because
     * the Inbox callback thread appends to it while the event thread drains it in processBatch.
     */
    private Collection batchTickets = Collections.synchronizedList(new ArrayList());
    /**
     * Replaced by a new button on each getToolbarComponents call, so actionPerformed only
     * recognises clicks on the most recently created fill button.
     */
    private JButton fillButton;
    private String stagingTabName;
    private ICustomFilter pendingCrFilter;
    private ICustomFilter stagedFilter;
    private String pendingCrFilterName,  stagingFilterName;
    /**
     * IDs of tickets taken from the Inbox. ticketAdded and ticketListAdded consult it so a ticket
     * that also arrives as a store event is not added to the table twice.
     */
    private Set<String> ticketIDSet = Collections.synchronizedSet(new HashSet<String>());
    private TicketBlotter ticketBlotter;

    public InboundTicketBlotter() {
        this(ZConnection.getInboundTicketStore());
    }

    public InboundTicketBlotter(GuiComponentPreferences pref) {
        this(ZConnection.getInboundTicketStore(), false, pref);
    }

    /**
     * The other constructors all delegate here. The first two pass ZConnection's inbound ticket
     * store, and the collection-only forms pass no preferences.
     */
    public InboundTicketBlotter(TicketCollection ticketCollection, boolean addBottomComponent, GuiComponentPreferences pref) {
        super(ticketCollection, pref);
        ticketBlotter = new TicketBlotter();
        // Must be set before any orderAdded call can start the timer, since startTimerTask
        // schedules with this period.
        PERIOD = PropertyFile.getInstance().getInteger(REFRESH_PERIOD, 1500);
        initializeFlashingTab(pendingCrFilterName);
        initializeFlashingTab(stagingFilterName);
        // Once registered, Inbox callbacks may arrive on other threads, which is why the batch
        // collections are synchronized.
        Inbox.getInstance().addListener(this);
        loadGroupedTableModelClass("INBDTICKBLOT_GRPTBLMDL_CLASSNAME");
        // The detail pane is shown only when the caller asks for it and the configuration enables
        // it; otherwise the bottom component is cleared.
        if (addBottomComponent && GUIConfiguration.isEnabled("inboundticket.messagedetailpane")) {
            setBottomComponent(ticketBlotter);
        } else {
            setBottomComponent(null);
        }
        // Seeds the table with whatever the Inbox already holds, so staged tickets present before
        // this blotter existed still appear.
        addStagedInboundTickets();
    }

    /**
     * Adds all tickets in store to the staged tab of the inbound ticket blotter.
     */
    private void addStagedInboundTickets() {
        // Goes through the same batch path as live Inbox additions, so these tickets are also
        // recorded in ticketIDSet. processBatch is called at once instead of waiting for the
        // timer, which may not have been created yet.
        Ticket[] staged = Inbox.getInstance().getTickets();
        Collection stagedTickets = Arrays.asList(staged);
        addToBatch(stagedTickets);
        processBatch();

    }

    public InboundTicketBlotter(TicketCollection ticketCollection) {
        this(ticketCollection, false);
    }

    public InboundTicketBlotter(TicketCollection ticketCollection, boolean addBottomComponent) {
        this(ticketCollection, addBottomComponent, null);
    }

    /**
     * Get the key used to access the resource bundle to identify this class
     */
    public String getResourceBundleKey() {
        return RESOURCE_KEY;
    }

    /**
     * Get the base name of this blotter.
     */
    public String getBlotterName() {
        return DEFAULT_BLOTTER_NAME;
    }

    /* ---------------------------------------------------------------------
     * IBlotter interface
     * --------------------------------------------------------------------- */
    /**
     * Get the PTS data type associated with the inbound ticket blotter.
     */
    public short getPTSDataType() {
        // Same value the nested component passes as its data type in both of its constructors.
        return 21;
    }

    public BlotterLayoutType getLayoutType() {
        return BlotterLayoutType.INBOUND_TICKET;
    }

    public TicketBlotter getTicketBlotter() {
        return ticketBlotter;
    }

    /* ---------------------------------------------------------------------
     * AbstractTicketBlotter interface
     * --------------------------------------------------------------------- */
    protected AbstractAccessMethod[] getSpecificAccessMethods() {
        return TicketMethods.INBOUND_TICKET_BLOTTER_COLUMNS;
    }

    public int getMenuAlgorithmType() {
        return 10;
    }

    // Adds permanent filters to the blotter
    protected void loadPermanentFilters() {
        // The staged and pending CR filter names are kept in fields even when permanent filters
        // are disabled. updateStagingTab and flashFilterTab look up tabs by these names.
        stagingTabName = resourceBundleUtility.getName("filtertabs.staged");
        stagedFilter = new inboundticketfilterStaged();
        stagingFilterName = FilterUtility.getFilterName(stagedFilter);
        pendingCrFilter = new inboundticketfilterPending_CR();
        pendingCrFilterName = FilterUtility.getFilterName(pendingCrFilter);

        // With the configuration flag off, no permanent filter tabs are added at all, including
        // staged and pending CR.
        if (GUIConfiguration.isEnabled("inboundticket.permanentfilters")) {
            addPermanentFilter(stagedFilter, "staged");
            addPermanentFilter(pendingCrFilter, "pending_cr");
            addPermanentFilter(new inboundticketfilterAll_Filled(), "all_filled");
            addPermanentFilter(new inboundticketfilterAll_Open(), "all_open");
            addPermanentFilter(new inboundticketfilterCanceled(), "canceled");
            addPermanentFilter(new inboundticketfilterBuy_Orders(), "buy_orders");
            addPermanentFilter(new inboundticketfilterSell_Orders(), "sell_orders");
            addPermanentFilter(new inboundticketfilterRejected(), "rejected");
            addPermanentFilter(new inboundticketfilterUnacknowledged(), "unacknowledged");
            addPermanentFilter(new inboundticketfilterMy_Trades(), "my_trades");
        }
    }

    protected void addToolbarButtons() {
    }

    /**
     * Returns either one or two components. The fill button is included only when the fill popup
     * option is enabled, and the autofilter button is always last.
     */
    public JComponent[] getToolbarComponents() {
        fillButton = createToolbarButton("fill");
        List compList = new ArrayList();
        if (GUIConfiguration.isEnabled("inboundticket.popup.fill")) {
            compList.add(fillButton);
        }
        compList.add(getAutofilterButton());
        return (JComponent[]) compList.toArray(new JComponent[]{});
    }

    protected AbstractPopupMenu createPopupMenu() {
        return new InboundTicketPopupMenu(this);
    }

    /**
     * Every selected ticket is shown in the detail blotter. Only a single selection is also loaded
     * into the order entry blotter, so selecting two tickets updates the detail pane and leaves
     * order entry unchanged.
     */
    protected void rowDoubleClicked(List selected) {
        MainPTSFrame mainPtsFrame = MainPTSFrame.getInstance();
        ticketBlotter.showTickets(selected);

        if (selected.size() != 1) {
            return;
        }

        Ticket ticket = (Ticket) selected.get(0);
        mainPtsFrame.getOrderEntryBlotter().setTicket(ticket);
    }

    // Responds to button clicks
    public void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (source == fillButton) {
            fill(getSelectedTickets());
        }
    }

    // ---------------------------------------------------------------------
    // Action Handling
    // ---------------------------------------------------------------------
    /**
     * Shows the ticket blotter for a selected ticket
     */
    public void showDetails() {
        // An empty selection does nothing. Otherwise the bottom panel is expanded to 0.33 of the
        // split so the detail blotter becomes visible.
        List ticketList = getSelectedObjects();
        if (ticketList.size() > 0) {
            ticketBlotter.showTickets(ticketList);
            expandBottomPanel(0.33);
        }
    }

    /**
     * Overrides super method.
     * Switches the pending CR tab to flash if a cancel/replace has bound.
     */
    public void messagedBound(TicketCollectionEvent tce) {
        // The superclass handling runs first. Only OrderCancel and OrderReplace messages then
        // flash the pending CR tab; other bound messages flash nothing here.
        super.messagedBound(tce);
        Message message = tce.getMessage();
        if (message instanceof OrderCancel || message instanceof OrderReplace) {
            flashFilterTab(pendingCrFilterName);
        }
    }

    /* ---------------------------------------------------------------------
     * InboxMessageListener interface
     * --------------------------------------------------------------------- */
    /**
     * Adds an event to the batch timer.
     * The periodicity of the timer is set by INBOUND_TICKET_REFRESH_PERIOD.
     */
    public void orderAdded(final InboxEvent event) {
        // The timer is first started by the first Inbox addition rather than by the constructor.
        // The task runs immediately and then every PERIOD milliseconds.
        if (batchTimer == null) {
            batchTimer = new java.util.Timer();
            startTimerTask();
        }
        Collection col = event.getCollection();
        addToBatch(col);
    }

    /**
     * Adds a collection of tickets to the batch timer.
     */
    private void addToBatch(Collection col) {
        // The whole collection goes into the batch first, then each element's ID is recorded.
        // Every element must be a Ticket, or the cast fails after the batch has already grown.
        batchTickets.addAll(col);
        Iterator ite = col.iterator();
        while (ite.hasNext()) {
            ticketIDSet.add(((Ticket) ite.next()).getID());
        }
    }

    /**
     * Starts the timer task which processes batched inbound tickets and adds
     * to the list.
     */
    private void startTimerTask() {
        // The task runs on the Timer's own thread and only checks the batch size. The real table
        // change is handed to the event thread by processBatch.
        TimerTask batchTimerTask = new TimerTask() {

            public void run() {
                try {
                    if (batchTickets.size() > 0) { // If there are tickets waiting to be added, add them.
                        processBatch();
                    }

                } catch (Throwable th) {
                    Log.error("InboundTicketBlotter", "startTimerTask", "Error trying to add ticket to blotter.", th);
                }
            }
        };
        batchTimer.schedule(batchTimerTask, 0, PERIOD);
    }

    /**
     * Removes the tickets of the event from the batch and the table,
     * unless a basket was created from them.
     */
    public void orderRemoved(final InboxEvent event) {
        // Table model and selection changes must happen on the event thread, so a call from any
        // other thread re-posts itself there and returns.
        if (!EventQueue.isDispatchThread()) {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    orderRemoved(event);
                }
            });
        } else {
            // When the removal comes from building a basket, the tickets stay in the batch, the ID
            // set and the table; only the staged count is refreshed.
            if (!event.isBasketCreated()) {
                Log.notice("InboundTicketBlotter", "orderRemoved", "Tickets:" + event.getCollection().size());
                // Dropping the tickets from the pending batch first stops a later timer run from
                // re-adding rows that are being removed here.
                batchTickets.removeAll(event.getCollection());
                Iterator ite = event.getCollection().iterator();

                while (ite.hasNext()) {
                    ticketIDSet.remove(((Ticket) ite.next()).getID());
                }

                // The selection is captured before the rows are removed and restored afterwards,
                // so the user's other selected rows survive the model change.
                SelectedRowInfo selectedRowInfo = getSelectedRowInfo();

                masterTableModel.removeAll(event.getCollection());

                setSelectedObjects(selectedRowInfo);
                updateStagingTab();
                // Also clears the removed tickets from the embedded detail blotter, so it stops
                // showing orders that have left the table.
                ticketBlotter.removeTickets(new ArrayList(event.getCollection()));
            } else {
                updateStagingTab();
            }
        }
    }

    /**
     * Passes message bound events on to the embedded ticket blotter.
     */
    public void messageBound(final InboxEvent event) {
        // Passes the event to the embedded blotter directly on the event thread, or queues it
        // there from any other thread.
        if (EventQueue.isDispatchThread()) {
            ticketBlotter.messageBound(event);
        } else {
            EventQueue.invokeLater(new Runnable() {

                public void run() {
                    ticketBlotter.messageBound(event);
                }
            });
        }
    }


    /* ---------------------------------------------------------------------
     * Batch handling methods
     * --------------------------------------------------------------------- */
    /**
     * Adds the contents of the batch to the blotter and clears the list.
     */
    private void processBatch() {
        try {
            // The body runs later on the event thread, so a caller such as the timer thread
            // returns before any rows are added.
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    // Locking the synchronized list's own monitor blocks concurrent addAll and
                    // removeAll calls from other threads. No ticket can then arrive between
                    // copying the batch into the model and clearing it, where it would be lost.
                    synchronized (batchTickets) {
                        int size = batchTickets.size();
                        if (size > 0) { // If there are orders waiting to be added, add them.
                            Log.notice("InboundTicketBlotter", "processBatch", "Tickets:" + size);
                            SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
                            masterTableModel.addAll(batchTickets);
                            setSelectedObjects(selectedRowInfo);
                            batchTickets.clear();
                        }
                    }
                    // The staged count and tab flash happen on every run, even when the batch was
                    // already empty by the time this ran on the event thread.
                    updateStagingTab();
                    flashFilterTab(stagingFilterName);
                }
            });
        } catch (Exception ee) {
            Log.error("InboundTicketBlotter", "processBatch", ee);
        }
    }

    /**
     * Changes the name on the staged tab to include the number of staged tickets.
     */
    private void updateStagingTab() {
        // The count comes from the Inbox, not the table. With a tab name of "Staged" and four
        // Inbox tickets, the tab reads "Staged (4)".
        renameFilterTab(stagingFilterName, stagingTabName + " (" + Inbox.getInstance().getNumberOfTickets() + ")");
    }

    public void rejectOrders(Ticket[] tickets) {
        // An empty selection shows a keyed error instead of calling InboundOrders. The same check
        // opens each action method below.
        if (tickets.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.reject_order");
            return;
        }

        InboundOrders.rejectOrders(tickets, true);
    }

    /**
     * Rejects Replaces and Cancels for one or more selected tickets
     */
    public void rejectCR(Ticket[] tickets) {
        if (tickets.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.reject_cr");
            return;
        }

        InboundOrders.rejectCancelReplaces(tickets, true);
    }

    /**
     * Acknowledges one or more selected tickets
     */
    public void acknowledge(final Ticket[] tickets) {
        if (tickets.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.ack");
            return;
        }

        // The acknowledgement runs on a new thread so the event thread is not blocked. Failures
        // are collected and reported together; with three failed tickets, the string "3" is
        // substituted into the message.
        Thread thread = new Thread() {

            public void run() {
                List errorList = InboundOrders.acknowledgeTickets(tickets, true);
                if (errorList.size() > 0) {
                    Object[] replace = {Integer.toString(errorList.size())};
                    ErrorMessages.showErrorListByKey(errorList, "inboundticket.ack", replace);
                }
            }
        };
        thread.start();
    }

    /**
     * Sends an order status response for one or more selected tickets
     */
    public void sendOrderStatusResponse(final Ticket[] tickets) {
        if (tickets.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.status");
            return;
        }

        // Same pattern as acknowledge: background thread, then one error list whose size fills the
        // message placeholder.
        Thread thread = new Thread() {

            public void run() {
                List errorList = InboundOrders.sendOrderStatusResponse(tickets, true);
                if (errorList.size() > 0) {
                    Object[] replace = {Integer.toString(errorList.size())};
                    ErrorMessages.showErrorListByKey(errorList, "inboundticket.status", replace);
                }
            }
        };
        thread.start();
    }

    /**
     * Accepts Cancels for one or more selected tickets
     */
    public void acceptCancel(final Ticket[] tickets) {
        if (tickets.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.cancel");
            return;
        }

        // Runs the cancel acceptance off the event thread and reports any failures as one list
        // with their count.
        Thread thread = new Thread() {

            public void run() {
                List errorList = InboundOrders.cancelTickets(tickets, true);
                if (errorList.size() > 0) {
                    Object[] replace = {Integer.toString(errorList.size())};
                    ErrorMessages.showErrorListByKey(errorList, "inboundticket.cancel", replace);
                }
            }
        };
        thread.start();
    }

    /**
     * Accepts Replaces for one or more selected tickets
     */
    public void acceptReplace(final Ticket[] tickets) {
        if (tickets.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.replace");
            return;
        }

        // Runs the replace acceptance off the event thread and reports any failures as one list
        // with their count.
        Thread thread = new Thread() {

            public void run() {
                List errorList = InboundOrders.replaceTickets(tickets, true);
                if (errorList.size() > 0) {
                    Object[] replace = {Integer.toString(errorList.size())};
                    ErrorMessages.showErrorListByKey(errorList, "inboundticket.replace", replace);
                }
            }
        };
        thread.start();
    }

    /**
     * Fills a single ticket.
     */
    public void fill(Ticket ticket) {
        try {
            // Any exception from the manual fill is logged and shown to the user rather than
            // propagated to the caller.
            TicketBlotter.addManualFill(ticket, "1");

        } catch (Exception e) {
            Log.error(getClass().getName(), "fill", e);
            ErrorMessages.showErrorByKey("inboundticket.fill", e);
        }
    }

    /**
     * Fills an array of tickets.
     *
     * It is actually only possible to fill a single ticket.
     */
    public void fill(Ticket tickets[]) {
        // Zero or several selected tickets both produce the single-ticket error, and nothing is
        // filled.
        if (tickets.length != 1){
            ErrorMessages.showErrorByKey("inboundticket.single_ticket.fill");
            return;
        }
        fill(tickets[0]);
    }

    /**
     * Delete staged tickets.
     */
    public void deleteStagedOrders(Ticket[] tickets) {
        List idList = new ArrayList();
        // Only staged tickets are collected. From three selected tickets of which two are staged,
        // two IDs are sent, and the unstaged one is silently skipped.
        for(int i = 0; i < tickets.length; i ++){
            if (tickets[i].isStaged()){
                idList.add(tickets[i].getID());
            }
        }

        final String[] ticketIDs = (String[]) idList.toArray(new String[idList.size()]);
        if (ticketIDs.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.delete_staged");
            return;
        }
        // The Inbox deletion runs on a new thread. The resulting removals come back through
        // orderRemoved, which then updates the table on the event thread.
        Thread thread = new Thread() {

            public void run() {
                try {
                    Inbox.getInstance().deleteOrders(ticketIDs);
                } catch (Exception e) {
                    Log.error(getClass().getName(), "deleteStagedOrders", e);
                    ErrorMessages.showErrorByKey("inboundticket.delete_staged", e);
                }
            }
        };
        thread.start();
    }

    /**
     * Creates a basket for one or more staged orders
     */
    public void createBasket(Ticket[] tickets) {
        // Unstaged tickets are dropped first, so a selection with no staged tickets gets the error
        // instead of an empty basket.
        StagingMessage messages[] = getStagingMessages(tickets);
        if (messages.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.create_basket");
            return;
        }

        try {
            // Basket creation runs on the calling thread; failures are logged and shown with the
            // exception.
            StagedOrders.createBasket(messages);

        } catch (Exception e) {
            Log.error(getClass().getName(), "createBasket", e);
            ErrorMessages.showErrorByKey("inboundticket.create_basket", e);
        }
    }

    /**
     * Adds staged orders to an existing basket
     */
    public void addToBasket(Ticket[] tickets) {
        // As with createBasket, only staged tickets are converted before being added to an
        // existing basket.
        StagingMessage messages[] = getStagingMessages(tickets);
        if (messages.length == 0) {
            ErrorMessages.showErrorByKey("inboundticket.no_tickets.add_basket");
            return;
        }

        try {
            StagedOrders.addToBasket(messages);

        } catch (Exception e) {
            Log.error(getClass().getName(), "addToBasket", e);
            ErrorMessages.showErrorByKey("inboundticket.add_basket", e);
        }
    }

    /**
     * Overrides super method.

     * Deletes orders from the batch tickets queue if they belong to a deleted
     * basket.
     *
     */
    public void basketDeleted(BasketEvent event) {
        // Wrapping the baskets in a HashSet drops duplicate entries in the event before their
        // tickets are processed.
        Set basketSet = new HashSet(Arrays.asList(event.getBaskets()));
        Iterator iter = basketSet.iterator();

        while (iter.hasNext()) {
            Basket basket = (Basket) iter.next();
            List inboundTickets = basket.getInboundTicketsAsList();
            // Each deleted basket's inbound tickets are removed from the pending batch and the ID
            // set before the superclass handles the event. This stops the timer from adding them
            // and lets later store events for them through.
            batchTickets.removeAll(inboundTickets);
            Iterator ticketIter = inboundTickets.iterator();

            while (ticketIter.hasNext()) {
                ticketIDSet.remove(((Ticket) ticketIter.next()).getID());
            }
        }
        super.basketDeleted(event);

    }

    /**
     * Retrieves an array of staging messages from an array of tickets.
     *
     * An array is returned as this is the parameter required for creating or adding orders to baskets.
     */
    private StagingMessage[] getStagingMessages(Ticket[] tickets) {
        List messages = new ArrayList();
        // Only staged tickets become staging messages, each built from the ticket's order. The
        // result can be empty, and both basket methods treat that as an error.
        for (int i = 0; i < tickets.length; i++) {
            if (tickets[i].isStaged()) {
                StagingMessage m = new StagingMessage(tickets[i].getOrder());

                if (m != null) {
                    messages.add(m);
                }
            }
        }
        return (StagingMessage[]) messages.toArray(new StagingMessage[]{});
    }

    /* ---------------------------------------------------------------------
     * ITicketCollectionSubscriber interface
     * --------------------------------------------------------------------- */
    public int getBlotterLayoutType() {
        return 13;
    }

    /**
     * Adds the ticket to the table if it is not already contained.
     */
    public void ticketAdded(TicketCollectionEvent tce) {
        // Tickets already taken from the Inbox are skipped, so one ticket seen by both sources
        // gives one row.
        if (!ticketIDSet.contains(tce.getTicket().getID())) {
            addToMasterTableModel(tce);
        }
    }

    /**
     * @see #ticketAdded(TicketCollectionEvent)
     */
    public void ticketListAdded(TicketCollectionEvent tce) {
        // Only the first ticket's ID is checked. If it is known, the whole list is skipped;
        // otherwise the whole list is added on the event thread with the selection preserved.
        if (tce.getTicketList().size() > 0) {
            Ticket ticket = (Ticket) tce.getTicketList().get(0);
            if (!ticketIDSet.contains(ticket.getID())) {

                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
                        masterTableModel.addAll(tce.getTicketList());
                        setSelectedObjects(selectedRowInfo);
                    }
                });
            }
        }
    }

    public void ticketRemoved(TicketCollectionEvent tce) {
        // The ID is removed from the set as well as the table, so the same ticket can be added
        // again if it reappears.
        ticketIDSet.remove(tce.getTicket().getID());
        removeFromMasterTableModel(tce);
    }

    public void ticketListRemoved(TicketCollectionEvent tce) {
        Iterator ite = tce.getTicketList().iterator();
        while (ite.hasNext()) {
            ticketIDSet.remove(((Ticket) ite.next()).getID());
        }
        removeListFromMasterTableModel(tce);
    }

    public void ticketListRemovedAll(TicketCollectionEvent tce) {
        // Clearing the ID set when the whole collection is emptied means later store events are no
        // longer filtered against old Inbox tickets.
        ticketIDSet.clear();
        super.ticketListRemovedAll(tce);
    }

    /**
     * Builds and wires an InboundTicketBlotter for the GUI framework, using data type 21 to match
     * getPTSDataType.
     */
    public static class InboundTicketBlotterComponent extends AbstractTicketBlotter.AbstractTicketBlotterComponent {

        public static String GUI_COMPONENT_TYPE_TYPE = "Inbound Ticket Blotter";

        public InboundTicketBlotterComponent() {
            this((GuiComponentPreferences) null);
        }

        public InboundTicketBlotterComponent(GuiComponentPreferences pref) {
            super((short) 21, GUI_COMPONENT_TYPE_TYPE, InboundTicketBlotter.class, pref);
        }

        public InboundTicketBlotterComponent(IBlotter blotter) {
            super((short) 21, GUI_COMPONENT_TYPE_TYPE, blotter);
        }

        protected void loadData() {
        // No loading occurs
        }

        /**
         * Uses the configuration flag alone, unlike the blotter constructor, which also needs
         * addBottomComponent to be true.
         */
        protected void setBottomComponent() {
            InboundTicketBlotter ibTicketBlotter = (InboundTicketBlotter) blotter;
            if (GUIConfiguration.isEnabled("inboundticket.messagedetailpane")) {
                ibTicketBlotter.setBottomComponent(ibTicketBlotter.getTicketBlotter());
            } else {
                ibTicketBlotter.setBottomComponent(null);
            }
        }

        /**
         * Registers the blotter and its ticket blotter for inbound basket delete events
         * on the index and tradeable basket mediators.
         */
        protected void registerListeners() {
            List<BasketEventMediator> eventMediators = new ArrayList<BasketEventMediator>();

            InboundTicketBlotter inboundTickBlotter = (InboundTicketBlotter) blotter;
            BasketEventMediator indexBasketMediator = MainPTSFrame.getInstance().getIndexBasketMediator();
            BasketEventMediator tradeableBasketMediator = MainPTSFrame.getInstance().getTradeableBasketMediator();
            eventMediators.add(indexBasketMediator);
            eventMediators.add(tradeableBasketMediator);


            // Both the blotter and its embedded ticket blotter are registered with each mediator,
            // so both react to deleted baskets.
            for (BasketEventMediator eventMediator : eventMediators) {
                eventMediator.addInboundBDEL(inboundTickBlotter);
                eventMediator.addInboundBDEL(inboundTickBlotter.getTicketBlotter());
            }
        }

        protected void unregisterListeners() {
            super.unregisterListeners();
            List<BasketEventMediator> eventMediators = new ArrayList<BasketEventMediator>();
            InboundTicketBlotter ticketBlotter = (InboundTicketBlotter) blotter;
            // Detaches the embedded blotter, then the store and Inbox listeners. The store removal
            // holds the store's monitor, as other code touching the store does.
            ticketBlotter.getTicketBlotter().unRegisterListener();

            synchronized (ZConnection.getInboundTicketStore()) {
                ZConnection.getInboundTicketStore().removeListener(ticketBlotter);
            }

            Inbox.getInstance().removeListener(ticketBlotter);
            // The batch timer is created again by orderAdded if the blotter receives orders later.
            if (ticketBlotter.batchTimer != null) {
                ticketBlotter.batchTimer.cancel();
                ticketBlotter.batchTimer = null;
            }

            BasketEventMediator indexBasketMediator = MainPTSFrame.getInstance().getIndexBasketMediator();
            BasketEventMediator tradeableBasketMediator = MainPTSFrame.getInstance().getTradeableBasketMediator();
            eventMediators.add(indexBasketMediator);
            eventMediators.add(tradeableBasketMediator);

            // Mirrors registerListeners, removing both listeners from the same two mediators.
            for (BasketEventMediator eventMediator : eventMediators) {
                eventMediator.removeInboundBDEL(ticketBlotter);
                eventMediator.removeInboundBDEL(ticketBlotter.getTicketBlotter());
            }
        }
    }

    protected List<Ticket> getTickets(List<Basket> selectedBaskets) {
        return null;
    }

    /**
     * Reloads the table from the inbound ticket store, then re-adds the staged tickets.
     */
    protected void applyPrimaryFilter() {
        // Holds the store's monitor while its values are read, so no concurrent store change
        // alters them mid-copy.
        TicketCollection collection = ZConnection.getInboundTicketStore();
        synchronized (collection) {
            masterTableModel.setSource(collection.values());
        }
        // Setting the source replaces the table contents with store tickets only, so the Inbox
        // tickets are queued again through the batch path to restore the staged rows.
        addStagedInboundTickets();
        applySortAndGrouping();
    }

    protected List<Ticket> getAllTickets() {
        return null;
    }
}
