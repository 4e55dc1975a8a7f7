/*
 * Moves ownership of basket symbols to a user and reports such moves. A dialog picks the target
 * user, and a background thread calls acquireSymbols. That method groups by basket the symbol
 * statuses not already held by that user and sends one edit per basket setting the new user group.
 * The symbolsAquired entry points take completed edits and, on a new thread, build a readable
 * summary. The summary is logged and, on a client with a display, shown line by line in the
 * progress box.
 */
package com.brirador.utils.server;

import com.brirador.base.Basket;
import com.brirador.base.BasketException;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.EditBSS;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.ProgressComboBox;
import com.brirador.neuron.gui.StatusController;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.properties.PropertyFile;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class AssignAcquire
{
  /**
   * Unions the status symbols of all given baskets into a set, so a status listed in several
   * baskets appears once in the returned array.
   */
  private static BasketSymbolStatus[] getBasketsSymbols(Basket[] baskets)
  {
    Set symbols = new HashSet();
    int count = baskets.length - 1;

    for (; count >= 0; count--) {
      symbols.addAll(baskets[count].getStatusSymbols());
    }

    return (BasketSymbolStatus[])symbols.toArray(new BasketSymbolStatus[symbols.size()]);
  }

  public static void assignSymbols(Basket[] baskets)
  {
    assignSymbols(getBasketsSymbols(baskets));
  }

  /**
   * Acquiring means assigning to the signed-in user's own id, with no dialog.
   */
  public static void acquireSymbols(Basket[] baskets) {
    ZConnection connection = ZConnection.getInstance();
    acquireSymbols(connection.getUserProfile().getSubId(), getBasketsSymbols(baskets));
  }

  public static void assignSymbols(final BasketSymbolStatus[] symbolStatuses)
  {
    final ZConnection connection = ZConnection.getInstance();

    JPanel panel = new JPanel();

    panel.setLayout(new GridLayout(1, 2));

    final String userDisplayName = connection.getUserProfile().getSubId();

    JComboBox users = new JComboBox();
    users.addItem(userDisplayName);
    // For a shared profile the list also offers the other users sharing it, skipping the own id in
    // any letter case because it is already first.
    if (connection.getUserProfile().isShared()) {
      String[] sharedUsers = connection.getTradeStore().getSharedUsers(userDisplayName);
      int count = sharedUsers.length;
      int index = 0;

      for (index = 0; index < count; index++) {
        if (!sharedUsers[index].equalsIgnoreCase(userDisplayName)) {
          users.addItem(sharedUsers[index]);
        }
      }
    }
    users.setSelectedItem(userDisplayName);

    panel.add(new JLabel("Select User:"));
    panel.add(users);

    // Option type 2 is OK/Cancel and message type -1 is plain. Only a return of 0, the OK button,
    // starts the work, so Cancel or closing the dialog changes nothing.
    if (0 == JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), panel, "Assign Symbols", 2, -1))
    {
      final String selectedItem = (String)users.getSelectedItem();
      // The edits run on a new thread, so this method returns as soon as the dialog closes. The
      // animation is stopped in finally, so it ends even when the assignment throws.
      new Thread()
      {
        public void run() {
          ProgressComboBox progress = StatusController.getInstance().getProgressComboBox();
          try
          {
            progress.startAnimation();

            progress.addMessage("Assigning basket(s).", ProgressComboBox.MessageType.NORMAL);

            AssignAcquire.acquireSymbols(selectedItem, symbolStatuses);

            progress.addMessage("Basket(s) assigned.", ProgressComboBox.MessageType.NORMAL);
          }
          catch (Throwable t)
          {
            Log.error("BasketBlotter", "assign", t);
            progress.addMessage("Failed to assign basket(s).", ProgressComboBox.MessageType.ERROR);
          }
          finally
          {
            progress.stopAnimation();
          }
        }
      }
      .start();
    }
  }

  public static void acquireSymbols(String userDisplayName, BasketSymbolStatus[] symbolStatuses)
  {
    Map baskets = new HashMap();

    int count = symbolStatuses.length;

    for (int index = 0; index < count; index++) {
      // Statuses whose user group already equals the target id exactly are skipped, so assigning
      // to the current holder sends no edit; the check is case-sensitive.
      if (!userDisplayName.equals(symbolStatuses[index].getUserGroup()))
      {
        // Statuses are grouped by their basket so each basket gets a single edit call carrying all
        // its changed symbols.
        ArrayList symbols = (ArrayList)baskets.get(symbolStatuses[index].getBasket());

        if (symbols == null) {
          symbols = new ArrayList();
          baskets.put(symbolStatuses[index].getBasket(), symbols);
        }

        symbols.add(symbolStatuses[index]);
      }
    }

    if (baskets.size() > 0) {
      Set keys = baskets.keySet();
      Iterator iterator = keys.iterator();
      Basket basket = null;
      BasketSymbolStatus[] symbols = (BasketSymbolStatus[])null;
      EditBSS[] edits = (EditBSS[])null;

      while (iterator.hasNext()) {
        basket = (Basket)iterator.next();

        symbols = (BasketSymbolStatus[])((ArrayList)baskets.get(basket)).toArray(new BasketSymbolStatus[0]);

        edits = new EditBSS[symbols.length];

        count = symbols.length;

        for (int index = 0; index < count; index++) {
          edits[index] = new EditBSS(symbols[index].getSymbol());

          edits[index].setUserGroup(userDisplayName);
        }
        try
        {
          // A failure on one basket is reported, and the loop goes on to the remaining baskets;
          // baskets edited earlier stay edited.
          basket.edit(edits);
        }
        catch (BasketException e) {
          ErrorMessages.logAndDisplayException(e, new StringBuffer().append("Error acquiring symbols for: ").append(userDisplayName).toString());
        }
      }
    }
  }

  public static void symbolsAquired(String userId, String basketId, EditBSS[] edits)
  {
    Basket basket = ZConnection.getBasketStore().get(basketId);

    // An id not found in the basket store is ignored, and nothing is logged.
    if (basket != null)
      symbolsAquired(userId, basket, edits);
  }

  public static void symbolsAquired(final String userId, final Basket basket, final EditBSS[] edits)
  {
    new Thread(new Runnable()
    {
      public void run() {
        AssignAcquire.logAssignAcquireInfo(userId, basket, edits);
      }
    }).start();
  }

  private static void logAssignAcquireInfo(String userId, Basket basket, EditBSS[] edits)
  {
    // A server logs every move. A client logs only moves made under an id different from its own,
    // compared without case, and, unless faceless, also shows each summary line in the progress
    // box.
    if (PropertyFile.getInstance().isServer()) {
      String logString = getAssignAcquireInfo(userId, basket, edits);

      if (logString != null)
        Log.notice("AssignAcquire", "symbolsAcquired", logString);
    }
    else if (!ZConnection.getInstance().getUserProfile().getSubId().equalsIgnoreCase(userId)) {
      String logString = getAssignAcquireInfo(userId, basket, edits);

      if (logString != null) {
        Log.notice("AssignAcquire", "symbolsAcquired", logString);
        if (!PropertyFile.getInstance().isFaceless()) {
          StringTokenizer lines = new StringTokenizer(logString, "\n\r");

          while (lines.hasMoreTokens()) {
            StatusController.getInstance().getProgressComboBox().addMessage(lines.nextToken(), ProgressComboBox.MessageType.NORMAL);
          }
        }
      }
    }
  }

  static String getAssignAcquireInfo(String userId, Basket basket, EditBSS[] edits) {
    int edited = 0;

    Map assigned = new HashMap();

    int count = edits.length;
    int index = 0;

    for (index = 0; index < count; index++) {
      // Only edits with a non-empty name under "k" are counted and grouped by that name; if none
      // has one, the method returns null.
      String userDisplayName = (String)edits[index].get("k");

      if ((userDisplayName != null) && (userDisplayName.length() > 0)) {
        edited++;

        List symbols = (List)assigned.get(userDisplayName);
        if (symbols == null) {
          symbols = new ArrayList();
          assigned.put(userDisplayName, symbols);
        }

        symbols.add(edits[index].getNewSymbol());
      }
    }

    if (edited > 0)
    {
      // All symbols count as moved to one user when the number of named edits equals the basket's
      // symbol count and there is a single assignee. For example, 10 of 10 to one user gives
      // "acquired" or "assigned" wording, while 9 of 10 or several assignees gives the
      // per-assignee list.
      boolean all = edited == basket.getStatusSymbols().size() && assigned.size() == 1;
      // index now counts the assignees already written, so each assignee after the first starts on
      // a new line.
      index = 0;
      String logText = "";

      if (all) {
        // The map holds exactly one assignee here, so its only key is named.
        String assignedTo = ((String[])assigned.keySet().toArray(new String[0]))[0];

        if (userId.equalsIgnoreCase(assignedTo))
          logText = new StringBuffer().append(userId.toUpperCase()).append(" has acquired basket:").append(basket.getID()).append(".").toString();
        else {
          logText = new StringBuffer().append(userId.toUpperCase()).append(" has assgined basket:").append(basket.getID()).append(" to ").append(assignedTo.toUpperCase()).append(".").toString();
        }

      }
      else
      {
        StringBuffer sbLog = new StringBuffer();
        sbLog.append(userId.toUpperCase());
        sbLog.append(" edited basket:");
        sbLog.append(basket.getID());
        sbLog.append(". ");

        Iterator iterator = assigned.keySet().iterator();

        while (iterator.hasNext()) {
          if (index > 0) {
            sbLog.append("\n");
          }

          String assignee = (String)iterator.next();
          List aquiredSymbols = (List)assigned.get(assignee);

          if (assignee.equalsIgnoreCase(userId)) {
            sbLog.append("Acquired [");
          }
          else
          {
            sbLog.append("Assigned to ");
            sbLog.append(assignee.toUpperCase());
            sbLog.append(" symbols [");
          }
          int size = aquiredSymbols.size();
          // After every 15th symbol a comma and a line break are written, so 20 symbols print 15
          // on the first line and 5 on the next.
          for (int i = 0; i < size; i++) {
            if (i > 0) {
              sbLog.append(",");

              if (i % 15 == 0) {
                sbLog.append("\n");
              }
            }
            sbLog.append((String)aquiredSymbols.get(i));
          }
          sbLog.append("].");

          index++;
        }

        logText = sbLog.toString();
      }

      return logText;
    }

    return null;
  }
}
