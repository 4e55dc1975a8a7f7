/*
 * Turns staging messages selected in a blotter into basket actions, with every step gated by a
 * user prompt or check. createBasket collects the messages, asks about duplicate symbols,
 * validates the symbols and hands the list to BasketImporter. The import callback then deletes
 * those messages from the trade store. addToBasket runs a similar duplicate check and symbol
 * validation, then lets the user pick an existing basket, checks sides and adds the tickets
 * through Inbox. All dialogs go through the synchronized helpers at the end and are parented to
 * the main frame.
 */
package com.brirador.neuron.orders;

import com.brirador.base.Basket;
import com.brirador.base.StagingMessage;
import com.brirador.neuron.gui.BasketImporter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.DBEngineException;
import com.brirador.utils.Fields;
import com.brirador.utils.Inbox;
import com.brirador.utils.Log;
import com.brirador.utils.SecurityMaster;
import com.brirador.utils.properties.PropertyFile;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Manages actions which routing StagedOrders perform
 * 
 */
public class StagedOrders
{
  /**
   * The selected array must be non-null; if it is empty, an error dialog is shown and nothing else
   * happens.
   */
  public static void createBasket(final StagingMessage[] selected)
  {

    final int rows = selected.length;
    if (rows == 0)
    {
      showErrorMessage("No orders selected for basket creation.");
      return;
    }

    // The listener below captures dataList and rows, and it deletes exactly these messages in
    // selection order once the import succeeds.
    final ArrayList dataList = new ArrayList();
    HashMap symbolMap = new HashMap();
    HashSet symbols = new HashSet();
    for (int i = 0; i < rows; i++)
    {
      StagingMessage smsg = selected[i];
      String lsym = smsg.getSymbol();
      symbols.add(lsym);
      dataList.add(smsg);
    }

    // The duplicate prompt comes before symbol validation, so answering no ends the method before
    // any symbol lookup or import.
    boolean duplicatesConfirmed = confirmDuplicates(dataList);
    
    if(! duplicatesConfirmed)
    {
      return ;
    }
    
    final String[] arr = (String[]) symbols.toArray(new String[0]);
    SecurityMaster theSM = ZConnection.getInstance().getSecurityMaster();
    // A false result ends the method silently here; nothing is imported or deleted.
    boolean b = SecurityMaster.checkValidSymbols(arr, null);

    if (!b)
    {
      return;
    }

    BasketImporter.getInstance().importBasket(dataList, new ActionListener()
    {
      public void actionPerformed(ActionEvent evt)
      {
        // Only the ImportSuccess command triggers deletion; any other command leaves every staging
        // message on the blotter.
        if ("ImportSuccess".equals(evt.getActionCommand()))
        {
          Log.debug("StagedOrders", "createBasket", "import successful, clearing staging blotter");
          // Delete the staging messages
          try
          {
            // Deletion stops at the first DBEngineException, so messages before the failure are
            // removed, later ones remain, and one error dialog reports it.
            for (int i = 0; i < rows; i++)
            {
              StagingMessage row = (StagingMessage) dataList.get(i);
              ZConnection.getInstance().getTradeStore().deleteStagingMessage(row.getId());
            }
          }
          catch (DBEngineException ex)
          {
            Log.logException(5, ex);
            showErrorMessage("Basket imported, but some staging orders could not be removed from the staging blotter: " + ex.getMessage());
          }
        }
      }
    });

  }

  /**
   * Returns true when no symbol repeats or the user answers yes; closing the dialog does not
   * return YES_OPTION and so counts as a refusal.
   */
  private static boolean confirmDuplicates(ArrayList list)
  {
    ArrayList symbols = new ArrayList();
    ListIterator li = list.listIterator();
    boolean duplicates = false;
    StagingMessage msg = null;
    String symbol = null;

    while (li.hasNext())
    {
      msg = (StagingMessage) li.next();

      symbol = msg.getSymbol();

      // When the property file is not case sensitive, symbols are upper-cased first, so "ibm" and
      // "IBM" count as a duplicate; otherwise they stay distinct.
      if (!PropertyFile.getInstance().isCaseSensitive())
      {
        symbol = symbol.toUpperCase();
      }

      // The check uses ArrayList.contains, so each message costs a linear scan of the symbols seen
      // so far.
      if (!symbols.contains(symbol))
      {
        symbols.add(symbol);
      }
      else
      {
        duplicates = true;
      }
    }

    if (duplicates)
    {
      int answer = showDuplicateSymbolConfirmMsg();

      if (answer == JOptionPane.YES_OPTION)
      {
        return true;
      }
      else
      {
        return false;
      }
    }

    return true;
  }

  public static void addToBasket(final StagingMessage[] selected)
  {
    if (selected.length == 0)
    {
      showErrorMessage("No orders selected to add to basket.");
      return;
    }

    final ArrayList dataList = new ArrayList();
    final String[] arr;
    int size;
    HashMap symbolMap = new HashMap(); // use a hashmap as a set

    final int rows = selected.length;

    for (int i = 0; i < rows; i++)
    {
      StagingMessage smsg = selected[i];
      String symbol = smsg.getSymbol();
      // The map is used as a set with exact string keys, so unlike confirmDuplicates, case is
      // never folded here. Example: symbols A, A, B give size 2 against 3 messages, which triggers
      // the prompt.
      symbolMap.put(symbol, null);
      dataList.add(smsg);
    }

    // Check of symbol size pre test is needed because it is used later in the method.
    size = symbolMap.size();

    // Prompt on duplicate symbols, allow opt out.
    if (size < dataList.size())
    {
      int answer = showDuplicateSymbolConfirmMsg();

      if (answer != JOptionPane.YES_OPTION)
      {
        return;
      }
    }

    arr = (String[]) symbolMap.keySet().toArray(new String[0]);
    if (!SecurityMaster.checkValidSymbols(arr, null))
    {
      return;
    }

    // Allowing electronic Staging Messages to be added to basket directly
    if (size > 0)
    {
      // On the event dispatch thread the work is queued to run later on that thread. From any other
      // thread it runs on the caller's thread.
      if (SwingUtilities.isEventDispatchThread())
      {
        // Deferring to invokeLater lets the current event finish before the basket chooser dialog
        // opens.
        SwingUtilities.invokeLater(new Runnable()
        {
          public void run()
          {
            addElectronicOrdersToBasket(dataList);
          }
        });
      }
      else
      {
        addElectronicOrdersToBasket(dataList);
      }
    }
    else
    {
      BasketImporter basketImporter = BasketImporter.getInstance();
      basketImporter.addToABasket(dataList);
    }
  }

  /**
   * A hard rejection comes first when the message direction is opposite to the basket's. After
   * that, a yes/no warning covers side codes that differ but point the same way.
   */
  private static boolean checkSideForAdding(Basket basket, StagingMessage msg)
  {
    MainPTSFrame frame = MainPTSFrame.getInstance();
    // The message side is converted through Fields.getValue before comparison, so it matches the
    // form the basket side uses.
    String msgSide = Fields.getValue(Fields.SIDE, msg.getSide());
    if (basket.isBuySide())
    {
      if (Fields.isSellSide(msgSide))
      {
        JOptionPane.showMessageDialog(frame, "Cannot add sell messages to this buy basket", "Add Basket Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    else
    {
      if (Fields.isBuySide(msgSide))
      {
        JOptionPane.showMessageDialog(frame, "Cannot add buy messages to this sell basket", "Add Basket Error", JOptionPane.ERROR_MESSAGE);
        return false;
      }
    }
    String basketSide = basket.getSide();
    if (!basketSide.equals(msgSide))
    {
      // Any other answer than yes, including closing the dialog, cancels the add.
      if (JOptionPane.YES_OPTION != JOptionPane.showConfirmDialog(
        frame,
        "You are about to add " + Fields.getDisplay(Fields.SIDE, msgSide) + " messages to a " + Fields.getDisplay(Fields.SIDE, basketSide) + " side basket."
            + "\nDo you wish to continue?", "Warning: Sides do not match...", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE))
      {
        return false;
      }
    }
    return true;
  }

  /**
   * Lets the user choose a basket and adds the given staging messages' tickets to it.
   * 
   * @param orderList
   *          the staging messages to add
   */
  private static void addElectronicOrdersToBasket(ArrayList orderList)
  {
    // The ticket ID is the part after the first colon; an ID without a colon is kept whole,
    // because indexOf returns -1.
    String[] inboundTicketID = new String[orderList.size()];
    int size = orderList.size();
    
    for (int i = 0; i < size; i++)
    {
        String id = ((StagingMessage) orderList.get(i)).getId();
        inboundTicketID[i] = id.substring(id.indexOf(':') + 1);
    }

    // The chooser lists the keys of the basket store and preselects the first one; with no
    // baskets, an error dialog is shown instead.
    String[] basketIds = (String[]) ZConnection.getBasketStore().keySet().toArray(new String[0]);
    if (basketIds.length > 0)
    {
      String basketId = (String) JOptionPane.showInputDialog(MainPTSFrame.getInstance(), "Choose Basket To Add To", "Add To Basket", JOptionPane.PLAIN_MESSAGE,
          null, basketIds, basketIds[0]);
      if (basketId != null)
      {
        try
        {
          Basket b = ZConnection.getBasketStore().get(basketId);
          // Index baskets skip the side check entirely. For other baskets, only the first
          // message's side is checked, on behalf of the whole list.
          boolean proceed = b.isIndex() || checkSideForAdding(b, (StagingMessage) orderList.get(0));
          if (proceed)
          {
            Inbox.getInstance().addTicketToBasket(basketId, inboundTicketID);
          }
        }
        catch (Exception e)
        {
          // Any exception from the basket lookup, the side check or the ticket add is shown as a
          // dialog with its message.
          showErrorMessage(e.getMessage());
        }
      }
      // else just close the basket chooser option pane.
    }
    else
    {
      showErrorMessage("No tradeable baskets available.");
    }
  }
  
  /**
   * Synchronized on the class, so concurrent callers show these modal dialogs one at a time.
   */
  public static synchronized void showErrorMessage(String txt)
  {
    JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), txt, "Error", JOptionPane.ERROR_MESSAGE);
  }

  public static synchronized int showConfirmMessage(String txt, String title)
  {
    return JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), txt, title, JOptionPane.YES_NO_OPTION);
  }

  public static synchronized int showDuplicateSymbolConfirmMsg()
  {
    return showConfirmMessage("The tickets that you selected contain duplicate symbols, do you want to continue?",
        "Confirm to add tickets with duplicate symbols");
  }
}
