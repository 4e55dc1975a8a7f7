/*
 * Links a level-2 quote table to the order-entry blotter. It follows at most one outbound ticket,
 * keeps the table's symbol in step with that ticket, and turns table selections into values on the
 * blotter's order panel. The constructor builds the table and listens to it only when the quote
 * adapter reports level-2 data, so level2Table can stay null. It registers with the ticket store
 * in every case, and removeListeners undoes that. The followed ticket is kept only as an ID and
 * looked up in the store on each use, and the store's removal callbacks clear it.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Ticket;
import com.brirador.base.TicketContainer;
import com.brirador.neuron.gui.Level2Table;
import com.brirador.neuron.gui.event.Level2TableEvent;
import com.brirador.neuron.gui.event.Level2TableListener;
import com.brirador.neuron.gui.preferences.PreferenceNode;
import com.brirador.sahara.communicator.AbstractConnection;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteBook;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.utils.Level2QuoteUtilities;
import com.brirador.utils.Log;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComponent;

public class Level2Manager
        implements Level2TableListener, TicketCollectionListener
{

    private static final String CLASS_NAME = "Level2Manager";
    private static final String VERSION = "20070611161247000";
    static
    {
        if (Log.getLogLevel().intValue() <= 2)
            Log.info("Level2Manager", "static", "VERSION={0}", new String[]
                {
                    "20070611161247000"
                });
    }
    private static final String _IN = ">";
    private static final String _OUT = "<";
    public static final String KEY_MY_ORDER = "MyOrder";
    public static final String KEY_TICKET = "Ticket";
    /**
     * Static, so every instance shares it; each constructor that finds level-2 data replaces it.
     */
    private static ILevel2QuoteAdapter l2Adapter;
    private Level2Table level2Table;
    private OrderEntryBlotter orderEntryBlotter;
    /**
     * ID of the followed ticket, or null when no ticket is followed.
     */
    private String ticketID = null;









    /**
     * A failure while setting up level 2 is logged and not rethrown, which leaves level2Table
     * null; getLevel2Component and getPreferenceNode then return null.
     */
    public Level2Manager(OrderEntryBlotter oeBlotter)
    {
        orderEntryBlotter = oeBlotter;
        QuoteManager quoteMgr = QuoteManager.getInstance();
        if (quoteMgr.getQuoteAdapter().hasLevel2Data())
        {
            try
            {
                setLevel2Adapter(quoteMgr.getQuoteAdapter().getLevel2QuoteAdapter());
                level2Table = new Level2Table(oeBlotter.getUniqueId());
                level2Table.addLevel2TableListener(this);
            }
            catch (Exception e)
            {
                Log.logException(5, e);
            }
        }
        // Starts with no followed ticket before the store listener is added.
        setTicket((Ticket) null);
        AbstractConnection.getTicketStore().addListener(this);
    }

    public static synchronized void setLevel2Adapter(ILevel2QuoteAdapter adapter)
    {
        l2Adapter = adapter;
    }

    public boolean hasLevel2()
    {
        return QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data();
    }

    public JComponent getLevel2Component()
    {
        return level2Table;
    }

    private BlotterOrderPanel getOrderPanel()
    {
        return orderEntryBlotter.getBlotterOrderPanel();
    }

    /**
     * Returns null when no adapter has been set or the followed ticket cannot be resolved;
     * otherwise it fetches the book for the ticket's symbol and returns the list of the given
     * type.
     */
    public OrderedQuoteList getOrderedQuoteList(int type)
    {
        if (l2Adapter == null)
            return null;
        Ticket ticket = getTicket();
        if (ticket == null)
            return null;
        String symbol = ticket.getSymbol();
        OrderedQuoteBook quoteBook = l2Adapter.getQuoteBook(symbol);
        return quoteBook.getQuoteList(type);
    }

    /**
     * Switching to a symbol other than the followed ticket's drops the ticket, so the table and
     * the ticket never show different symbols. When setTicket calls this, the symbols match and
     * the new ticket is kept.
     */
    void setSymbol(String symbol)
    {
        if (level2Table != null)
            level2Table.setSymbol(symbol);
        Ticket ticket = getTicket();
        if ((ticket != null) && (!ticket.getSymbol().equals(symbol)))
            setTicket((Ticket) null);
    }

    /**
     * Only outbound tickets are accepted. A non-outbound ticket returns without touching
     * ticketID; a null ticket clears it. An accepted ticket also pushes its symbol to the table
     * through setSymbol.
     */
    void setTicket(Ticket ticket)
    {
        if ((ticket != null) && (!ticket.isOutbound()))
            return;
        if (ticket != null)
        {
            ticketID = ticket.getID();
            setSymbol(ticket.getSymbol());
        }
        else
            ticketID = null;
    }

    /**
     * Acts only when the container holds exactly one ticket; an empty container or several tickets
     * leave the followed ticket unchanged.
     */
    void setTicket(TicketContainer tc)
    {
        List ticketList = tc.getTickets();
        if (ticketList.size() == 1)
            setTicket((Ticket) ticketList.get(0));
    }

    /**
     * Looks the ID up in the store on every call, so the result follows the store's current
     * contents rather than a cached object.
     */
    private Ticket getTicket()
    {
        return ZConnection.getTicketStore().get(ticketID);
    }

    public PreferenceNode getPreferenceNode()
    {
        if (level2Table != null)
            return level2Table.getPreferenceNode();
        return null;
    }

    public void ticketAdded(TicketCollectionEvent tce)
    {
    }

    public void ticketListAdded(TicketCollectionEvent tce)
    {
    }

    public void messagedBound(TicketCollectionEvent e)
    {
    }

    /**
     * The followed ticket is cleared only when the removed ticket equals it. equals is called on
     * the event's ticket, so no ticket being followed is fine here.
     */
    public void ticketRemoved(TicketCollectionEvent tce)
    {
        if (tce.getTicket().equals(getTicket()))
            setTicket((Ticket) null);
    }

    /**
     * Compares each removed ticket with the followed one; any match clears it.
     */
    public void ticketListRemoved(TicketCollectionEvent tce)
    {
        Iterator tickets = tce.getTicketList().iterator();
        while (tickets.hasNext())
            if (tickets.next().equals(getTicket()))
                setTicket((Ticket) null);
    }


    /**
     * Reduces the selected quotes to a summary and inserts it into the order panel as a bean. SIZE
     * sets only the quantity. PRICE sets the limit price from the summary's high, and also sets
     * the order type to "Limit" when the active pane's limit spinner is disabled. Any other type
     * sets both quantity and price.
     */
    @Override
    public void selectionChanged(Level2TableEvent pLevel2TableEvent)
    {
        String lFunctionName = "selectionChanged(Level2TableEvent)";
        if (Log.getLogLevel().intValue() < 1)
            Log.debug("Level2Manager", "selectionChanged(Level2TableEvent)", ">");


        if (Log.getLogLevel().intValue() <= 1)
            Log.debug("Level2Manager", "selectionChanged(Level2TableEvent)", "[pLevel2TableEvent]={0}", new Object[]
                {
                    Arrays.asList(new Object[]
                        {
                            pLevel2TableEvent
                        })
                });
        try
        {
            BlotterOrderPanel lBlotterOrderPanel = getOrderPanel();
            Level2Quote[] lLevel2Quotes = pLevel2TableEvent.getLevel2Quotes();
            // Only the summary's quantity and high are used below.
            Level2QuoteUtilities.QuoteSummary summary = Level2QuoteUtilities.getSummary("", lLevel2Quotes);
            Level2TableEvent.Type type = pLevel2TableEvent.getType();
            MappedBean bean = new MappedBean();
            if (Level2TableEvent.Type.SIZE == type)
                bean.setOrderQuantity(new Double(summary.quantity));
            else if (Level2TableEvent.Type.PRICE == type)
            {
                bean.setLimitPrice(new Double(summary.high));
                if (!lBlotterOrderPanel.orderPaneGroup.getActiveOrderPane().limitPriceSpinner.isEnabled())
                    bean.setOrderType("Limit");
            }
            else
            {
                bean.setOrderQuantity(new Double(summary.quantity));
                bean.setLimitPrice(new Double(summary.high));
            }
            lBlotterOrderPanel.insertBean(bean);
            // Only a single selected quote can change the panel's ticket, and only when that quote
            // carries one under the "Ticket" key; a multi-quote selection fills fields only.
            if (lLevel2Quotes.length == 1)
            {
                Ticket lTicket = (Ticket) lLevel2Quotes[0].getObject("Ticket");
                if (lTicket != null)
                    lBlotterOrderPanel.setTicket(lTicket);
            }
        }
        catch (RuntimeException e)
        {
            if (Log.getLogLevel().intValue() <= 4)
                Log.warning("Level2Manager", "selectionChanged(Level2TableEvent)", "got {0}! {1}", new Object[]
                    {
                        e.getClass(), e.getMessage()
                    });
            // Runtime exceptions and errors are logged as warnings and rethrown unchanged; the
            // finally block still writes the exit trace.
            throw e;
        }
        catch (Error e)
        {
            if (Log.getLogLevel().intValue() <= 4)
                Log.warning("Level2Manager", "selectionChanged(Level2TableEvent)", "got {0}! {1}", new Object[]
                    {
                        e.getClass(), e.getMessage()
                    });
            throw e;
        }
        finally
        {
            if (Log.getLogLevel().intValue() < 1)
                Log.debug("Level2Manager", "selectionChanged(Level2TableEvent)", "<");
        }
    }



    /**
     * Detaches only from the ticket store; the table listener added in the constructor remains.
     */
    public void removeListeners()
    {
        AbstractConnection.getTicketStore().removeListener(this);
    }
}
