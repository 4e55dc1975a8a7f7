/*
 * Builds a confirmation panel for a single-side, single-name order bean and shows it in a modal
 * dialog that returns an int for the OK, Cancel or window-close choice. The constructor assembles
 * the whole panel once: a header with side and symbol, a quantity spinner, an optional price
 * spinner, a live approximate-cost label and read-only detail lines, where a "MULTI" value from
 * the bean is either hidden or shown as "*". showDialog wraps that panel in a dialog and blocks
 * until shutDown disposes it. On OK the quantity and then the price are validated through the
 * bean, which also receives the edited values before the dialog closes.
 */
package com.brirador.neuron.gui.validator;

import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.ITickRule;
import com.brirador.base.Quant;
import com.brirador.base.Security;
import com.brirador.base.TickRuleFactory;
import com.brirador.neuron.gui.components.NumberSpinner;
import com.brirador.neuron.gui.components.QuantGui;
import com.brirador.neuron.gui.multimonitor.MultiMonitorUtilities;
import com.brirador.neuron.gui.orderentry.TickSizeSpinnerListener;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.sahara.quotefeed.QuoteManager;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.StringUtils;
import com.brirador.utils.gui.ComponentSettings;
import com.brirador.utils.gui.ImageLoader;
import com.brirador.utils.gui.spinners.SpinnerUtilities;
import com.aldavio.utils.gui.AldavioJDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SingleSideSingleNameComponent
{
   private static ComponentSettings settings = ComponentSettings.getInstance("orderentry");
   private JPanel panel;
   private JButton okButton;
   private JDialog dialog;
   private WindowAdapter windowAdapter;
   /**
    * Holds the result that showDialog returns. The starting value -1 equals
    * JOptionPane.CLOSED_OPTION, so a dialog that never records a choice reads as closed. The OK
    * and Cancel handlers and windowClosing overwrite it.
    */
   private int userInput = -1;

   public SingleSideSingleNameComponent(AbstractSingleSideSingleNameOrderBean orderDetails, boolean isQtyPriceFieldsEditable, String beginningText)
   {
      initGUI(orderDetails, isQtyPriceFieldsEditable, beginningText);
   }

   private void initGUI(final AbstractSingleSideSingleNameOrderBean orderDetails, final boolean isQtyPriceFieldsEditable, final String beginningText)
   {
      // build GUI...
      JPanel returnValue = new JPanel();
      returnValue.setLayout(new BoxLayout(returnValue, BoxLayout.Y_AXIS));
      returnValue.setAlignmentX(Component.LEFT_ALIGNMENT);

      List<String> stringList = new ArrayList<String>();

      // Quantity is editable only when both the bean and the caller allow it, while the price
      // spinner below depends on the caller's flag alone.
      final boolean isQuantityFieldEditable = orderDetails.isQuantityFieldEditable() && isQtyPriceFieldsEditable;

      // side of order
      StringBuilder firstLineString = new StringBuilder();

      // symbol
      String symbolText = Utils.getSymbolText(orderDetails.getSymbolWithSuffix());
      final String symbolWithSuffix = orderDetails.getSymbolWithSuffix();
      final String orderType = orderDetails.getOrdType();

      firstLineString.append(beginningText);

      String securityType = orderDetails.getSecurityType();
      if (!StringUtils.isNullOrEmpty(securityType))
      {
         // A MULTI security type is left out of the header entirely instead of being shown as "*".
         if (!"MULTI".equals(securityType))
         {
            firstLineString.append(Fields.getSecurityTypeDisplay(securityType)).append(' ');
         }
      }

      String side = orderDetails.getSide();
      // fixSideValue keeps the raw side code for the tick-size listener, while side is turned into
      // display text for the header.
      String fixSideValue = side;
      // When side is null or whitespace, neither branch runs and the raw value goes into the
      // header unchanged.
      if (!StringUtils.isNullOrWhitespace(side))
         if (!"MULTI".equals(side))
         {
            side = Fields.getSideDisplay(side);
         }
         else
         {
            // For a mixed-side bean the first order bean's side decides. A buy side shows the
            // display text for code "1", and any other side shows the text for "2".
            side = orderDetails.getOrderBeans().get(0).getSide();
            fixSideValue = side;
            if (Fields.isBuySide(side))
            {
               side = Fields.getSideDisplay("1");
            }
            else
            {
               side = Fields.getSideDisplay("2");
            }
         }
      // Symbol text longer than 15 characters gets a line break before it, so the bold symbol
      // starts on its own line. For example, a 20-character symbol wraps, while a 3-character one
      // stays inline.
      firstLineString.append(side + " order of <b>" + (symbolText.length() > 15 ? "<br>" : "") + symbolText + "</b>");
      final JLabel firstLineLabel = new JLabel("<html>" + firstLineString.toString() + "</html>");
      firstLineLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
      returnValue.add(firstLineLabel);

      // quantity
      final JPanel qtyPanel = new JPanel(new BorderLayout());
      qtyPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
      final NumberSpinner qtyNumberSpinner = QuantGui.createQuantitySpinner();
      settings.initComponent("spinner.orderqty", qtyNumberSpinner);
      qtyNumberSpinner.setName("orderQuantity");
      setQtyStepSize(qtyNumberSpinner, symbolWithSuffix);
      qtyNumberSpinner.setEnabled(isQuantityFieldEditable);
      qtyNumberSpinner.setValue(orderDetails.getOrderQuantity());
      SpinnerUtilities.addSelectAllFocusListener(qtyNumberSpinner);
      final JLabel qtyLabel = new JLabel("Quantity: ");
      qtyPanel.add(qtyLabel, BorderLayout.WEST);
      JPanel qtySpinnerPanel = new JPanel();
      qtySpinnerPanel.add(qtyNumberSpinner);
      qtyNumberSpinner.setPreferredSize(new Dimension(120, 20));
      qtyPanel.add(qtySpinnerPanel, BorderLayout.EAST);

      // stop px
      Double stopPx = orderDetails.getStopPx();
      // A stop price is listed only when every order shares it (it is not MULTI) and it is
      // positive. Unlike the discretion offset below, a MULTI stop price is not shown at all.
      if (!AbstractSingleSideSingleNameOrderBean.MULTI_DOUBLE.equals(stopPx) && Quant.greater(stopPx, 0.0d))
         stringList.add("Stop price: " +
               Utils.formatPrice(stopPx, symbolWithSuffix));
      // Discretionary
      Double discretionOffset = orderDetails.getDiscretionOffset();
      // A MULTI discretion offset is shown as "*", while a single offset appears only when it is
      // positive.
      if (!AbstractSingleSideSingleNameOrderBean.MULTI_DOUBLE.equals(discretionOffset))
      {
         if (Quant.greater(discretionOffset, 0.0d))
            stringList.add("Discretion difference: " +
                  Utils.formatPrice(discretionOffset, symbolWithSuffix));
      }
      else
      {
         stringList.add("Discretion difference: " + "*");
      }

      // strike price
      Double strikePrice = orderDetails.getStrikePrice();
      if (!AbstractSingleSideSingleNameOrderBean.MULTI_DOUBLE.equals(strikePrice) && Quant.greater(strikePrice, 0.0d))
      {
         String strikePriceString = "Strike price: " +
               Utils.formatPrice(strikePrice, symbolWithSuffix);
         Integer putOrCall = orderDetails.getPutOrCall();
         // The put/call text is looked up only for a single value, and it is appended only when
         // the lookup returns non-blank text.
         if (!AbstractSingleSideSingleNameOrderBean.MULTI_INTEGER.equals(putOrCall))
         {
            String putOrCallString = Fields.getDisplay(Fields.PUT_OR_CALL, Integer.toString(putOrCall));
            if (!StringUtils.isNullOrWhitespace(putOrCallString))
               strikePriceString += " " + Fields.getDisplay(Fields.PUT_OR_CALL, Integer.toString(putOrCall));
         }
         stringList.add(strikePriceString);
      }

      // maturity
      String maturity = orderDetails.getMaturity();
      // A MULTI maturity is skipped rather than shown as "*", unlike destination and strategy
      // below.
      if (!StringUtils.isNullOrEmpty(maturity) && !"MULTI".equals(maturity))
      {
         stringList.add("Maturity: " + maturity);
      }

      // destination
      String destination = orderDetails.getDestination();
      if (!StringUtils.isNullOrEmpty(destination))
      {
         if ("MULTI".equals(destination))
         {
            destination = "*";
         }
         stringList.add("Routing To: " + destination);
      }

      // strategy
      String strategy = orderDetails.getStrategy();
      if (!StringUtils.isNullOrEmpty(strategy))
      {
         if ("MULTI".equals(strategy))
         {
            strategy = "*";
         }
         stringList.add("Strategy: " + strategy);
      }

      // approx cost
      final String approxCost = Utils.formatPrice(orderDetails.getApproxCost(), symbolWithSuffix);
      final JLabel approxCostLabel = new JLabel("Approx. cost: " + approxCost);

      approxCostLabel.setAlignmentX(Component.LEFT_ALIGNMENT);

      // add listener
      final JLabel finalApproxCostLabel = approxCostLabel;
      ChangeListenerImpl changeListener = new ChangeListenerImpl(orderDetails, qtyNumberSpinner, finalApproxCostLabel);
      qtyNumberSpinner.addChangeListener(changeListener);

      // limit price
      final ITickRule tickrule = TickRuleFactory.getTickRule();
      // Tick size comes from the bean's price and symbol even when the price field is hidden,
      // because the price spinner is always created. The spinner is configured and added to the
      // panel only when the limit-price field is visible.
      final double tickSize = tickrule.getTickSize(orderDetails.getPrice(), orderDetails.getSymbolWithSuffix());

      final NumberSpinner limitPriceNumberSpinner = Utils.createNumberSpinner(tickrule, tickSize);
      JPanel limitPricePanel = null;

      if (orderDetails.isLimitPriceFieldVisible())
      {
         limitPricePanel = new JPanel(new BorderLayout());
         limitPricePanel.setAlignmentX(Component.LEFT_ALIGNMENT);
         settings.initComponent("spinner.price", limitPriceNumberSpinner);
         limitPriceNumberSpinner.setEnabled(isQtyPriceFieldsEditable);
         limitPriceNumberSpinner.setValue(orderDetails.getPrice());
         TickSizeSpinnerListener tickSizeListener = new TickSizeSpinnerListener(limitPriceNumberSpinner);
         // The listener receives the raw side code held in fixSideValue, not the display text.
         tickSizeListener.symbolChanged(orderDetails.getSymbolWithSuffix(), fixSideValue);

         JLabel limitPriceLabel = new JLabel(Fields.getDisplay(Fields.ORDTYPE, orderType) + " order at: ");
         limitPricePanel.add(limitPriceLabel, BorderLayout.WEST);
         JPanel limitPriceSpinnerPanel = new JPanel();
         limitPriceSpinnerPanel.add(limitPriceNumberSpinner);
         limitPriceNumberSpinner.setPreferredSize(new Dimension(120, 20));
         limitPricePanel.add(limitPriceSpinnerPanel, BorderLayout.EAST);
         SpinnerUtilities.addSelectAllFocusListener(limitPriceNumberSpinner);
      }

      // button panel
      JPanel buttonPane = new JPanel();
      buttonPane.setBorder(BorderFactory.createEmptyBorder(3, 0, 0, 0));
      buttonPane.setLayout(new FlowLayout(FlowLayout.CENTER));
      buttonPane.setAlignmentX(Component.LEFT_ALIGNMENT);

      // buttons
      okButton = new JButton("  OK  ");
      // Checks run in order: quantity first, then price only when the price field is shown. A
      // failed check shows its errors and leaves the dialog open with userInput unchanged. Each
      // passing check writes its value into the bean, so if the price then fails, the new quantity
      // is already in the bean. Only when both pass are the minimum display quantities updated and
      // OK recorded.
      okButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            // validation allowed only if OK button
            // get the quantity value.
            Object qtyObject = qtyNumberSpinner.getValue();
            if (isQtyValidationError(qtyObject, orderDetails, isQuantityFieldEditable))
            {
               return;
            }

            // LimitPriceField.
            if (orderDetails.isLimitPriceFieldVisible())
            {
               // get the limit price value.
               Object limitPriceObject = limitPriceNumberSpinner.getValue();
               if (isPriceValidationError(limitPriceObject, orderDetails, isQtyPriceFieldsEditable))
               {
                  return;
               }
            }

            orderDetails.updateMinDisplayQuantities();
            userInput = JOptionPane.OK_OPTION;
            shutDown();
         }
      });
      buttonPane.add(okButton);
      JButton cancelButton = new JButton("Cancel");
      cancelButton.addActionListener(new ActionListener()
      {
         public void actionPerformed(ActionEvent e)
         {
            userInput = JOptionPane.CANCEL_OPTION;
            shutDown();
         }
      });
      buttonPane.add(cancelButton);

      Icon okIcon = ImageLoader.loadAsIcon("images/icons/16x16/check.png");
      Icon cancelIcon = ImageLoader.loadAsIcon("images/icons/16x16/delete.png");

      okButton.setIcon(okIcon);
      cancelButton.setIcon(cancelIcon);

      // The panel order is header, quantity, optional price, approximate cost, the detail lines
      // collected in stringList, then the buttons.
      returnValue.add(qtyPanel);
      if (limitPricePanel != null)
         returnValue.add(limitPricePanel);
      returnValue.add(approxCostLabel);

      // now add all the labels...
      Iterator<String> iterator = stringList.iterator();
      while (iterator.hasNext())
      {
         String nextText = iterator.next();
         JLabel nextLabel = new JLabel(nextText);
         nextLabel.setAlignmentX(Component.LEFT_ALIGNMENT);
         returnValue.add(nextLabel);
      }

      // now the buttons
      returnValue.add(buttonPane);

      // and add a border...
      Border border = BorderFactory.createEmptyBorder(9, 9, 6, 9);
      returnValue.setBorder(border);

      panel = returnValue;
   }

   public int showDialog(final Component parentComponent, final String title)
   {
      if (!SwingUtilities.isEventDispatchThread())
      {
         try
         {
            // Off the event thread, the call is re-run on it and blocks until the modal dialog
            // closes. If that fails, -1 (closed) is returned.
            SwingUtilities.invokeAndWait(new Runnable()
            {
               public void run()
               {
                  showDialog(parentComponent, title);
               }
            });
         }
         catch (Exception ex)
         {
            userInput = -1;
            Log.error(this.getClass().getName(), "showDialog", ex);
         }
         return userInput;
      }
      // The dialog's owner is the nearest Frame ancestor of parentComponent, or null when there is
      // none.
      final Frame f = (Frame) SwingUtilities.getAncestorOfClass(Frame.class, parentComponent);
      dialog = new AldavioJDialog(f, title, false);
      // Making the dialog modal means setVisible below blocks until shutDown disposes it. The
      // return that follows therefore reads the value stored by the OK, Cancel or close handler.
      dialog.setModal(true);
      // The same panel built in the constructor is placed in each new dialog.
      dialog.getContentPane().add("Center", panel);
      windowAdapter = new WindowAdapter()
      {
         public void windowOpened(WindowEvent e)
         {
            okButton.requestFocus();
         }

         public void windowClosing(WindowEvent event)
         {
            // Closing through the window frame records CLOSED_OPTION and disposes the dialog
            // through shutDown, the same way the buttons do.
            userInput = JOptionPane.CLOSED_OPTION;
            shutDown();
         }
      };
      dialog.addWindowListener(windowAdapter);
      dialog.setResizable(false);
      dialog.pack();
      MultiMonitorUtilities.centerComponent(dialog);
      dialog.setVisible(true);

      return userInput;
   }

   /**
    * Can be called from any thread. Off the event thread it reposts itself with invokeLater and
    * returns at once, so the dialog may still be open when the call returns.
    */
   public void shutDown()
   {
      if (!SwingUtilities.isEventDispatchThread())
      {
         SwingUtilities.invokeLater(new Runnable()
         {
            public void run()
            {
               shutDown();
            }
         });
         return;
      }
      if (dialog != null)
      {
         // Removing the adapter before dispose stops further window callbacks into this object.
         // Clearing the field afterwards turns repeated calls into no-ops.
         dialog.removeWindowListener(windowAdapter);
         dialog.dispose();
         dialog = null;
      }
   }

   /**
    * Looks up the security by the symbol with suffix. A lot size of 100 makes each arrow click
    * move the quantity by 100. A missing security or a lot size of zero or less leaves the
    * spinner's default step.
    */
   private void setQtyStepSize(final NumberSpinner orderQtySpinner, final String symbol)
   {
      Security sec = SecurityMaster.getInstance().getSecurity(symbol);
      if (sec != null && sec.getLotSize() > 0)
      {
         orderQtySpinner.setStep(sec.getLotSize());
      }
   }

   /**
    * Recomputes the approximate-cost label from the spinner quantity and a quote. The quote comes
    * from the bean's single basket symbol status when there is one, and otherwise from
    * QuoteManager for the bean's symbol.
    */
   private class ChangeListenerImpl implements ChangeListener
   {
      private AbstractSingleSideSingleNameOrderBean orderDetails;
      private NumberSpinner orderQtySpinner;
      private JLabel approxCostLabel;

      public ChangeListenerImpl(AbstractSingleSideSingleNameOrderBean orderDetails, NumberSpinner orderQtySpinner, JLabel approxCostLabel)
      {
         this.orderDetails = orderDetails;
         this.orderQtySpinner = orderQtySpinner;
         this.approxCostLabel = approxCostLabel;
      }

      public void stateChanged(ChangeEvent e)
      {
         Number orderQtyNumber = orderQtySpinner.getNumberValue();
         // A null quantity leaves the label showing its previous text.
         if (orderQtyNumber == null)
            return;
         double orderQty = orderQtyNumber.doubleValue();

         Object source = e.getSource();
         // Only changes coming from the quantity spinner this listener was built with trigger a
         // recompute.
         if (source == orderQtySpinner)
         {
            double approxCost = 0;

            BasketSymbolStatus bss = orderDetails.getSingleBss();
            Quote quote;

            if (bss != null)
            {
               quote = bss.getQuote();
            }
            else
            {
               quote = QuoteManager.getInstance().getQuote(orderDetails.getSymbolWithSuffix(), true);
            }
            double quoteLast = quote.getLast();
            double quoteMultipler = quote.getMultiplier();
            double quoteExchangeRate = quote.getExchangeRate();
            // Utils.getApproxCost combines quantity, last price, multiplier and exchange rate, and
            // the result is formatted with the symbol's price format.
            approxCost = Utils.getApproxCost(orderQty, quoteLast, quoteMultipler, quoteExchangeRate);

            approxCostLabel.setText("Approx. cost: "
                  + Utils.formatPrice(approxCost, orderDetails.getSymbolWithSuffix()));
         }
      }
   }

   /**
    * Returns true after showing the bean's quantity errors in a list over the dialog. A null
    * spinner value counts as no error and skips updating the bean. On success the quantity goes
    * into the bean only when the field is editable, so a read-only field never overwrites the
    * bean's quantity.
    */
   private boolean isQtyValidationError(Object pObject, AbstractSingleSideSingleNameOrderBean orderDetails,
         boolean isQuantityFieldEditable)
   {
      if (pObject == null)
      {
         return false;
      }
      // get the quantity value.
      double orderQty = ((Double) pObject).doubleValue();

      List<String> errors = orderDetails.validateQty(orderQty);
      if (!errors.isEmpty())
      {
         Utils.displayList(dialog, errors, "See the errors below.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
         return true;
      }
      else
      {
         if (isQuantityFieldEditable)
         {
            // pass the quantity value.
            orderDetails.handleQtyDataChange(orderQty);
         }
         return false;
      }
   }

   /**
    * Follows the quantity check's pattern for the limit price. Errors from validatePrice block OK,
    * and on success the price reaches the bean only when the caller allowed price edits.
    */
   private boolean isPriceValidationError(Object pObject, AbstractSingleSideSingleNameOrderBean orderDetails,
         boolean isQtyPriceFieldsEditable)
   {
      if (pObject == null)
      {
         return false;
      }
      double limitPrice = ((Double) pObject).doubleValue();
      List<String> errors = orderDetails.validatePrice(limitPrice);
      if (!errors.isEmpty())
      {
         Utils.displayList(dialog, errors, "See the errors below.", "Invalid Input", JOptionPane.ERROR_MESSAGE);
         return true;
      }
      else
      {
         if (isQtyPriceFieldsEditable)
         {
            orderDetails.handleLimitPriceDataChange(limitPrice);
         }
         return false;
      }
   }
}
