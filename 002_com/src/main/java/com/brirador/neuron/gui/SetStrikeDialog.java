/*
 * Shows a modal dialog for changing one of three strike fields on selected symbols, then applies
 * the change. The user picks a strike field, a source value, a sign, an amount, and whether the
 * amount is a percentage or an absolute value. showDialog(Component) stores these choices in
 * static fields, and createEditBSS and the setStrike helpers read them, so every entry point
 * synchronizes on the class. After OK, symbols are grouped by basket, and each basket gets one
 * edit call holding an EditBSS per symbol. Progress and failures are reported through the shared
 * progress combo box.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.ui.PlusMinusButton;
import com.brirador.utils.Fields;
import com.brirador.utils.Log;

import java.awt.Component;
import java.awt.EventQueue;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Only static members are used, and the private constructor stops instances. OK_OPTION,
 * OK_CANCEL_OPTION and PLAIN_MESSAGE are used unqualified because they are inherited from
 * JOptionPane.
 */
public final class SetStrikeDialog
      extends JOptionPane
      {
         /**
          * The selected index of these labels becomes field, so their order must match the FIELD_
          * constants below. Index 5, Prior Strike, reads the symbol's current strike price instead
          * of a quote value.
          */
         private static final String[] quoteFields = {"Bid", "Ask", "Last", "Mid Mkt", "Prior Close", "Prior Strike"};
         /**
          * Index 0 selects CHANGE_PERCENT and index 1 selects CHANGE_ABSOLUTE, so this order must
          * stay in step with those constants.
          */
         private static final String[] changeType = {"  %  ", "Abs. Val"};

         public static final int FIELD_BID = 0;
         public static final int FIELD_ASK = 1;
         public static final int FIELD_LAST = 2;
         public static final int FIELD_MIDMARKET = 3;
         public static final int FIELD_PRIOR_CLOSE = 4;
         public static final int FIELD_PRIOR_STRIKE = 5;

         public static final int CHANGE_PERCENT = 0;
         public static final int CHANGE_ABSOLUTE = 1;

         /**
          * Choices shared by the dialog and the apply methods. After a cancel, field and change
          * are -1, which matches no switch case.
          */
         private static int field = -1;
         private static int change = -1;
         /**
          * The amount typed by the user, applied as a magnitude; plusOption decides whether it is
          * added or subtracted.
          */
         private static double changeValue;
         private static boolean plusOption;
         /**
          * One-letter code from getFieldName that selects which strike setter createEditBSS calls.
          * Its starting value is the code for the first strike field.
          */
         private static String fieldName = "e";

         /**
          * The position of each label decides its code in getFieldName, and the combo box holds
          * these same String instances.
          */
         private static String[] strikeFields = {"Strike", "Strike2", "Strike3"};


         private SetStrikeDialog ()
         { // do nothing
         }

         /**
          * Returns true only when the user pressed OK and the change was started for the given
          * symbols. On the event dispatch thread, the change completes later on its own thread.
          */
         public static synchronized boolean showDialog(Component parent, BasketSymbolStatus[] symbols)
         {
            if (showDialog(parent) == OK_OPTION)
            {
               setStrike (symbols);
               return true;
            }
            else
               return false;
         }

         /**
          * Works like the symbol version, but applies the change to every status symbol of each
          * basket.
          */
         public static synchronized boolean showDialog(Component parent, Basket[] baskets)
         {
            if (showDialog(parent) == OK_OPTION)
            {
               setStrike(baskets);
               return true;
            }
            else
               return false;
         }

         /**
          * Builds a new panel on each call and returns the option pane's result. On OK it stores
          * the selections in the static fields; on any other result it resets them.
          */
         private static synchronized int showDialog(Component parent)
         {
            PlusMinusButton plusMinusButton = new PlusMinusButton();
            plusMinusButton.setName("plus minus");
            JComboBox strikes = new JComboBox(strikeFields);
            JTextField priceField = new JTextField(3);
            priceField.setName("value");
            JComboBox quoteFields_ = new JComboBox(quoteFields);
            quoteFields_.setName("Quote Field");
            JComboBox changeType_ = new JComboBox(changeType);
            changeType_.setName("Type");

            JPanel panel = new JPanel();
            panel.add(strikes);
            panel.add(quoteFields_);
            panel.add(plusMinusButton);
            panel.add(priceField);
            panel.add(changeType_);

            boolean validChangeValue = false;
            int retVal;
            // Shows the same panel again until the amount parses or the user leaves with anything
            // other than OK. Because the panel is reused, earlier entries stay in place after an
            // error.
            do
            {
               retVal = MultiMonitorOptionPane.showConfirmDialog(parent, panel, "Set Strike Price",
                     OK_CANCEL_OPTION, PLAIN_MESSAGE);

               if (retVal != OK_OPTION)
               {
                  break;
               }

               try
               {
                  // An empty amount counts as zero, so the new strike is the chosen source value
                  // before it passes through Fields.format_double.
                  if (priceField.getText().equals(""))
                  {
                     changeValue = 0.0;
                  }
                  else
                  {
                     changeValue = Double.parseDouble(priceField.getText());
                  }
                  validChangeValue = true;
               } catch (NumberFormatException e)
               {
                  // Input such as "1,5" throws NumberFormatException here, and the loop then shows
                  // the dialog again.
                  JOptionPane.showMessageDialog(parent,
                        "Entered quantity is not a valid number.",
                        "Invalid Value", JOptionPane.ERROR_MESSAGE);
               }
            } while (!validChangeValue);

            // retVal can be OK here only if the amount parsed, because the loop breaks on every
            // other result.
            if (retVal == OK_OPTION)
            {
               fieldName = getFieldName((String) strikes.getSelectedItem());
               field = quoteFields_.getSelectedIndex();
               change = changeType_.getSelectedIndex();
               plusOption = plusMinusButton.isPlus();
            }
            else
            {
               change = -1;
               field = -1;
               plusOption = false;
            }
            return retVal;
         }

         /**
          * Compares by reference. This works because the combo box returns the same String objects
          * held in strikeFields. Any other string, even an equal copy, yields an empty code that
          * no setter matches.
          */
         private static String getFieldName (String selected)
         {
            String fName = "";
            if (selected == strikeFields[0])
            {
               fName = "e";
            }
            else if (selected == strikeFields[1])
            {
               fName = "r";
            }
            else if (selected == strikeFields[2])
            {
               fName = "s";
            }
            return fName;
         }
         /**
          * Starts an EditBSS for the symbol, takes the source price selected by field, and passes
          * it to the setter selected by fieldName. With an unknown code, the returned edit carries
          * no strike change.
          */
         private static EditBSS createEditBSS (BasketSymbolStatus bss)
         {
            EditBSS edBSS = new EditBSS(bss.getSymbol());
            double price = 0.0;
            switch (field)
            {
               case FIELD_BID:
                  price = bss.getQuote().getBid();
                  break;
               case FIELD_ASK:
                  price = bss.getQuote().getAsk();
                  break;
               case FIELD_LAST:
                  price = bss.getQuote().getLast();
                  break;
               case FIELD_MIDMARKET:
                  price = bss.getQuote().getMidMarket();
                  break;
               case FIELD_PRIOR_CLOSE:
                  price = bss.getQuote().getPriorClose();
                  break;
               // Uses the symbol's existing strike instead of a quote value, so the change is
               // relative to the current strike.
               case FIELD_PRIOR_STRIKE:
                  price = bss.getStrikePrice();
                  break;
            }
            // Only the first strike field also records STRIKE_SOURCE as Internal among the
            // user-defined fields.
            if (fieldName.equals("e"))
            {
               setStrike (edBSS, price);
               edBSS.setUDF ("STRIKE_SOURCE", "Internal");
            }else if (fieldName.equals("r"))
            {
               setStrike2 (edBSS, price);
            }else if (fieldName.equals("s"))
            {
               setStrike3 (edBSS, price);
            }
            return edBSS;
         }

         /**
          * Percent example: price 50 and changeValue 10 with plus gives 50 + 50*10/100 = 55, and
          * minus gives 45. Absolute example: 50 + 10 = 60, or 50 - 10 = 40. When change is -1,
          * nothing is set.
          */
         private static void setStrike (EditBSS edBSS, double price)
         {
            switch (change)
            {
               case CHANGE_PERCENT:
                  if (plusOption)
                  {
                     edBSS.setStrikePrice (Fields.format_double(price + (price * changeValue / 100), -1));
                  }
                  else
                  {
                     edBSS.setStrikePrice (Fields.format_double(price - (price * changeValue / 100), -1));
                  }
                  break;
               case CHANGE_ABSOLUTE:
                  if (plusOption)
                  {
                     edBSS.setStrikePrice (Fields.format_double(price + changeValue, -1));
                  }
                  else
                  {
                     edBSS.setStrikePrice (Fields.format_double(price - changeValue, -1));
                  }
                  break;
            }
         }
         /**
          * Same arithmetic as setStrike, written to the second strike field.
          */
         private static void setStrike2 (EditBSS edBSS, double price)
         {
            switch (change)
            {
               case CHANGE_PERCENT:
                  if (plusOption)
                  {
                     edBSS.setStrike2 (Fields.format_double(price + (price * changeValue / 100),-1));
                  }
                  else
                  {
                     edBSS.setStrike2 (Fields.format_double(price - (price * changeValue / 100), -1));
                  }
                  break;
               case CHANGE_ABSOLUTE:
                  if (plusOption)
                  {
                     edBSS.setStrike2 (Fields.format_double(price + changeValue, -1));
                  }
                  else
                  {
                     edBSS.setStrike2 (Fields.format_double(price - changeValue, -1));
                  }
                  break;
            }
         }


         /**
          * Same arithmetic as setStrike, written to the third strike field.
          */
         private static void setStrike3 (EditBSS edBSS, double price)
         {
            switch (change)
            {
               case CHANGE_PERCENT:
                  if (plusOption)
                  {
                     edBSS.setStrike3 (Fields.format_double(price + (price * changeValue / 100), -1));
                  }
                  else
                  {
                     edBSS.setStrike3 (Fields.format_double(price - (price * changeValue / 100), -1));
                  }
                  break;
               case CHANGE_ABSOLUTE:
                  if (plusOption)
                  {
                     edBSS.setStrike3 (Fields.format_double(price + changeValue, -1));
                  }
                  else
                  {
                     edBSS.setStrike3 (Fields.format_double(price - changeValue, -1));
                  }
                  break;
            }
         }
         /**
          * Builds one EditBSS per symbol in vector order and sends them all to the basket in a
          * single edit call. Every element must be a BasketSymbolStatus, or the cast fails.
          */
         private static void editBasket (Basket basket, Vector symbols)
         {
            EditBSS[] editBSS = new EditBSS[symbols.size()];
            for (int i = 0; i < symbols.size(); i++)
            {
               BasketSymbolStatus bss = (BasketSymbolStatus)symbols.get(i);
               editBSS[i] = createEditBSS (bss);
            }
            basket.edit(editBSS);
         }

         private static void setStrike (final BasketSymbolStatus[] symbols)
         {
            // On the event dispatch thread, the settings are copied into locals. A new thread then
            // puts them back under the class lock before recursing, so a later showDialog that
            // changes the static fields in between cannot alter this run. The recursive call takes
            // the other branch because it no longer runs on that thread.
            if (EventQueue.isDispatchThread())
            {
               final int f = field, c = change;
               final double cv = changeValue;
               final boolean po = plusOption;
               final String fn = fieldName;
               new Thread()
               {
                  public void run()
                  {
                     synchronized (SetStrikeDialog.class)
                     {
                        field = f; change = c; changeValue = cv; plusOption = po; fieldName = fn;
                        setStrike (symbols);
                     }
                  }
               }.start();
            }
            else
            {
               // Off the dispatch thread the edits run here directly. The progress animation
               // starts first and is stopped in finally whatever the outcome.
               ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
               try
               {
                  progressComboBox.startAnimation();
                  // The messages show the one-letter code held in fieldName, not the combo label.
                  progressComboBox.addMessage ("Setting " + fieldName +" for " + symbols.length + (symbols.length == 1 ? " symbol..." : " symbols..."),
                                                                             ProgressComboBox.MessageType.NORMAL);
                  /*
                   * sort out the symbols by their baskets.
                   */
                  HashMap basketToSymbolMap = new HashMap();
                  // Groups symbols by their basket so each basket gets a single edit call. HashMap
                  // iteration edits the baskets in no fixed order.
                  for (int i = 0; i < symbols.length; i++)
                  {
                     Vector v = (Vector)basketToSymbolMap.get (symbols[i].getBasket());
                     if (v == null)
                     {
                        v = new Vector();
                     }
                     v.add(symbols[i]);
                     basketToSymbolMap.put(symbols[i].getBasket(), v);
                  }

                  Iterator entries = basketToSymbolMap.entrySet().iterator();
                  Map.Entry entry;
                  while (entries.hasNext())
                  {
                     entry = (Map.Entry)entries.next();
                     editBasket ((Basket)entry.getKey(), (Vector)entry.getValue());
                  }
                  progressComboBox.addMessage (fieldName + " set for " + symbols.length + (symbols.length == 1 ? " symbol." : " symbols."),
                                                                    ProgressComboBox.MessageType.NORMAL);
               }
               catch (Throwable t)
               {
                  // Any failure, including an Error, is logged and reported. Baskets edited before
                  // the failure keep their changes.
                  Log.error ("SetStrikeDialog", "setStrike", t);
                  progressComboBox.addMessage ("Failed to set " + fieldName + ".", ProgressComboBox.MessageType.ERROR);
               }
               finally
               {
                  progressComboBox.stopAnimation();
               }
            }
         }

         private static void setStrike (final Basket[] baskets)
         {
            // Same thread hand-off as the symbol version, with the same copied settings.
            if (EventQueue.isDispatchThread())
            {
               final int f = field, c = change;
               final double cv = changeValue;
               final boolean po = plusOption;
               final String fn = fieldName;
               new Thread()
               {
                  public void run()
                  {
                     synchronized (SetStrikeDialog.class)
                     {
                        field = f; change = c; changeValue = cv; plusOption = po; fieldName = fn;
                        setStrike (baskets);
                     }
                  }
               }.start();
            }
            else
            {
               ProgressComboBox progressComboBox = StatusController.getInstance().getProgressComboBox();
               try
               {
                  progressComboBox.startAnimation();
                  // With one basket the message names its ID. An empty array gives "0 baskets" and
                  // makes no edits.
                  progressComboBox.addMessage ("Setting strike price for " + (baskets.length == 1 ? "basket " + baskets[0].getID()
                                                                      : baskets.length + " baskets") + "...",
                                                                      ProgressComboBox.MessageType.NORMAL);
                  for (int j = 0; j < baskets.length; j++)
                  {
                     // Takes all of the basket's status symbols, so the change reaches every
                     // symbol in it.
                     editBasket (baskets[j], baskets[j].getStatusSymbols());
                  }
                  progressComboBox.addMessage ("Strike price set for " + (baskets.length == 1 ? "basket " + baskets[0].getID()
                                                                 : baskets.length + " baskets") + ".",
                                                                 ProgressComboBox.MessageType.NORMAL);
               }
               catch (Throwable t)
               {
                  Log.error ("SetStrikeDialog", "setStrike", t);
                  progressComboBox.addMessage ("Failed to set strike price for " + (baskets.length == 1 ? "basket " + baskets[0].getID()
                                                                   : baskets.length + " baskets") + ".",
                                                                   ProgressComboBox.MessageType.ERROR);
               }
               finally
               {
                  progressComboBox.stopAnimation();
               }

            }
         }
   }
