/*
 * Supplies shared cell-editor logic for replace edits in the blotter. Each edit call records the
 * cell, collects the row's values, lets the subclass configure and enable the panel, then colours
 * it. getReplaceData turns the panel's MessageParameters into a ReplaceData, and for limit orders
 * passes the price settings to the subclass's validatePrice before storing them. The three
 * checkPrice overloads are helpers that validatePrice implementations can use to reject a price
 * that would not be positive for a basket symbol, ticket or wave symbol.
 */
package com.brirador.neuron.gui.blotter;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ReplaceData;
import com.brirador.base.Ticket;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.ZOrder;
import com.brirador.utils.QuoteProvider;
import com.aldavio.exception.MsgParametersError;

import java.awt.Component;

import javax.swing.JTable;

public abstract class AbstractReplaceEditor extends AbstractOrderMsgEditor {

   public AbstractReplaceEditor(BasicBlotter blotter) {
      super(blotter);
   }

   /**
    * Configures the editor component for the given cell
    */
   public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
      this.row = row;
      this.column = column;
      this.table = table;

      // A group row collects every value the group holds in this column, so a replace covers all
      // its members. A plain row, grouped or not, wraps its single value in a one-element array.
      if (blotter.isGroupingOn()) {
         if (blotter.groupedTableModel.isGroupRow(row)) {
            this.values = blotter.groupedTableModel.getGroupValuesAt(row, column);
         } else {
            values = new Object[]{value};
         }
      } else {
         values = new Object[]{value};
      }
      
      this.value = value;
      // configureGui runs before shouldActivateComponent so the subclass sees the fresh row,
      // column and values.
      configureGui();

      boolean enable = shouldActivateComponent();
      enableComponents(enable);
      // The summary table gets the plain label rather than the editable panel.
      return setColors(table, blotter.isSummaryTable(table)?nullLabel:contentPanel, row, isSelected);
   }


   /**
    * Convenience method to keep updating logic in subclasses.
    * Toggle between GUI enabled/disabled states
    */
   protected void enableComponents(boolean enable) {
      // General controls follow a fresh shouldActivateComponent call. Price controls turn on only
      // when the enable argument is true and shouldEnablePriceComponents agrees.
      contentPanel.enableComponents(shouldActivateComponent());
      if (enable)
         contentPanel.enablePriceComponents(shouldEnablePriceComponents());
      else
         contentPanel.enablePriceComponents(false);
   }

   /**
    * Accessor method to replace data for subclasses.
    * @param parms   MessageParameters
    * @return        ReplaceData
    */
   public ReplaceData getReplaceData(MessageParameters parms, Object[] values) throws Throwable {
      ReplaceData data = new ReplaceData();
      data.setDestinationOption(ReplaceData.DEST_OPTION_CURRENT);
      String ordType = parms.getOrdType();
      data.setOrderType(ordType);

      // Only limit orders carry price settings; other order types return with just the destination
      // option and order type set. parseInt throws NumberFormatException if the price type text is
      // not an integer. A validatePrice failure propagates before any price field is set.
      if (ZOrder.isLimit(ordType)) {
         int priceType = Integer.parseInt(parms.getPriceType());
         int priceDeltaType = parms.getPriceDeltaType();
         double priceDelta = parms.getPriceDelta();

         //validate here
         validatePrice(values, priceType, priceDelta);

         data.setPriceType(priceType);
         data.setPriceDeltaType(priceDeltaType);
         data.setPriceDelta(priceDelta);
      }
      return data;
   }

   /**
    * Checks that the potential price is greater than zero
    */
   protected void checkPrice(BasketSymbolStatus bss, int priceType, double priceDelta) throws Throwable {
      double potentialPrice = 0.0;
      // Each listed price type code reads a different base price, from the status object or a live
      // quote. An unlisted code leaves the base at zero, so only the delta counts.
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
      // Example: a base of 10.00 with delta -10.50 gives -0.50 and throws, while delta -9.99 gives
      // 0.01 and passes. A result of exactly zero is rejected too.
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
         // For a ticket, code 26 uses a zero base, so the check passes only when the delta itself
         // is positive.
         case 26:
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
            // Code 26 looks up this symbol's entry in the wave's basket and takes its user price.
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

}
