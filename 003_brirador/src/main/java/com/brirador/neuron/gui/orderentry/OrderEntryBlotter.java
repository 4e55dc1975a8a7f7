/*
 * Blotter with a small quote table of the three most recently selected symbols, and the order
 * entry form below it, under a Level 2 frame when the feed supports Level 2. Basket, wave, symbol
 * and ticket selections fan out to the order entry frame and the Level 2 frame. The recent-symbol
 * list is shared with the table model under the list's own lock. Each symbol in the list is
 * subscribed through one lazily started QuoteQueue. Quote events refresh the matching table row
 * and are forwarded to the order entry frame.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Basket;
import com.brirador.base.OrderData;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveData;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.QuoteMethods;
import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.blotter.SplitPaneBlotter;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.BasicPopupMenu;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.TickerListener;
import com.brirador.utils.Log;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.QuoteQueue;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.SplitPaneUtilities;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JSplitPane;

/**
 * The blotter which encloses the order entry and level 2 frames.
 */
public class OrderEntryBlotter extends SplitPaneBlotter implements TickerListener
{
    public OrderEntryBlotter()
    {
        super();
        orderEntryFrame = new OrderEntryFrame(this);
        JComponent bottom = orderEntryFrame.getPanel();
        // If building the Level 2 frame throws, the exception is logged, the order entry panel
        // alone becomes the bottom component, and level2Frame stays null.
        if (QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data())
        {
            try
            {
                level2Frame = new Level2OrderFrame(this);
                JSplitPane splitPane = SplitPaneUtilities.createStandardSplitPane(JSplitPane.VERTICAL_SPLIT, true);
                splitPane.setTopComponent(level2Frame.getPanel());
                splitPane.setBottomComponent(orderEntryFrame.getPanel());
                bottom = splitPane;
            }
            catch (Exception e)
            {
                Log.logException(5, e);
            }
        }
        else
        {
            // Without Level 2 data, the frame held by the order entry frame, if any, receives
            // symbol and ticket updates.
            level2Frame = orderEntryFrame.getLevel2Frame();
        }
        LayoutUtilities.addTitledBorder(getCenterComponent(), "Level 1");
        setBottomComponent(bottom);
        updateSummaryPanel();
        orderEntryFrame.restorDefaultProfile();
    }

    public boolean isSummaryPanelSupported()
    {
        return true;
    }

    public void setSummaryText(JLabel labelToSummarize)
    {
        if (orderEntryFrame != null)
        {
            orderEntryFrame.setSummaryText(labelToSummarize);
        }
    }

    public String getBlotterName()
    {
        return BLOTTER_NAME;
    }

    public short getPTSDataType()
    {
        return 23;
    }

    public int getBlotterLayoutType()
    {
        return 17;
    }

    public String getResourceBundleKey()
    {
        return "orderentry";
    }

    protected void addToolbarButtons() {}

    public void actionPerformed(ActionEvent e) {}

    protected AbstractAccessMethod[] getAbstractAccessMethods()
    {
        return QuoteMethods.QUOTE_COLUMNS;
    }

    public void setBasket(Basket basket)
    {
        if (basket == null)
            return;
        orderEntryFrame.setBasket(basket);
    }

    public void setSymbol(AbstractSymbolStatus symbol)
    {
        if (symbol == null)
            return;
        // The basket is applied before the symbol. The Level 2 frame then receives the whole
        // status and changes its ticket only when the status holds exactly one.
        setBasket(symbol.getBasket());
        setSymbol(symbol.getSymbol());
        if (level2Frame != null)
        {
            level2Frame.setTicket(symbol);
        }
    }

    public void setWave(Wave wave)
    {
        if (wave == null)
            return;
        List symbols = wave.getStatusSymbols();
        // A wave with a single symbol is treated as selecting that symbol; otherwise only its
        // basket is applied.
        if (symbols.size() == 1)
        {
            setSymbol((WaveSymbolStatus)symbols.get(0));
        }
        else
        {
            setBasket(wave.getBasket());
        }
    }

    public void setTicket(Ticket ticket)
    {
        if (ticket == null)
            return;
        // The symbol is set first, which can clear a Level 2 ticket for another symbol, before the
        // new ticket is handed over.
        setSymbol(ticket.getSymbol());
        setBasket(ticket.getBasket());
        if (level2Frame != null)
        {
            level2Frame.setTicket(ticket);
        }
    }

    public void setFields(OrderData order, WaveData wave)
    {
        orderEntryFrame.setFields(order, wave);
        // wave must be non-null; only its first symbol is selected.
        String[] symbols = wave.getSymbols();
        if (symbols != null)
        {
            if (symbols.length > 0)
                setSymbol(symbols[0]);
        }
    }

    public void setSymbol(String symbol)
    {
        if (symbol == null || symbol.length() == 0)
            return;

        synchronized (symbols)
        {
            orderEntryFrame.setSymbol(symbol);

            Quote quote = QuoteProvider.getQuote(symbol);
            // Removal relies on Quote equality, so a repeated symbol moves to the front. Example:
            // [B, C, D] with "C" becomes [C, B, D], and a new "E" gives [E, C, B, D], after which
            // D is dropped and unsubscribed.
            symbols.remove(quote);
            symbols.addFirst(quote);

            // keep only the three most recent symbols subscribed
            while (symbols.size() > 3)
            {
                unregisterQuoteEvent(((Quote)symbols.removeLast()).getSymbol());
            }
            registerQuoteEvent(symbol);
            masterTableModel.setSource(symbols);
        }

        if (level2Frame != null)
            level2Frame.setSymbol(symbol);
    }

    private void refreshQuotesInTableModel()
    {
        // Each stored quote is replaced by a fresh one from QuoteProvider, keeping the order. This
        // runs when the blotter is shown, after subscriptions were dropped while it was hidden.
        LinkedList temp = new LinkedList();
        synchronized (symbols)
        {
            for (int i = 0; i < symbols.size(); i++)
                temp.add(QuoteProvider.getQuote(((Quote)symbols.get(i)).getSymbol()));

            symbols.clear();
            symbols.addAll(temp);
            masterTableModel.setSource(symbols);
        }
    }

    /**
     * Overridden so we can (un)register the quote events for all symbols when the blotter is shown or hidden.
     */
    protected void makeVisible(boolean newSetting)
    {
        super.makeVisible(newSetting);
        // Holding the list's lock keeps setSymbol from changing the list while every symbol is
        // subscribed or unsubscribed.
        synchronized (symbols)
        {
            for (int i = 0; i < symbols.size(); i++)
            {
                String symbol = ((Quote)symbols.get(i)).getSymbol();
                if (newSetting)
                    registerQuoteEvent(symbol);
                else
                    unregisterQuoteEvent(symbol);
            }

            if (newSetting)
            {
                refreshQuotesInTableModel();
            }
        }
    }

    /**
     * A single QuoteQueue is created and started on first use and then serves every symbol. The
     * method lock on this guards its lazy creation.
     */
    private synchronized void registerQuoteEvent(String symbol)
    {
        if (quoteQueue == null)
        {
            quoteQueue = new QuoteQueue(this);
            quoteQueue.start();
        }
        QuoteProvider.addTickerListener(symbol, quoteQueue);
    }

    private synchronized void unregisterQuoteEvent(String symbol)
    {
        // Before any registration there is no queue, so this does nothing.
        if (quoteQueue != null)
            QuoteProvider.removeTickerListener(symbol, quoteQueue);
    }

    public void onQuoteEvent(Quote quote)
    {
        // The row index is -1 when the quote is not in the table's view; the order entry frame is
        // notified either way.
        int index = getViewRowOfObject(quote);
        if (index != -1)
        {
            masterTableModel.fireTableRowsUpdated(index, index);
        }
        orderEntryFrame.onQuoteEvent(quote);
    }

    protected boolean updateGuiWithTimer()
    {
        return true;
    }


    public void onRepaintTimerEvent()
    {
        repaintPreferences();
    }

    protected AbstractPopupMenu createPopupMenu()
    {
        return new BasicPopupMenu(this);
    }

    protected Set getSelectedSymbols()
    {
        // Collecting into a Set collapses duplicate symbols among the selected rows.
        List list = getSelectedObjects();
        Set set = new HashSet();
        for (int i = 0; i < list.size(); i++)
            set.add(((Quote)list.get(i)).getSymbol());
        return set;
    }

    protected void setCellColors(Object type, Component component)
    {
        component.setForeground(QuoteBlotter.ROW_FOREGROUND);
        component.setBackground(QuoteBlotter.ROW_BACKGROUND);
    }

    protected void rowDoubleClicked(ArrayList list) {}

    public boolean isQuickSearchSupported()
    {
        return false;
    }

    public boolean isRowHidingSupported()
    {
        return false;
    }

    public boolean isFiltersSupported()
    {
        return false;
    }

    public boolean isFilterTabsSupported()
    {
        return false;
    }

    public boolean isSortingAndGroupingSupported()
    {
        return false;
    }

    OrderEntryFrame orderEntryFrame;
    Level2OrderFrame level2Frame;
    public static final String BLOTTER_NAME = "Order Entry";
    /**
     * Most recent quote first, at most three entries; guarded by its own monitor and used as the
     * table model's source.
     */
    private LinkedList symbols = new LinkedList();
    private QuoteQueue quoteQueue;
}
