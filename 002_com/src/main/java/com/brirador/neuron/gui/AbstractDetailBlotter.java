/*
 * Serves as the base for blotters that list symbol status rows from one or more baskets. Callers
 * pass symbol containers to the show methods. Those methods move to the Swing event thread, record
 * which baskets are displayed, and load the combined status rows into the master table model,
 * either resetting the quick search or reapplying it. Cancel, replace and fill-at are each enabled
 * per blotter through GUI configuration keys built from its resource bundle key. The nested
 * component registers the blotter with the basket store's event mediator for its basket type, and
 * the listener callbacks here are empty defaults for subclasses.
 */
package com.brirador.neuron.gui;

import com.brirador.base.BasketEvent;
import com.brirador.base.BasketEventMediator;
import com.brirador.base.BasketListener;
import com.brirador.base.Quant;
import com.brirador.base.SymbolContainer;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterComponent;
import com.brirador.sahara.communicator.ZConnection;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.search.QuickSearch;
import com.aldavio.config.GUIConfiguration;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JInternalFrame;
import javax.swing.SwingUtilities;

public abstract class AbstractDetailBlotter
    extends BasicBlotter
    implements BasketListener {

  /**
   * Holds the baskets whose symbols are currently shown; each show call clears and refills it. It
   * is a synchronized set, so single calls on it lock the set.
   */
  protected Set basketsDisplayed = Collections.synchronizedSet(new HashSet());

  public AbstractDetailBlotter() {
    this((GuiComponentPreferences) null);
  }

  public AbstractDetailBlotter(GuiComponentPreferences prefs) {
    super(prefs);
  }

  public abstract AbstractSymbolStatus[] getSelectedAbstractSymbols();

  /**
   * Copies the selected rows into a set, dropping duplicates; the set does not keep the selection
   * order.
   */
  protected Set getSelectedSymbols() {
    final List selectedObjects = getSelectedObjects();
    Set selectedSymbols = new HashSet();
    selectedSymbols.addAll(selectedObjects);
    return selectedSymbols;
  }

  /**
   * Only a single-row double click acts: the row is taken as a symbol status and loaded into the
   * order entry blotter. A double click that covers several rows does nothing.
   */
  protected void rowDoubleClicked(List objects) {
    if (objects.size() == 1) {
      AbstractSymbolStatus status = (AbstractSymbolStatus) objects.get(0);
      MainPTSFrame.getInstance().getOrderEntryBlotter().setSymbol(status);
    }
  }

  /**
   * Off the event thread, the call is queued to run later on it and returns at once, so the table
   * may not have changed yet when this returns. A null container clears the baskets and passes
   * null to showSymbols.
   */
  public void show(final SymbolContainer cont) {
    if (!SwingUtilities.isEventDispatchThread()) {
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          show(cont);
        }
      });
      return;
    }
    basketsDisplayed.clear();
    if (cont != null) {
      basketsDisplayed.add(cont.getBasket());
    }
    showSymbols(cont == null ? null : cont.getStatusSymbols());

  }

  /**
   * Shows the containers and resets the quick search.
   */
  public void show(final List contList) {
    show(contList, true);
  }

  /**
   * Merges the status symbols of each non-null container, in list order, into one list and records
   * each container's basket. Null entries are skipped. Off the event thread, the call is queued
   * just as in the single-container version.
   */
  public void show(final List contList, final boolean clearSearch) {
    if (!SwingUtilities.isEventDispatchThread()) {
      javax.swing.SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          show(contList, clearSearch);
        }
      });
      return;
    }
    // The selection is read before the data is replaced so that it can be restored after the table
    // is refilled.
    List selectedObjects = getSelectedObjects();
    SelectedRowInfo selected = getSelectedRowInfo();
    basketsDisplayed.clear();
    Vector symbols = new Vector();
    for (int i = 0; i < contList.size(); i++) {
      SymbolContainer item = (SymbolContainer) contList.get(i);
      if (item != null) {
        basketsDisplayed.add(item.getBasket());
        symbols.addAll(item.getStatusSymbols());
      }
    }

    this.showSymbols(symbols, clearSearch);
    // The saved row info is applied again only if at least one previously selected object is still
    // among the new symbols. For example, if rows A and B were selected and the new list holds B
    // but not A, the saved info is applied as a whole.
    boolean isSelect = false;
    for (int i = 0; i < selectedObjects.size(); i++) {
      Object sel = selectedObjects.get(i);
      if (symbols.contains(sel)) {
        isSelect = true;
        break;
      }
    }
    if (isSelect) {
      setSelectedObjects(selected);
    }
  }

  protected void showSymbols(List symbols) {
    showSymbols(symbols, true);
  }

  /**
   * Replaces the rows and clears the search field when the pane is an AldavioInternalFrame. It
   * then re-sorts and regroups.
   */
  private void setDataAndClearSearch(List symbols) {
    masterTableModel.setSource(symbols);
    JInternalFrame pane = getPane();
    if (pane instanceof AldavioInternalFrame) {
      AldavioInternalFrame frame = (AldavioInternalFrame) pane;
      frame.resetSearch();
    }
    applySortAndGrouping();
  }

  private void setDataAndApplySearch(List symbols) {
    QuickSearch quickSearch = null;
    JInternalFrame pane = getPane();
    if (pane instanceof AldavioInternalFrame) {
      quickSearch = getCustomTitlePanel().getQuickSearch();
    }
    // A quick search is reapplied only when the pane is a AldavioInternalFrame with a search and
    // grouping is off. Otherwise the data is set plainly.
    if (quickSearch == null || isGroupingOn()) {
      masterTableModel.setSource(symbols);
      applySortAndGrouping();
    }
    else {
      // Sets the rows with the flag false, then reapplies the current quick search to them.
      masterTableModel.setSource(symbols, false);
      getMasterTableModel().quickSearch(quickSearch, new Runnable() {
        public void run() {//setTitle should be executed only after search applied
          AbstractDetailBlotter.this.setTitle();
        }
      });
    }
  }

  protected void showSymbols(List symbols, boolean clearSearch) {
    if (clearSearch) {
      setDataAndClearSearch(symbols);
    }else{
      setDataAndApplySearch(symbols);
    }
  }

  /**
   * Enabled when the GUI configuration turns on this blotter's resource bundle key plus
   * ".popup.cancel"; the replace and fill-at checks below follow the same pattern.
   */
  public boolean isCancelSupported() {
    return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.cancel");
  }

  public boolean isReplaceSupported() {
    return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.replace");

  }

  public boolean isFillAtSupported() {
    return GUIConfiguration.isEnabled(getResourceBundleKey() + ".popup.fillat");
  }

  /**
   * Runs its checks in order. A selected symbol in an index basket stops the action with an error,
   * and then the selection must hold at least one symbol with leaves above zero. Only after both
   * checks pass is the fill-at dialog opened for the selection, with object type 2.
   */
  public void fillAt() {
    AbstractSymbolStatus[] stats = getSelectedAbstractSymbols();
    if (isIndexBasket(stats)) {
      ErrorMessages.showError("Not supported for Index Baskets.");
      return;
    }
    if (!isSymbolsToFill(stats)) {
      ErrorMessages.showError("No orders to fill.");
      return;
    }
    FillAtPanel fillAtPanel = new FillAtPanel();
    fillAtPanel.setObjectType(2);
    fillAtPanel.setObjects(stats);
    fillAtPanel.showDialog(MainPTSFrame.getInstance(), "Fill At");
  }

  /**
   * True if any status belongs to an index basket; a null array counts as none. Each status must
   * have a basket.
   */
  private boolean isIndexBasket(AbstractSymbolStatus[] stats) {
    if (stats != null) {
      for (int i = 0; i < stats.length; i++) {
        AbstractSymbolStatus stat = stats[i];
        if (stat.getBasket().isIndex()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * True as soon as one status has a leaves quantity greater than zero by Quant.greater. For
   * leaves of 0 and 100 it returns true at the second entry. For all-zero leaves or a null array
   * it returns false.
   */
  private static boolean isSymbolsToFill(AbstractSymbolStatus[] stats) {
    if (stats != null) {
      for (int i = 0; i < stats.length; i++) {
        AbstractSymbolStatus stat = stats[i];
        if (Quant.greater(stat.getLeavesQuantity(), 0.0)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * The listener callbacks do nothing here; subclasses override the events they display.
   */
  public void symbolAdded(BasketEvent ev) {
  }

  public void symbolRemoved(BasketEvent ev) {
  }

  public void basketAdded(BasketEvent ev) {
  }

  public void basketRemoved(BasketEvent ev) {
  }

  public void basketEdited(BasketEvent ev) {
  }

  public void symbolEdited(BasketEvent ev) {
  }

  public void quoteChanged(BasketEvent ev) {
  }

  public void ticketChanged(BasketEvent ev) {
  }

  public void basketExecuted(BasketEvent ev) {
  }

  public void basketCancelled(BasketEvent ev) {
  }

  public void basketReplaced(BasketEvent ev) {
  }

  public void waveCancelled(BasketEvent ev) {
  }

  public void waveReplaced(BasketEvent ev) {
  }

  public void ticketCancelled(BasketEvent ev) {
  }

  public void ticketReplaced(BasketEvent ev) {
  }

  public void waveSymbolEdited(BasketEvent ev) {
  }

  /**
   * Component wrapper that ties a detail blotter to basket events of the basket type the subclass
   * names.
   */
  public static abstract class AbstractDetailBlotterComponent
      extends BlotterComponent {
    public AbstractDetailBlotterComponent(short objectType, String blotterName,
                                          Class blotterClass) {
      this(objectType, blotterName, blotterClass, (GuiComponentPreferences) null);
    }

    public AbstractDetailBlotterComponent(short objectType, String blotterName,
                                          Class blotterClass, GuiComponentPreferences prefs) {
      super(objectType, blotterName, blotterClass, prefs);
    }

    public AbstractDetailBlotterComponent(short objectType, String blotterName,
                                          IBlotter existingBlotter) {
      super(objectType, blotterName, existingBlotter);
    }

    /**
     * Adds the blotter as a listener only when the basket store's listener for this type is a
     * BasketEventMediator; with no listener, or any other kind, nothing is registered. The blotter
     * must implement BasketListener for the cast.
     */
    protected void registerListeners() {
      BasketListener listener = ZConnection.getBasketStore().getBasketListener(
          getBasketType());
      if (listener != null && listener instanceof BasketEventMediator) {
        ((BasketEventMediator) listener).addBasketListener((BasketListener) blotter);
      }
    }

    protected void unregisterListeners() {
      // Runs the parent's cleanup first, then removes the blotter from the same kind of mediator
      // it was added to.
      super.unregisterListeners();
      BasketListener bl = ZConnection.getBasketStore().getBasketListener(getBasketType());
      if (bl != null && bl instanceof BasketEventMediator) {
        ((BasketEventMediator) bl).removeBasketListener((BasketListener) blotter);
      }
    }

    protected abstract String getBasketType();

  }
}
