package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Ticket;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.utils.QuoteProvider;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.resourcebundle.ResourceBundleUtility;
import com.aldavio.exception.MsgParametersError;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

abstract class AbstractReplaceRenderer extends AbstractOrderMsgRenderer {

   /**
    * This is the width reported by getComponentWidth.
    */
   protected final int PREFERRED_WIDTH = 260;


   /**
    * Creates a renderer for a non-ticket blotter.
    */
   public AbstractReplaceRenderer(BasicBlotter blotter, String resourceKey) {
      this(blotter, resourceKey, false);
   }

   /**
    * Latest values are accessed here. Sets them on the GUI
    */
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
      this.row = row;        // Store for when ActionListener is attached to the button
      col = column;     // Store for when ActionListener is attached to the button
      this.table = table;
      if (blotter.isGroupingOn()) {
         if (blotter.groupedTableModel.isGroupRow(row)) {
            // A group row fills the list with all values of the group in this column. Other cells
            // become a one-element list, which holds a single null when the value is null.
            values = createValuesList(blotter.groupedTableModel.getGroupValuesAt(row, column));
         } else {
            values = createValuesList(value);
         }
      } else {
         values = createValuesList(value);
      }
      this.value = value;

      // For a null value, configuration, enabling and the tooltip are skipped, and the null panel
      // is shown instead of the shared panel.
      if (value != null) {
         configureGui();
         final boolean enable = shouldActivateComponent();
         enableComponents(enable);
         getComponent().setToolTipText((enable) ? null : getDisabledReason());
      }
      // A cell is also painted as selected when any cell of its row is selected, so the whole row
      // highlights.
      return setColors(table, (blotter.isSummaryTable(table) || value == null)?getNullPanel():getComponent(), row, isSelected || table.isRowSelected(row));
   }


   /**
    * Creates the renderer and its content panel.
    *
    * @param resourceKey             String
    * @param isTicketBlotter Whether this is for a ticket blotter or not
    */
   public AbstractReplaceRenderer(BasicBlotter blotter, String resourceKey, boolean isTicketBlotter) {
      // The superclass constructor registers the archive listener before the content panel below
      // exists.
      super(blotter);
      resourceBundleUtility = ResourceBundleUtility.getInstance(resourceKey);
      // The settings field is assigned inline; the panel and the resource bundle share the same
      // resource key.
      contentPanel = new BlotterMsgParmsPanel(settings = ComponentSettings.getInstance(resourceKey), 1, isTicketBlotter);
   }


   public int getComponentWidth() {
      return PREFERRED_WIDTH;
   }

   // ----------------------------------------------------------------------
   // Various convenience methods
   // ----------------------------------------------------------------------


   /**
    * Checks that the potential price is greater than zero
    */
   protected void checkPrice(BasketSymbolStatus bss, int priceType, double priceDelta) throws Throwable {
      double potentialPrice = 0.0;
      // An unlisted price type leaves the base at 0, so only a positive delta passes. Example: bid
      // 5.00 with delta -5.00 gives 0 and is rejected.
      switch (priceType) {
         case 26:
            potentialPrice = bss.getUserPrice();
            break;
         case 20:
            potentialPrice = bss.getLast();
            break;
         case 18:
            potentialPrice = bss.getBid();
            break;
         case 19:
            potentialPrice = bss.getAsk();
            break;
         case 21:
            potentialPrice = QuoteProvider.getQuote(bss.getSymbol()).getMidMarket();
            break;
      }
      potentialPrice += priceDelta;
      if (potentialPrice <= 0.0)
         throw new MsgParametersException(MsgParametersError.invalid_symbol_price_error, bss.getSymbol());
   }

   /**
    * Checks that the potential price is greater than zero
    */
   protected void checkPrice(Ticket t, int priceType, double priceDelta) throws Throwable {
      double potentialPrice = 0.0;
      switch (priceType) {
         case 26:
            // Tickets have no base price for this type, so the delta alone decides.
            potentialPrice = 0.0;
            break;
         case 20:
            potentialPrice = QuoteProvider.getQuote(t.getSymbol()).getLast();
            break;
         case 18:
            potentialPrice = QuoteProvider.getQuote(t.getSymbol()).getBid();
            break;
         case 19:
            potentialPrice = QuoteProvider.getQuote(t.getSymbol()).getAsk();
            break;
         case 21:
            potentialPrice = QuoteProvider.getQuote(t.getSymbol()).getMidMarket();
            break;
      }
      potentialPrice += priceDelta;
      if (potentialPrice <= 0.0)
         throw new MsgParametersException(MsgParametersError.invalid_symbol_price_error, t.getSymbol());
   }

   /**
    * Checks that the potential price is greater than zero
    */
   protected void checkPrice(WaveSymbolStatus wss, int priceType, double priceDelta) throws Throwable {
      double potentialPrice = 0.0;
      switch (priceType) {
         case 26:
            potentialPrice = wss.getBasket().getSymbol(wss.getSymbol()).getUserPrice();
            break;
         case 20:
            potentialPrice = wss.getLast();
            break;
         case 18:
            potentialPrice = wss.getBid();
            break;
         case 19:
            potentialPrice = wss.getAsk();
            break;
         case 21:
            potentialPrice = QuoteProvider.getQuote(wss.getSymbol()).getMidMarket();
            break;
      }
      potentialPrice += priceDelta;
      if (potentialPrice <= 0.0)
         throw new MsgParametersException(MsgParametersError.invalid_symbol_price_error, wss.getSymbol());
   }


   // abstract method
   protected abstract void validatePrice(Object[] values, int priceType, double priceDelta) throws Throwable;


   protected List<Object> createValuesList(Object... objects) {
      // A new, mutable list is returned each time; calling this with no arguments gives an empty
      // list.
      List<Object> valuesList = new ArrayList<Object>();
      for (Object object : objects) {
         valuesList.add(object);
      }
      return valuesList;
   }
}
