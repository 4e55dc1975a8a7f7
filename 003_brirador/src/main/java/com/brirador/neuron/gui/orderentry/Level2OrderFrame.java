/*
 * Shows a Level 2 quote table for the watched symbol above a one-row form that replaces the price
 * and quantity of one held outbound ticket. A ticket arrives through setTicket, either directly or
 * from a container holding exactly one ticket; this fills the spinners, rewrites the summary label
 * and enables or disables the controls. setSymbol drops a held ticket whose symbol differs. The
 * four buttons go through actionPerformed to replace variants, which pick a price (best quote,
 * typed price or a level offset) and pass it with the quantity spinner value to
 * ReplacingOrders.promptReplaceTicket. The frame listens to the ticket store so that removing the
 * held ticket clears it, and selecting Level 2 rows copies their summary into this form and into
 * the order entry frame.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.base.Ticket;
import com.brirador.base.TicketContainer;
import com.brirador.message.ZOrder;
import com.brirador.neuron.gui.FormPanel;
import com.brirador.neuron.gui.Level2Table;
import com.brirador.neuron.orders.ReplacingOrders;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.sahara.quotefeed.level2.ILevel2QuoteAdapter;
import com.brirador.sahara.quotefeed.level2.Level2Quote;
import com.brirador.sahara.quotefeed.level2.OrderedQuoteList;
import com.brirador.sahara.quotefeed.level2.utils.Level2QuoteUtilities;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Fields;
import com.brirador.utils.Quantity;
import com.brirador.utils.TicketCollectionEvent;
import com.brirador.utils.TicketCollectionListener;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.LayoutUtilities;
import com.brirador.utils.gui.spinners.DoubleSpinner;
import com.brirador.utils.gui.spinners.LongSpinner;
import com.brirador.utils.gui.spinners.SpinnerUtilities;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerListModel;

/**
 * Horizontal Level 2 Panel, shows Level2 and allows order replacements.
 */
public class Level2OrderFrame extends FormPanel implements ActionListener, Level2Table.Level2TableListener, TicketCollectionListener
{
   public JPanel getPanel()
   {
      return contentPane;
   }

   public Level2OrderFrame (OrderEntryBlotter blotter, int horizontalStrut) throws Exception
   {
      super();
      this.blotter = blotter;
      settings = blotter.settings;
      setName(this.getClass().getName());
   }

   /**
    * Components must exist before the panels are assembled, and setTicket(null) runs only after
    * the summary label is created, because it writes the label and disables the replace controls.
    */
   public Level2OrderFrame (OrderEntryBlotter blotter) throws Exception
   {
      super();
      this.blotter = blotter;
      settings = blotter.settings;
      // The adapter is fetched once here; getQuoteList reads every quote book through it.
      l2Adapter = QuoteManager.getInstance().getQuoteAdapter().getLevel2QuoteAdapter();
      setName(this.getClass().getName());
      contentPane = new JPanel(new BorderLayout());
      createComponents();
      contentPane.add(level2Table, BorderLayout.CENTER);
      JPanel southPanel = new JPanel(new BorderLayout());
      southPanel.add(createModificationPane(), BorderLayout.CENTER);
      southPanel.add(createSummaryPanel(), BorderLayout.SOUTH);
      contentPane.add(southPanel, BorderLayout.SOUTH);
      // The cast selects the Ticket overload; with null the label reads "Symbol: " followed by the
      // still empty watchedSymbol.
      setTicket((Ticket)null);
      ZConnection.getTicketStore().addListener(this);
   }

   public JPanel createSummaryPanel()
   {
      summaryLabel = new JLabel();
      JPanel summaryPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
      summaryPanel.add(summaryLabel);
      return summaryPanel;
   }

   void createComponents()
   {
      level2Table = new Level2Table(this);
      joinBidButton = settings.createColoredButton("join_bid", Color.GREEN);
      joinBidButton.addActionListener(this);
      joinAskButton = settings.createColoredButton("join_ask", Color.RED);
      joinAskButton.addActionListener(this);
      replacePriceSpinner = SpinnerUtilities.createPriceSpinner(settings, "price_replace");
      replaceQuantitySpinner = SpinnerUtilities.createNonZeroVolumeSpinner(settings, "replace_quantity");
      levelReplaceButton = settings.createButton("level_replace");
      levelReplaceButton.addActionListener(this);
      priceReplaceButton = settings.createButton("price_replace");
      priceReplaceButton.addActionListener(this);
      // A range of 5 gives eleven entries, "MM Level -5" through "MM Level +5".
      marketLevelSpinner = createLevelSpinner(5);
      // Button heights are shrunk to match the price spinner so the single form row lines up.
      LayoutUtilities.shrinkHeights(new JComponent[]{levelReplaceButton, priceReplaceButton, joinAskButton, joinBidButton}, replacePriceSpinner);
      LayoutUtilities.normalizeWidths(new JComponent[]{levelReplaceButton, priceReplaceButton, joinAskButton, joinBidButton});
      LayoutUtilities.normalizeWidths(new JComponent[]{marketLevelSpinner, replaceQuantitySpinner, replacePriceSpinner});
   }

   public JPanel createModificationPane()
   {
      JPanel formPanel = new JPanel();
      // The controls are added in display order and are laid out below as one row of nine cells,
      // so adding or removing a control here means changing that column count.
      addLabelComponentPair(formPanel, "Volume", replaceQuantitySpinner);
      formPanel.add(registerLabelComponentPair("Price", replacePriceSpinner));
      formPanel.add(replacePriceSpinner);
      formPanel.add(priceReplaceButton);
      formPanel.add(marketLevelSpinner);
      formPanel.add(levelReplaceButton);
      formPanel.add(joinBidButton);
      formPanel.add(joinAskButton);
      // lay out the panel
      LayoutUtilities.makeCompactGrid(formPanel, 1, 9, 6, 6);
      LayoutUtilities.addTitledBorder(formPanel, "Order Modification");
      return formPanel;
   }

   /**
    * The table follows the symbol only when the feed has Level 2 data; the watched symbol is
    * recorded either way for the empty-ticket summary.
    */
   void setSymbol(String symbol)
   {
      watchedSymbol = symbol;
      if (QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data())
      {
         level2Table.setSymbol(symbol);
      }
      // Clearing a ticket for another symbol also refreshes the summary, through setTicket, so
      // each branch updates the label exactly once.
      if (ticket != null && !ticket.getSymbol().equals(symbol))
      {
         setTicket((Ticket)null);
      }
      else
      {
         setSummaryText();
      }
   }

   void setTicket(Ticket ticket)
   {
      // A non-null ticket that is not outbound is ignored completely, and the previously held
      // ticket stays.
      if (ticket == null || ticket.isOutbound())
      {
         this.ticket = ticket;

         if (ticket != null)
         {
            if (QuoteManager.getInstance().getQuoteAdapter().hasLevel2Data())
            {
               // this.ticket is already assigned, so setSymbol finds a matching symbol and only
               // refreshes the summary instead of clearing the ticket again.
               setSymbol(ticket.getSymbol());
            }
            // This text is replaced right away by setSummaryText below.
            summaryLabel.setText(ticket.toString());
            // The replacement quantity is capped at the ticket's order quantity.
            replaceQuantitySpinner.setMaximum(ticket.getOrderQty());
            replaceQuantitySpinner.setValue(ticket.getOrderQty(), false);
            replacePriceSpinner.setValue(new Double(ticket.getOrderPrice()));
         }

         setSummaryText();
         enableFields();
      }
   }

   /**
    * A container with zero or several tickets leaves the held ticket unchanged.
    */
   void setTicket(TicketContainer ticketContainer)
   {
      List tickets = ticketContainer.getTickets();
      if (tickets.size() == 1)
      {
         setTicket((Ticket)tickets.get(0));
      }
   }

   public void ticketAdded(TicketCollectionEvent e)
   {
   }

   public void ticketListAdded(TicketCollectionEvent e)
   {
   }

   public void ticketRemoved(TicketCollectionEvent e)
   {
      // Identity comparison: only the same Ticket instance clears the form.
      if (e.getTicket() == ticket)
      {
         setTicket((Ticket)null);
      }
   }

   public void ticketListRemoved(TicketCollectionEvent e)
   {
      Iterator it = e.getTicketList().iterator();
      while (it.hasNext())
      {
         // The local name shadows the field, so the comparison must use this.ticket.
         Object ticket = it.next();
         if (ticket == this.ticket)
         {
            setTicket((Ticket)null);
         }
      }
   }

   public void messagedBound(TicketCollectionEvent e)
   {
      // Re-evaluates enablement so the level controls follow the ticket's current order price.
      if (e.getTicket() == ticket)
      {
         enableFields();
      }
   }

   public void level2RowsSelected(int side, Level2Quote[] rows)
   {
      // The selected rows are condensed into one summary; its high price and total quantity
      // prefill both this form and the order entry frame.
      Level2QuoteUtilities.QuoteSummary qs = Level2QuoteUtilities.getSummary("", rows);
      replacePriceSpinner.setValue(new Double(qs.high));
      replaceQuantitySpinner.setValue(qs.quantity, false);
      blotter.orderEntryFrame.setFromLevel2(qs);
   }

   private OrderedQuoteList getQuoteList(int bidOrAsk)
   {
      // Callers reach this only through buttons that enableFields disables while ticket is null.
      return l2Adapter.getQuoteBook(ticket.getSymbol()).getQuoteList(bidOrAsk);
   }

   private JSpinner createLevelSpinner(int range)
   {
      final String center = "MM Level";
      List actions = new ArrayList();
      for (int i=range; i>0; i--)
      {
        String label = center + " -" + i;
        levelMap.put(label, new Integer(-i));
        actions.add(label);
      }
      levelMap.put(center, new Integer(0));
      actions.add(center);
      for (int i=1; i<=range; i++)
      {
        String label = center + " +" + i;
        levelMap.put(label, new Integer(i));
        actions.add(label);
      }
      JSpinner spinner = new JSpinner(new SpinnerListModel(actions));
      // A DefaultEditor shows the label read-only, so only the listed entries can be chosen.
      spinner.setEditor(new JSpinner.DefaultEditor(spinner));
      spinner.setValue(center);
      return spinner;
   }

   private void replaceToMMLevel()
   {
      if (ticket == null)
         return;
      boolean isBid = ticket.isBuyOrder();
      // The order's own side of the book is used: bids for buy orders, asks otherwise.
      Level2Quote[] quotes = getQuoteList(isBid ? Level2Quote.BID : Level2Quote.ASK).toArray();
      int index = -1;
      double lastPrice = -1d;
      double orderPrice = ticket.getOrderPrice();
      List prices = new ArrayList();
      for (int i=0; i<quotes.length; i++)
      {
         double price = quotes[i].getPrice();
         // Only consecutive equal prices collapse, which relies on the quote list being ordered by
         // price.
         if (price != lastPrice)
         {
            // Example: bids 10.05, 10.05, 10.04, 10.03 with the order at 10.04 give prices [10.05,
            // 10.04, 10.03] and index 1, the first level at or behind the order price.
            if (index < 0 && (isBid ? price <= orderPrice : price >= orderPrice))
            {
               index = prices.size();
            }
            prices.add(new Double(price));
            lastPrice = price;
         }
      }
      if (prices.isEmpty())
         return;
      // if order price is worse than all levels, set it to the deepest level!!!
      if (index < 0)
      {
         index = prices.size() - 1;
      }
      // adjust by selected offset
      index -= ((Integer)levelMap.get(marketLevelSpinner.getValue())).intValue();
      // clamp to the available levels
      if (index < 0)
      {
         index = 0;
      }
      else if (index >= prices.size())
      {
         index = prices.size() - 1;
      }
      replace(((Double)prices.get(index)).doubleValue());
   }

   private void replace(double price)
   {
      if (ticket == null)
         return;
      // Label highlighting from the shared form is reset before the replace prompt.
      resetLabelColors();
      ReplacingOrders.promptReplaceTicket(ticket, price, replaceQuantitySpinner.getLongValue());
   }

   private void replace(int bidOrAsk)
   {
      // Row 0 of the chosen side is used as the join price. Nothing happens when getRow returns
      // null. The bid and ask buttons pick their side regardless of the ticket's side.
      Level2Quote quote = getQuoteList(bidOrAsk).getRow(0);
      if (quote != null)
      {
         replace(quote.getPrice());
      }
   }

   private void replace()
   {
      try
      {
         // An empty price spinner makes the field check throw, and the catch shows that as an
         // error message instead of letting it reach the event thread.
         ensureFieldsFilled(new Component[]{replacePriceSpinner}, null);
         replace(replacePriceSpinner.getDoubleValue());
      }
      catch (IllegalStateException e)
      {
        ErrorMessages.showErrorMessage(e);
      }
   }

   private void enableFields()
   {
      boolean enabled = ticket != null;
      joinBidButton.setEnabled(enabled);
      joinAskButton.setEnabled(enabled);
      priceReplaceButton.setEnabled(enabled);
      replacePriceSpinner.setEnabled(enabled);
      replaceQuantitySpinner.setEnabled(enabled);
      // Level replacement also needs a positive order price, because replaceToMMLevel uses it to
      // find the order's place among the levels.
      enabled = enabled && ticket.getOrderPrice() > 0d;
      marketLevelSpinner.setEnabled(enabled);
      levelReplaceButton.setEnabled(enabled);
   }

   public void actionPerformed(ActionEvent e)
   {
      Object source = e.getSource();
      if (source == joinBidButton)
      {
        replace(Level2Quote.BID);
      }
      else if (source == joinAskButton)
      {
        replace(Level2Quote.ASK);
      }
      else if (source == priceReplaceButton)
      {
        replace();
      }
      else if (source == levelReplaceButton)
      {
        replaceToMMLevel();
      }
   }

   private void setSummaryText()
   {
       // The label's monitor serializes summary rewrites.
       synchronized (summaryLabel)
       {
            if (ticket == null)
            {
                summaryLabel.setText("Symbol: " + watchedSymbol);
            }
            else
            {
                ZOrder zord = ticket.getOrder();
                String symbol = zord.getSymbolWithSuffix();
                String side = Fields.getSideDisplay(zord.Side);
                String orderType = Fields.getDisplay(Fields.ORDTYPE, zord.getOrderType());
                String ecn = zord.getDestinationName();
                // Example: order quantity 1000 with 300 filled shows "Balance left: 700 out of
                // 1000" after formatting.
                String leavesQty = Quantity.formatLong(ticket.getOrderQty() - ticket.getCumQty());
                String qty = Quantity.formatLong(ticket.getOrderQty());
                double price = ticket.getOrderPrice();

                StringBuffer summaryStringBuffer = new StringBuffer("Ticket " + ticket.getID() + ".   " + side + " " + symbol + " " + orderType + " order");
                // A zero or negative price is left out of the summary.
                if (price > 0.0d)
                    summaryStringBuffer.append(" at " + price);
                summaryStringBuffer.append(".   Balance left: " + leavesQty + " out of " + qty + ".   Destination: " + ecn + ", sent: " + ticket.getLocalSendingTime() + ".");
                summaryLabel.setText(summaryStringBuffer.toString());
            }
        }
    }

   private OrderEntryBlotter blotter;
   private ComponentSettings settings;
   private ILevel2QuoteAdapter l2Adapter;

   private JPanel contentPane;
   private Level2Table level2Table;
   private JButton joinBidButton;
   private JButton joinAskButton;
   private JButton levelReplaceButton;
   private JButton priceReplaceButton;
   private DoubleSpinner replacePriceSpinner;
   private LongSpinner replaceQuantitySpinner;
   private JSpinner marketLevelSpinner;
   private JLabel summaryLabel;

   /**
    * Empty until the first setSymbol.
    */
   private String watchedSymbol = "";
   /**
    * Holds only null or an outbound ticket, as setTicket enforces.
    */
   private Ticket ticket = null;
   /**
    * Maps each level spinner label to its Integer offset; it is filled by createLevelSpinner.
    */
   private Map levelMap = new HashMap();
}
