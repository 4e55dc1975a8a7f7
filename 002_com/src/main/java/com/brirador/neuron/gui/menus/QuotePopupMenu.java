/*
 * Builds the quote blotter's right-click menu: a setup item that opens the shared quote watch
 * list, and a submenu that copies the symbols of the selected quotes into either a newly created
 * list or one chosen in a dialog, then saves the lists and refreshes the blotter symbols. The
 * overridden hooks put these items ahead of the base class's items and then delegate to the base
 * implementation. Each hook is wrapped in a log-level-gated trace that logs entry and exit
 * markers, logs runtime exceptions and errors at warning level, and rethrows them.
 */
package com.brirador.neuron.gui.menus;

import com.brirador.neuron.gui.IBlotter;
import com.brirador.neuron.gui.MainPTSFrame;
import com.brirador.neuron.gui.QuoteBlotter;
import com.brirador.neuron.gui.multimonitor.MultiMonitorOptionPane;
import com.brirador.neuron.gui.quotewatchlist.QuoteList;
import com.brirador.neuron.gui.quotewatchlist.QuoteWatchList;
import com.brirador.sahara.quotefeed.Quote;
import com.brirador.utils.Log;

import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;
import java.util.logging.Level;

import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

/**
 * The popup menu for the Quote Blotter.
 */
public class QuotePopupMenu extends BasicPopupMenu {
  /**
   * Name used as the logging source for every message in this class.
   */
  public static final String CLASS_NAME = "QuotePopupMenu";
  public static final String VERSION = "20071126123729000"; //$NON-NLS-1$ 

  static {
    // Runs once at class load; the version string is logged only when the current level value is 1
    // or lower.
    if (isLogDebug())
      Log.info(CLASS_NAME, "static", "VERSION={0}", new Object[] { VERSION }); //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Entry and exit markers written by the debug traces in the hooks below.
   */
  protected static final String _IN = String.valueOf('>');
  protected static final String _OUT = String.valueOf('<');

  /**
   * Integer values of the standard java.util.logging levels, cached so checks compare plain ints;
   * a lower value means a more verbose setting.
   */
  private static final int LOG_FINE = Level.FINE.intValue();
  private static final int LOG_INFO = Level.INFO.intValue();
  private static final int LOG_WARNING = Level.WARNING.intValue();

  private static int getLogLevelInt() {
    return Log.getLogLevel().intValue();
  }

  /**
   * Each check is true when the configured level's value is at or below its threshold; for
   * example, at Level.INFO (800) isLogInfo and isLogWarning are true and isLogFine is false.
   */
  protected static boolean isLogFine() {
    return getLogLevelInt() <= LOG_FINE;
  }

  /**
   * The Not variants use a strict comparison, so they are false at the threshold itself.
   */
  protected static boolean isLogFineNot() {
    return getLogLevelInt() < LOG_FINE;
  }

  protected static boolean isLogDebug() {
    return getLogLevelInt() <= 1;
  }

  protected static boolean isLogDebugNot() {
    // True only for level values below 1, as with Level.ALL; at Level.INFO the entry and exit
    // traces that use it are skipped.
    return getLogLevelInt() < 1;
  }

  protected static boolean isLogInfo() {
    return getLogLevelInt() <= LOG_INFO;
  }

  protected static boolean isLogNotice() {
    return getLogLevelInt() <= 803;
  }

  protected static boolean isLogWarning() {
    return getLogLevelInt() <= LOG_WARNING;
  }

  protected static boolean isLogError() {
    return getLogLevelInt() <= 905;
  }

  private QuoteBlotter blotter;
  private JMenuItem setUp;
  private JMenu quoteList;
  private JMenuItem quoteList$newList;
  private JMenuItem quoteList$addToList;
  /**
   * Singleton captured when the menu is built and shared by both submenu listeners.
   */
  private QuoteWatchList quoteWatchList = QuoteWatchList.getInstance();

  /**
   * Create an QuotePopupMenu
   */
  public QuotePopupMenu(IBlotter quoteBlotter) {
    super(quoteBlotter);
    // Stays null when some other IBlotter is passed; the listeners cast getBlotter() instead when
    // they register the current blotter.
    if (quoteBlotter instanceof QuoteBlotter)
      blotter = (QuoteBlotter) quoteBlotter;
  }

  protected void createMenuItems() {
    setUp = createMenuItem("setup");
    // The submenu and its two items are built directly with fixed text rather than through
    // createMenuItem, and the base items are created afterwards.
    quoteList = new JMenu();
    quoteList.setText("Quote Watch List");
    quoteList$newList = new JMenuItem();
    quoteList$newList.setText("Create New List");
    quoteList.add(quoteList$newList);
    quoteList$addToList = new JMenuItem();
    quoteList$addToList.setText("Import to Selected List");
    quoteList.add(quoteList$addToList);
    super.createMenuItems();
  }

  protected void addListeners() {
    String lFunctionName = "addListeners()"; //$NON-NLS-1$

    if (isLogDebugNot())
      Log.debug(CLASS_NAME, lFunctionName, _IN);

    try {
      setUp.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Looks the watch list up again on each click, shows it, and points it at this menu's
          // blotter.
          QuoteWatchList.getInstance().showQuoteWatchList();
          QuoteWatchList.getInstance().setCurrentBlotter((QuoteBlotter) getBlotter());
        }
      });
      quoteList$newList.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Quote[] selectedQuotes = blotter.getSelectedQuotes();
          // With nothing selected, shows an error dialog and logs the error without creating a
          // list.
          if (selectedQuotes.length <= 0) {
            String errorMsg = "No quotes selected in the quote blotter";
            popupError(errorMsg, "Create New List Error");
            Log.error(CLASS_NAME, "addActionListener", errorMsg);
            return;
          }
          quoteWatchList.setCurrentBlotter((QuoteBlotter) getBlotter());
          // Reuses the watch list's own new-list action with this event; the list merged into
          // below is whichever one is selected in the available lists after that action returns.
          quoteWatchList.getNewListAction().actionPerformed(e);
          QuoteList quotesToAdd = new QuoteList();
          Quote quote = null;
          for (int i = 0; i < selectedQuotes.length; i++) {
            quote = selectedQuotes[i];
            quotesToAdd.addElement(quote.getSymbol());
          }
          QuoteList newQuoteList = (QuoteList) quoteWatchList.getAvailableLists().getSelectedValue();
          // When no list is selected afterwards, the collected symbols are dropped and nothing is
          // saved.
          if (newQuoteList != null) {
            newQuoteList.merge(quotesToAdd);
            quoteWatchList.saveLists();
            quoteWatchList.updateQuoteBlotterSymbols(newQuoteList.getName());
          }

        }
      });
      quoteList$addToList.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          Quote[] selectedQuotes = blotter.getSelectedQuotes();
          if (selectedQuotes.length <= 0) {
            String errorMsg = "No quotes selected in the quote blotter";
            popupError(errorMsg, "Import to Selected List Error");
            Log.error(CLASS_NAME, "addActionListener", errorMsg);
            return;
          }
          quoteWatchList.setCurrentBlotter((QuoteBlotter) getBlotter());
          List<String> names = quoteWatchList.getAllListNames();
          JList allListNames = new JList(names.toArray(new String[names.size()]));
          JScrollPane scrollPane = new JScrollPane(allListNames);
          // A fixed preferred size of 164 by 130 keeps the list dialog the same size however many
          // names there are.
          scrollPane.setPreferredSize(new Dimension(164, 130));
          boolean importQuotes = JOptionPane.OK_OPTION == MultiMonitorOptionPane.showConfirmDialog(
              MainPTSFrame.getInstance(), scrollPane, "Import Quotes", JOptionPane.OK_CANCEL_OPTION,
              JOptionPane.PLAIN_MESSAGE);
          if (importQuotes) {
            Object[] lObjects = allListNames.getSelectedValues();
            // Exactly one list must be chosen: zero or two selections show an error and import
            // nothing, while Cancel does nothing at all.
            if (lObjects.length != 1) {
              popupError("Please select only 1 list to import quotes!", "Import to Selected List Error");
              return;
            }
            QuoteList quotesToAdd = new QuoteList();
            Quote quote = null;
            for (int i = 0; i < selectedQuotes.length; i++) {
              quote = selectedQuotes[i];
              quotesToAdd.addElement(quote.getSymbol());
            }
            // If the lookup by name returns null, the import is skipped without any message.
            QuoteList quoteListToImport = quoteWatchList.getQuoteListByName((String) lObjects[0]);
            if (quoteListToImport != null) {
              quoteListToImport.merge(quotesToAdd);
              quoteWatchList.saveLists();
              quoteWatchList.updateQuoteBlotterSymbols(quoteListToImport.getName());
            }
          }

        }
      });
      super.addListeners();
    } catch (RuntimeException e) {
      // Logs the failure at warning level and rethrows it unchanged; the finally block still
      // writes the exit marker.
      if (isLogWarning())
        Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e;
    } catch (java.lang.Error e) {
      if (isLogWarning())
        Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e;
    } finally {
      if (isLogDebugNot())
        Log.debug(CLASS_NAME, lFunctionName, _OUT);
    }
  }

  private void popupError(final String errorMsg, final String title) {
    // Deferred with invokeLater, so the listener returns first and the modal dialog is shown later
    // on the event dispatch thread.
    EventQueue.invokeLater(new Runnable() {
      public void run() {
        JOptionPane.showMessageDialog(MainPTSFrame.getInstance(), errorMsg, title, JOptionPane.ERROR_MESSAGE);
      }
    });
  }

  /**
   * Add the menu items to the popup menu.
   */
  protected void addMenuItems() {
    String lFunctionName = "addMenuItems()"; //$NON-NLS-1$

    if (isLogDebugNot())
      Log.debug(CLASS_NAME, lFunctionName, _IN);

    try {
      // Setup and the submenu go first, so they appear above the base class's items.
      popupMenu.add(getSetUp());
      popupMenu.add(getQuoteList());
      super.addMenuItems();
    } catch (RuntimeException e) {
      if (isLogWarning())
        Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e;
    } catch (java.lang.Error e) {
      if (isLogWarning())
        Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e;
    } finally {
      if (isLogDebugNot())
        Log.debug(CLASS_NAME, lFunctionName, _OUT);
    }
  }

  /**
   * At popup creation, enable or disable menu items based on current blotter selection.
   */
  protected void enableItemsBasedOnSelection() {
    String lFunctionName = "enableItemsBasedOnSelection()"; //$NON-NLS-1$

    if (isLogDebugNot())
      Log.debug(CLASS_NAME, lFunctionName, _IN);

    try {
      // These items do not depend on the selection; they are enabled every time, before the base
      // class adjusts its own items.
      getSetUp().setEnabled(true);
      quoteList.setEnabled(true);
      quoteList$newList.setEnabled(true);
      quoteList$addToList.setEnabled(true);
      super.enableItemsBasedOnSelection();
    } catch (RuntimeException e) {
      if (isLogWarning())
        Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e;
    } catch (java.lang.Error e) {
      if (isLogWarning())
        Log.warning(CLASS_NAME, lFunctionName, "got {0}! {1}", new Object[] { e.getClass(), e.getMessage() });
      throw e;
    } finally {
      if (isLogDebugNot())
        Log.debug(CLASS_NAME, lFunctionName, _OUT);
    }
  }

  public JMenuItem getSetUp() {
    return setUp;
  }

  public void setSetUp(JMenuItem pJMenuItem) {
    this.setUp = pJMenuItem;
  }

  public JMenuItem getQuoteList() {
    return quoteList;
  }

  /**
   * Replacing the submenu after listeners were attached changes what addMenuItems adds, but the
   * new-list and import items and their listeners belong to the original submenu.
   */
  public void setQuoteList(JMenu pJMenuItem) {
    this.quoteList = pJMenuItem;
  }

}
