/*
 * Lists WaveSymbolStatus rows for waves, colors them by status and side, and lets the user cancel
 * or replace the open symbols of the selected rows. waveSymbols keeps the full set last given to
 * showSymbols. applyPrimaryFilter can then show it again, and basket removal can subtract the
 * symbols of deleted baskets from it. Toolbar buttons are created on each getToolbarComponents
 * call, and actionPerformed matches event sources against the latest ones. Many IWaveBlotter
 * methods here are empty or return false or null until a subclass overrides them.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketEvent;
import com.brirador.base.Quant;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.neuron.client.IBlotterData;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.filter.wavedetail.wavedetailfilterMy_Trades;
import com.brirador.neuron.gui.menus.AbstractPopupMenu;
import com.brirador.neuron.gui.menus.WaveDetailPopupMenu;
import com.brirador.sahara.quotefeed.AbstractSymbolStatus;
import com.brirador.utils.BasketCollection;
import com.brirador.utils.ErrorMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * This class provides wave manipulation functions.
 */
public abstract class AbstractWaveDetailBlotter extends AbstractDetailBlotter
    implements IWaveBlotter {

  /**
   * Set only by getToolbarComponents; until then they are null and actionPerformed matches none of
   * them.
   */
  private JButton cancelButton;
  private JButton replaceButton;
  private JButton showAllButton;
  
  /**
   * Synchronized set, so iteration must hold its lock, as applyPrimaryFilter does; duplicate
   * statuses are stored once.
   */
  protected Set<WaveSymbolStatus> waveSymbols = 
      Collections.synchronizedSet(new HashSet<WaveSymbolStatus>());

  public AbstractWaveDetailBlotter() {
    this((GuiComponentPreferences) null);
  }

  public AbstractWaveDetailBlotter(GuiComponentPreferences pref) {
    super(pref);
  }
  
  protected void setCellColors(Object o, Component component) {
    if (o instanceof AbstractSymbolStatus) {
      AbstractSymbolStatus symbol = (AbstractSymbolStatus) o;
      Color color = TableColorChooser.getColor(symbol.getStatus());
      if (color != null) {
        component.setBackground(color);
      }
      component.setForeground(TableColorChooser
          .getTextColor(symbol.getSide()));
    }
  }

  /**
   * Replaces rather than merges the remembered symbols, then displays the list exactly as given.
   */
  protected void showSymbols(List symbolStatusList) {
    waveSymbols.clear();
    waveSymbols.addAll(symbolStatusList);
    super.showSymbols(symbolStatusList);
  }

  public AbstractSymbolStatus[] getSelectedAbstractSymbols() {
    return getSelectedWSS();
  }

  /**
   * The array is sized to the selection; a selected row that is not a WaveSymbolStatus makes
   * toArray throw ArrayStoreException.
   */
  public WaveSymbolStatus[] getSelectedWSS() {
    List symbols = getSelectedObjects();
    return (WaveSymbolStatus[]) symbols
        .toArray(new WaveSymbolStatus [symbols.size()]);
  }

  protected void loadPermanentFilters() {
    addPermanentFilter(new wavedetailfilterMy_Trades(), "my_trades");
  }

  /**
   * Empty, because the toolbar is built in getToolbarComponents instead.
   */
  protected void addToolbarButtons() {}
  /**
   * Each call makes fresh buttons, for example cancel supported and replace not gives cancel,
   * show_all, autofilter; buttons returned by an earlier call no longer match in actionPerformed.
   */
  public JComponent[] getToolbarComponents() {
    cancelButton = createToolbarButton("cancel");
    replaceButton = createToolbarButton("replace");
    showAllButton = createToolbarButton("show_all");
    List compList = new ArrayList();
    if (isCancelSupported()) {
      compList.add(cancelButton);
    }
    if (isReplaceSupported()) {
      compList.add(replaceButton);
    }
    compList.add(showAllButton);
    compList.add(getAutofilterButton());
    return (JComponent[]) compList.toArray(new JComponent [0]);
  }

  public void actionPerformed(ActionEvent event) {
    Object source = event.getSource();
    if (source == cancelButton) {
      cancel();
    } else if (source == replaceButton) {
      replace();
    } else if (source == showAllButton) {
      showAllBaskets();
    }
  }

  protected AbstractPopupMenu createPopupMenu() {
    return new WaveDetailPopupMenu(this);
  }

  protected abstract AbstractBasketBlotter  getBasketBlotter();

 /**
  * Iterates under the basket collection's lock and passes every wave of every basket to show, in
  * the collection's iteration order.
  */
 public void showAllBaskets() {

    ArrayList waveList = new ArrayList();

    BasketCollection basketColl = getBasketBlotter().getBasketCollection();
    synchronized(basketColl) {
      Iterator basketIter = basketColl.values().iterator();
      while (basketIter.hasNext()) {
        Basket basket = (Basket)(basketIter.next());
        Vector waveVector = basket.getWaves();
        waveList.addAll(waveVector);
      }
    }

    show(waveList);
  }
  /**
   * Must be overriden to return true if admin UR out operation supported by
   * this blotter.
   */
  public boolean isAdminUROutSupported() {
    return false;
  }

  /**
   * Admin UR out.
   *
   * Will be overriden to implement this functionality.
   */
  public void adminUROut() {}

  public OrderBlotter getOrderBlotter() {
    return null;
  }

  public void updateData(IBlotterData data) {
  }

  public void updateWave(IBlotterData data) {
  }

  public void addWave(Wave wave) {

  }

  /**
   * Must be overriden to return true if fill at strike operation supported by
   * this blotter.
   */
  public boolean isFillAtStrikeSupported() {
    return false;
  }

  /**
   * Fill at strike.
   *
   * Will be overriden to implement this functionality.
   */
  public void fillAtStrike() {

  }

  public void changeAlgorithmState() {
  }

  public void scrolling() {
  }

  /**
   * Groups the selected rows' symbols by wave, skipping rows with no leaves quantity. For example
   * A on W1 with 100 left, B on W1 with 0, C on W2 with 50 gives {W1:[A], W2:[C]}, and the two
   * waves open the map dialog; selecting only A opens the single-wave dialog with {A}. If every
   * selected row has zero leaves, the no-open-orders error is shown.
   */
  public void cancelOrReplace(short action) {

    // action 0 is cancel, anything else is replace
    String subkey = (action == 0) ? "cancel"
        : "replace";
    WaveSymbolStatus[] selected = getSelectedWSS();

    if (selected.length == 0) {
      ErrorMessages.showErrorByKey("awdetail.no_symbols." + subkey);
      return;
    }
    HashSet symbolSet = new HashSet();
    Wave w;
    Map waveMap = new HashMap();
    WaveSymbolStatus wss;
    String symbol;
    List symbolList;
    for (int i = 0; i < selected.length; i++) {
      wss = selected[i];
      w = wss.getWave();
      symbol = wss.getSymbol();
      // The zero test goes through Quant.equals rather than ==.
      if (Quant.equals(wss.getLeavesQuantity(), 0d)) {
        continue;
      }
      symbolSet.add(wss.getSymbol());
      symbolList = (List) waveMap.get(w);
      if (symbolList == null) {
        symbolList = new LinkedList();
        waveMap.put(w, symbolList);
      }
      // Two rows with the same wave and symbol add that symbol only once.
      if (!symbolList.contains(symbol)) {
        symbolList.add(symbol);
      }
    }

    if (symbolSet.size() > 0) {
      if (waveMap.keySet().size() > 1) {
        OrderModificationPanel.showWaveDialog(action, waveMap);
      } else {
        OrderModificationPanel.showWaveDialog(
            action, (Wave)waveMap.keySet().iterator().next(), symbolSet);
      }
    } else {
      ErrorMessages.showErrorByKey("awdetail.no_open_orders." + subkey);
    }
  }
  /**
   * Copies the set under its lock, then calls the superclass showSymbols directly, so waveSymbols
   * itself is left unchanged.
   */
  protected void applyPrimaryFilter() {
    List<WaveSymbolStatus> symbols = new ArrayList<WaveSymbolStatus>();
    synchronized(waveSymbols ) {
      Iterator iterator = waveSymbols.iterator();
      while (iterator.hasNext()) {
        WaveSymbolStatus wss = (WaveSymbolStatus)iterator.next();
        symbols.add(wss);
      }
    }
    super.showSymbols(symbols);
  }

  public void cancel() {
    cancelOrReplace((short) 0);
  }

  public void replace() {
    cancelOrReplace((short) 1);
  }
  /**
   * Off the dispatch thread it queues itself and returns, so fireBasketRemoved only ever runs on
   * the dispatch thread.
   */
  public void basketRemoved(final BasketEvent basketEvent) {
    if (!SwingUtilities.isEventDispatchThread()) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          basketRemoved(basketEvent);
        }
      });
      return;
    }
    fireBasketRemoved(basketEvent);
  }
  /**
   * Only deleted baskets that were in basketsDisplayed count, and their waves' statuses are
   * removed from a copy of waveSymbols. For example, copy [S1,S2,S3] minus wave statuses S1 and S2
   * gives [S3], which showSymbols then stores and shows. With no match the display is untouched,
   * and the selection is restored either way.
   */
  private void fireBasketRemoved(BasketEvent be) {
    Basket[] deletedBaskets = be.getBaskets();

    SelectedRowInfo selectedRowInfo = getSelectedRowInfo();
    List<WaveSymbolStatus> waveSymbolsList = new ArrayList<WaveSymbolStatus>(
        waveSymbols);
    // Locks the shared vector so the remove checks and the rebuild happen as one step for code
    // that also locks it.
    synchronized (basketsDisplayed) {
      boolean isWaveSymbolsDeleted = false;
      for (int i = 0; i < deletedBaskets.length; i++) {
        if (basketsDisplayed.remove(deletedBaskets[i])) {
          Vector waves = deletedBaskets[i].getWaves();
          for (int j = 0; j < waves.size(); j++) {
            // This local shadows the waveSymbols field and holds the wave's own status symbols.
            Vector waveSymbols = ((Wave)waves.get(j)).getStatusSymbols();
            for (int k = 0; k < waveSymbols.size(); k++) {
              // List.remove drops only the first equal element.
              if (waveSymbolsList.remove((WaveSymbolStatus)waveSymbols.get(k)))
                isWaveSymbolsDeleted = true;
            }
          }
        }
      }
      if (isWaveSymbolsDeleted)
        showSymbols(waveSymbolsList);
    }
    setSelectedObjects(selectedRowInfo);
  }

    /**
     * This class loads an AbstractWaveDetailBlotter.
     *
     */
  public static abstract class AbstractWaveDetailBlotterComponent
        extends AbstractDetailBlotterComponent {
    /**
     * Delegates with null preferences.
     */
    public AbstractWaveDetailBlotterComponent(short objectType, String type,
                                              Class<?> blotterClass) {
      this(objectType, type, blotterClass,
           (GuiComponentPreferences) null);
    }

    public AbstractWaveDetailBlotterComponent(short objectType, String type,
                                              Class<?> blotterClass,
                                              GuiComponentPreferences pref) {
      super(objectType, type, blotterClass, pref);
    }

    public AbstractWaveDetailBlotterComponent(short objectType, String type,
                                              IBlotter blotter) {
      super(objectType, type, blotter);
    }

    /**
     * Loads nothing when the component is created.
     */
    protected void loadData() {}
 }
}
