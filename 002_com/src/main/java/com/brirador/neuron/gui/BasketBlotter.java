/*
 * Swing blotter for baskets that plugs basket columns, cell renderers and editors into the
 * inherited table machinery. It hides the quick-control columns that configuration disables,
 * colours rows per basket, and routes popup actions to other frames obtained from MainPTSFrame.
 * Actions read the current selection through getSelectedBaskets and stop with a keyed error
 * message when the selection count does not fit. The VWAP actions share one lazily created
 * VwapPanel per blotter and a VwapAlgorithm fetched from PTSManager, while the execute panel is
 * one static instance shared by every blotter of this class. showCrosses writes per-symbol cross
 * quantities and prices onto the baskets' symbol statuses, then hands the baskets to the basket
 * detail blotter.
 */
package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.Quant;
import com.brirador.main.PTSManager;
import com.brirador.neuron.algorithm.vwap.VwapAlgorithm;
import com.brirador.neuron.algorithm.vwap.VwapPanel;
import com.brirador.neuron.data.AbstractAccessMethod;
import com.brirador.neuron.data.BasketMethods;
import com.brirador.neuron.gui.blotter.BasketQuickCancelEditor;
import com.brirador.neuron.gui.blotter.BasketQuickCancelRenderer;
import com.brirador.neuron.gui.blotter.CreateBasketWaveEditor;
import com.brirador.neuron.gui.blotter.CreateBasketWaveRenderer;
import com.brirador.neuron.gui.exec.BasketExecutePanel;
import com.brirador.neuron.gui.layouts.BlotterLayoutType;
import com.brirador.neuron.gui.table.FrozenColumnTable;
import com.brirador.utils.ErrorMessages;
import com.brirador.utils.Log;
import com.brirador.utils.gui.ResourceBundleAccess;
import com.brirador.utils.properties.PropertyFile;
import com.aldavio.config.GUIConfiguration;

import java.awt.Color;
import java.awt.Component;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.table.TableColumn;

/**
 * This class implements a basket blotter.
 */
public class BasketBlotter extends AbstractBasketBlotter {
    /**
     * Resolved once, at class load, from the resource bundle, with "Basket" used when the key is
     * absent.
     */
    private static final String DEFAULT_BLOTTER_NAME = ResourceBundleAccess.getInstance().getString("custom.blotter.basket.name", "Basket");
    private static final String RESOURCE_KEY = "basket";
    /**
     * Read once at class load. When true, showCrosses writes each cross price with setUserPrice;
     * otherwise it writes it with setStrike3.
     */
    public static final boolean USER_PRX_FOR_CROSS = PropertyFile.getInstance().getBoolean("CROSS_USER_PRICE", false);

    /**
     * Created by the first VWAP menu action on this blotter and reused by the later ones.
     */
    private VwapPanel vwapPanel;
    /**
     * View column and direction of the last header sort click, recorded by TableHeaderMouseListener.
     */
    int sortedColumn = 0;
    boolean sortAscending = true;
    /**
     * Static, so one panel is shared by all instances; it is only created through
     * getBasketExecutePanel.
     */
    private static BasketExecutePanel execPanel;

    public BasketBlotter() {
        this((GuiComponentPreferences) null);
    }

    public BasketBlotter(GuiComponentPreferences pref) {
        super(pref);
        // Runs after the superclass constructor; the argument is a configuration key name, not a
        // class name.
        loadGroupedTableModelClass("BASBLOT_GRPTBLMDL_CLASSNAME");
    }
    
    @Override
    public String getResourceBundleKey() {
        return RESOURCE_KEY;
    }

    @Override
    public String getBlotterName() { 
        return DEFAULT_BLOTTER_NAME;
    }
    
    @Override
    public short getPTSDataType() {
        // Data type 1 is also the code BasketBlotterComponent passes to its superclass. Detail
        // blotters are looked up with 3 and wave blotters with 2.
        return 1;
    }

    @Override
    public BlotterLayoutType getLayoutType() {
        return BlotterLayoutType.BASKET;
    }
    
    @Override
    protected AbstractAccessMethod[] getSpecificAccessMethods() {
        return BasketMethods.BASKET_COLUMNS;    
    }
    
    @Override
    protected void addCellRenderers(FrozenColumnTable table) {
        // The superclass renderers are installed first, so the quick-control columns below
        // override whatever it set on those columns.
        super.addCellRenderers(table);
        
        // Set row height
        table.fixed.setRowHeight(25);

        // Use a custom cell renderer and editor for the quick cancel column
        String columnName = BasketMethods.QUICK_CANCEL.getColumnName();
        // A null column means the table does not contain it, for example when
        // getPermanentlyHiddenColumns has removed it. Setup for that column is then skipped.
        TableColumn col = table.getColumn(columnName);

        if (col != null) {
            col.setPreferredWidth(92);
            BasketQuickCancelRenderer basketQuickCancelRenderer = new BasketQuickCancelRenderer(this);
            col.setCellRenderer(basketQuickCancelRenderer);
            cellRenderersList.add(basketQuickCancelRenderer);
            
            // The editor gets its own renderer instance, so the component being edited is not also
            // the one painting the other rows. This second renderer is also tracked in
            // cellRenderersList.
            BasketQuickCancelRenderer basketQuickCancelRenderer1 = new BasketQuickCancelRenderer(this);
            col.setCellEditor(new BasketQuickCancelEditor(basketQuickCancelRenderer1));                        
            cellRenderersList.add(basketQuickCancelRenderer1);

            // Tell the master table model to treat the cancel column as a quick control column
            masterTableModel.addQuickControlColumn(columnName);
        }

        // Use a custom cell renderer and editor for the quick wave column
        columnName = BasketMethods.QUICK_CREATE_WAVE.getColumnName();
        col = table.getColumn(columnName);

        if (col != null) {
            CreateBasketWaveRenderer createBasketWaveRenderer = new CreateBasketWaveRenderer(this);
            // The width is taken from the renderer's own component, unlike the fixed 92 used for
            // the cancel column.
            col.setPreferredWidth(createBasketWaveRenderer.getComponentWidth());
            col.setCellRenderer(createBasketWaveRenderer);
            cellRenderersList.add(createBasketWaveRenderer);
            CreateBasketWaveEditor createBasketWaveEditor = new CreateBasketWaveEditor(this);            
            col.setCellEditor(createBasketWaveEditor);
            cellEditorsList.add(createBasketWaveEditor);                        

            // Tell the master table model to treat the quick wave column as a quick control column
            masterTableModel.addQuickControlColumn(columnName);
        }
    } 

    @Override
    protected String[] getPermanentlyHiddenColumns() {
        // Holds the column names of disabled features. The result is an empty array when both
        // features are enabled.
        List<String> permanentlyHiddenList = new ArrayList<String>();

        // Filter out the quick cancel column if configuration is not set to display it in the blotter
        if (!GUIConfiguration.isEnabled("basket.quick.cancel")) {
            permanentlyHiddenList.add(BasketMethods.QUICK_CANCEL.getColumnName());
        }

        // Filter out the quick create wave column if configuration is not set to display it in the blotter
        if (!GUIConfiguration.isEnabled("basket.quick.createwave")) {
            permanentlyHiddenList.add(BasketMethods.QUICK_CREATE_WAVE.getColumnName());
        }

        String[] cols = new String[permanentlyHiddenList.size()];
        // The array is sized exactly to the list, so toArray fills it in place instead of
        // allocating a new one.
        cols = permanentlyHiddenList.toArray(cols);
        return cols;
    }
    
    protected boolean isIndex() {
        // Read only when the shared execute panel is first built.
        return false;
    }
    
    /**
     * Synchronized because the panel is a static shared by every instance. The isIndex() value of
     * whichever instance creates it first is the one the panel keeps.
     */
    protected synchronized BasketExecutePanel getBasketExecutePanel() {
        if (execPanel == null) {
            execPanel = new BasketExecutePanel(isIndex());
        }
        return execPanel;
    }
    
    /**
     * Set background and foreground for basket by using TableColorChooser.
     */
    protected void setCellColors(Object o, Component component) {
        // Objects other than Basket leave the component's colours untouched. The background is
        // changed only when the chooser returns a colour, but the foreground is always set from
        // the basket side.
        if (o instanceof Basket) {
            Basket basket = (Basket) o;
            
            Color color = TableColorChooser.getColor(basket);
            if (color != null) {
                component.setBackground(color);
            }
            
            component.setForeground(TableColorChooser.getTextColor(basket.getSide()));
        }
    }    
    
    protected AbstractBasketDetailBlotter getDetailBlotter() {
        return MainPTSFrame.getInstance().getBasketDetailBlotter();
    }
    
    protected List<IBlotter> getDetailBlotters() {
        // Data type 3, the same code BasketBlotterGroupRowManager returns for basket detail
        // blotters.
        return MainPTSFrame.getInstance().getBlotters((short) 3);
    }

    public AbstractWaveBlotter getWaveBlotter() {
        return MainPTSFrame.getInstance().getWaveBlotter();
    }
    
    protected List<IBlotter> getWaveBlotters() {
        // Data type 2, the same code BasketBlotterGroupRowManager returns for wave blotters.
        return MainPTSFrame.getInstance().getBlotters((short) 2);
    }    
    
    public void showDetails() {
        List<IBlotter> detailBlotters = getDetailBlotters();
        // Every basket detail blotter is given the current selection before the detail view is
        // opened. Afterwards, this blotter is registered so the group row manager can refresh
        // details.
        for(IBlotter blotter : detailBlotters) {
            if(blotter instanceof AbstractBasketDetailBlotter) {
                AbstractBasketDetailBlotter basketDetailBlotter = (AbstractBasketDetailBlotter)blotter;
                basketDetailBlotter.show(getSelectedObjects());
            }
        }
        MainPTSFrame.getInstance().menuViewBasketDetail();
        
        BasketBlotterGroupRowManager.getInstance().registerRefreshDetail(this);
    }
    
    public int getMenuAlgorithmType() {
        return 0;
    }
    
    protected void rowDoubleClicked(List objectList) {
        // The superclass handles the double click first. Then only concrete BasketDetailBlotter
        // instances restore the state they saved when showing crosses, and all views are
        // registered for refresh.
        super.rowDoubleClicked(objectList);
        List<IBlotter> blotters = MainPTSFrame.getInstance().getBlotters((short) 3);
        for (IBlotter blotter : blotters) {
            if (blotter instanceof BasketDetailBlotter) {
                BasketDetailBlotter basketDetailBlotter = (BasketDetailBlotter) blotter;
                basketDetailBlotter.restoreStateAfterShowCrosses();
            }
        }
                
        BasketBlotterGroupRowManager.getInstance().registerRefreshAll(this);
    }
    
    public boolean isAllocateSupported() {
        return GUIConfiguration.isEnabled("basket.popup.allocate");
    }

    public void allocate() {
        Basket[] baskets = getSelectedBaskets();
        
        // Allocation needs exactly one selected basket; zero or several show the same error.
        if (baskets.length != 1) {
            ErrorMessages.showErrorByKey("basket.single_basket.allocate");
            return;
        }        
        
        showAllocations(baskets[0]);
    }

    private void showAllocations(Basket basket) {
        MainPTSFrame mainPtsFrame = MainPTSFrame.getInstance();        
        AllocationBlotter allocBlotter = mainPtsFrame.getAllocationBlotter();
        
        // Clear the blotter of existing allocations
        allocBlotter.removeAll();

        // Create new allocations
        basket.createAllocations();
        
        // Add allocations to the allocation blotter
        HashMap allocMap = basket.getAllocations();
        // The map values are copied into a list so they can be sorted by their natural ordering
        // without touching the basket's map.
        ArrayList allocList = new ArrayList(allocMap.values());
        Collections.sort(allocList);        
        allocBlotter.addAllocations(basket, allocList);
        
        // Show the allocation blotter
        mainPtsFrame.showAllocationsFrame();
    }                
    
    //=============================================
    // VWAP methods
    //=============================================
    /**
     * Create a new VWAP basket algorithm.
     */
    public void menuAlgorithmsVwapBasketNew() {
        if (vwapPanel == null) {
            vwapPanel = new VwapPanel();
        }
        // Mode 0 with a null basket opens the dialog for creation; edit uses mode 1 and set uses
        // mode 3, each with the chosen basket.
        vwapPanel.showDialog(this, "New VWAP Basket", 0, null);
    }

    /**
     * Edit a VWAP basket algorithm.
     */
    public void menuAlgorithmsVwapBasketEdit() {
        ArrayList basketList = getSelectedBaskets(1);

        int size = basketList.size();
        // Editing needs exactly one basket from getSelectedBaskets(1).
        if (size != 1) {
            ErrorMessages.showErrorByKey("basket.single_basket.vwap");
            return;
        }

        Basket basket = (Basket)basketList.get(0);

        if (vwapPanel == null) {
            vwapPanel = new VwapPanel();
        }
        vwapPanel.showDialog(this, "Edit VWAP Basket", 1, basket);
    }
    
    /**
     * Set a VWAP algorithm to a basket.
     */
    public void menuAlgorithmsVwapBasketSet() {
        ArrayList baskets = getSelectedBaskets(0);

        int size = baskets.size();
        // Setting VWAP uses getSelectedBaskets(0) and likewise needs exactly one basket.
        if (size != 1) {
            ErrorMessages.showErrorByKey("basket.single_basket.vwap_set");
            return;
        }

        Basket b = (Basket)baskets.get(0);

        if (vwapPanel == null) {
            vwapPanel = new VwapPanel();
        }
        vwapPanel.showDialog(this, "Set VWAP to Basket", 3, b);        
    }

    /**
     * Add one or more baskets to VWAP algorithm.
     */
    public void menuAlgorithmsVwapBasketAdd() {
        // Tag passed to Log.error to identify this method.
        final String METHOD = "menuAlgorithmsVwapBasketAdd";

        // Get selected baskets
        ArrayList baskets = getSelectedBaskets(1);

        // Check number of baskets
        int size = baskets.size();
        if (size == 0) {
            ErrorMessages.showErrorByKey("basket.no_baskets.vwap_add");
            return;
        }

        // The outer catch covers finding or starting the algorithm. The inner catch handles each
        // basket on its own, so one failed add still lets the remaining baskets be tried.
        try {
            // Get VWAP algorithm
            VwapAlgorithm algorithm = PTSManager.getVwapAlgorithm();
            if (algorithm == null) {
                String message = "VwapAlgorithm is not running. Would you like to start?";
                // Only an explicit No aborts. Closing the dialog returns CLOSED_OPTION, so it
                // falls through and starts the algorithm.
                if (JOptionPane.showConfirmDialog(MainPTSFrame.getInstance(), message, "Start VwapAlgorithm", JOptionPane.YES_NO_OPTION, JOptionPane.PLAIN_MESSAGE) == JOptionPane.NO_OPTION) {
                    return;
                }

                PTSManager.startVwapAlgorithm();
                // Fetched again after starting, because startup may still leave no algorithm; the
                // check below covers that case.
                algorithm = PTSManager.getVwapAlgorithm();
            }

            // Check if VWAP algorithm is not running
            if (algorithm == null) {
                ErrorMessages.showErrorByKey("basket.start_vwap");
                return;
            }

            // Add baskets
            for (int i = 0; i < size; i++) {
                Basket b = (Basket)baskets.get(i);

                try {
                    algorithm.addBasket(b);
                } catch (Exception e) {
                    Log.error(getClass().getName(), METHOD, e);
                    ErrorMessages.showErrorByKey("basket.add_vwap_basket", e);
                }
            }

        } catch (Exception e) {
            Log.error(getClass().getName(), METHOD, e);
            ErrorMessages.showErrorByKey("basket.add_vwap_basket", e);
        }

    }

    /**
     * Remove one or more baskets from VWAP algorithm.
     */
    public void menuAlgorithmsVwapBasketRemove() {
        final String METHOD = "menuAlgorithmsVwapBasketRemove";

        // Get selected baskets
        ArrayList baskets = getSelectedBaskets(1);

        // Check number of baskets
        int size = baskets.size();
        if (size == 0) {
            ErrorMessages.showErrorByKey("basket.no_baskets.vwap_remove");
            return;
        }

        // Unlike adding, removing never offers to start the algorithm; it just reports that it is
        // not running.
        try {
            // Get VWAP algorithm
            VwapAlgorithm algorithm = PTSManager.getVwapAlgorithm();

            // Check if VWAP algorithm is not running
            if (algorithm == null) {
                ErrorMessages.showErrorByKey("basket.vwap_not_running");
                return;
            }

            // Remove baskets from VWAP algorithm
            for (int i = 0; i < size; i++) {
                Basket b = (Basket)baskets.get(i);

                try {
                    algorithm.removeBasket(b);
                } catch (Exception e) {
                    Log.error(getClass().getName(), METHOD, e);
                    // Per-basket failures here use the plain exception message rather than a
                    // resource key.
                    ErrorMessages.showError(e);
                }
            }

        } catch (Exception ex) {
            Log.error(getClass().getName(), METHOD, ex);
            ErrorMessages.showError(ex);
        }
    }

    public boolean isShowCrossesSupported() {
        return GUIConfiguration.isEnabled("basket.popup.showcrosses");
    }
    
    public void showCrosses() {
        Basket[] baskets = getSelectedBaskets();

        int numberBaskets = baskets.length;
        // Crossing needs at least two selected baskets.
        if (numberBaskets < 2) {
            ErrorMessages.showErrorByKey("basket.baskets_to_cross");
            return;
        }

        // Check that you have at least one sell and one buy 
        ArrayList noOpenList = new ArrayList();
        boolean buyBasketSelected  = false;
        boolean sellBasketSelected = false;
        for (int i = 0; i < numberBaskets; i++) {
            Basket basket = baskets[i];            
            
            // Baskets with no open quantity are collected by ID, and any such basket aborts the
            // cross. Only baskets with open quantity decide whether a buy and a sell side are
            // present.
            if (Quant.equals(basket.getOpenQuantity(), 0)) {            
                noOpenList.add(basket.getID());    
            } else {
                if (basket.isBuySide()) buyBasketSelected = true;
                else sellBasketSelected = true;            
            }
        }
        
        // Display error and return if one basket has no open shares
        if (noOpenList.size() == 1) {
            Object[] replace = { noOpenList.get(0) };
            ErrorMessages.showErrorByKey("basket.no_open_shares.basket", replace);
            return;
        }
        // Display error and return if multiple baskets have no open shares
        else if (noOpenList.size() > 1) {
            Object[] replace = { Integer.toString(noOpenList.size()) };
            ErrorMessages.showErrorListByKey(noOpenList, "basket.no_open_shares.baskets", replace);
            return;
        }

        else if (!buyBasketSelected) {
            ErrorMessages.showErrorByKey("basket.no_open_shares.buy");
            return;
        }
        
        else if (!sellBasketSelected) {
            ErrorMessages.showErrorByKey("basket.no_open_shares.sell");
            return;
        }
        
        // Key   : symbol
        // Value : List of BasketSymbolStatus
        HashMap symbolMap = new HashMap();
        
        // Get basket symbols for all baskets
        int length = baskets.length;
        for (int i = 0; i < length; i++) {
            // Only statuses with positive open quantity are grouped by symbol. Every status,
            // grouped or not, has its user quantity reset to 0, which clears values left by an
            // earlier cross.
            Vector symbols = baskets[i].getStatusSymbols();
            
            int size = symbols.size();
            for (int j = 0; j < size; j++) {
                BasketSymbolStatus bss = (BasketSymbolStatus)symbols.get(j);
                
                // Group symbol statuses with open quantity by symbol
                if (Quant.greater(bss.getOpenQuantity(), 0)) {
                    ArrayList list = (ArrayList)symbolMap.get(bss.getSymbol());
                    if (list == null) {
                        list = new ArrayList();
                        symbolMap.put(bss.getSymbol(), list);
                    }                
                    list.add(bss);
                }
                
                // Reset user quantity; it is set below when the cross quantity is calculated
                bss.setUserQuantity(0.0);
            }
        }
        
        // Iterate over symbol map, get quantity/price and add to user quantity       
        Iterator ite = symbolMap.values().iterator();
        // Becomes true once at least one symbol has open quantity on both sides.
        boolean symbolsCrossed = false;
        while (ite.hasNext()) {
            ArrayList list = (ArrayList)ite.next(); 
            
            // Get total quantity for buy and sell
            double buyShares   = 0.0;
            double sellShares  = 0.0;
            int buySymbols  = 0;
            int sellSymbols = 0;
            int size = list.size();
            // A symbol with a single status cannot have both a buy and a sell, so it is skipped.
            if (size > 1) {
                BasketSymbolStatus bss = null;                            
                for (int i = 0; i < size; i++) {
                    bss = (BasketSymbolStatus)list.get(i);

                    if (bss.isBuySide()) {
                        buyShares += bss.getOpenQuantity();
                        buySymbols++;
                    }
                    else {
                        sellShares += bss.getOpenQuantity();
                        sellSymbols++;
                    }
                }

                // if there is both a buy order and a sell order (with available shares) for this symbol
                if (Quant.greater(buyShares, 0.0) && Quant.greater(sellShares, 0.0)) {
                    // Keep track of the lesser share total
                    if (Quant.greater(buyShares, sellShares)) buyShares = sellShares;
                    else sellShares = buyShares; 
                    
                    // Calculate whole number from the trade
                    double sellCrossQty = Quant.getRoundQuantity(sellShares/sellSymbols, Quant.RoundType.ROUND_DOWN);
                    double buyCrossQty  = Quant.getRoundQuantity(buyShares/buySymbols,   Quant.RoundType.ROUND_DOWN);
                    
                    // Uses the quote of the last status in the group, falling back to the prior
                    // close when the last price is 0.
                    double lastPrice = bss.getQuote().getLast();
                    lastPrice = lastPrice == 0.0 ? bss.getQuote().getPriorClose() : lastPrice;

                    // Assign cross quantity and price to each symbol status
                    for(int i = 0; i < size; i++) {
                        bss = (BasketSymbolStatus)list.get(i);

                        // Set user quantity for buys
                        if (bss.isBuySide()) {
                            // Each status gets its even share capped at its open quantity, and the
                            // amount given is subtracted from the side's total. In the example,
                            // the buys get 125 and 100 (leaving 25), and the sell gets 250
                            // (leaving 0).
                            if (Quant.greaterEquals(bss.getOpenQuantity(), buyCrossQty)) {
                                bss.setUserQuantity(buyCrossQty);
                                buyShares -= buyCrossQty;
                            } else {
                                bss.setUserQuantity(bss.getOpenQuantity());
                                buyShares -= bss.getOpenQuantity();
                            }
                        }
                        // Set user quantity for sells
                        else {
                            if (Quant.greaterEquals(bss.getOpenQuantity(), sellCrossQty)) {
                                bss.setUserQuantity(sellCrossQty);
                                sellShares -= sellCrossQty;
                            } else {
                                bss.setUserQuantity(bss.getOpenQuantity());
                                sellShares -= bss.getOpenQuantity();
                            }
                        }

                        // Set cross price
                        if(USER_PRX_FOR_CROSS)
                            bss.setUserPrice(lastPrice);
                        else
                            bss.setStrike3(lastPrice);
                    }

                    symbolsCrossed = true;

                    // Distribute remaining shares
                    if (Quant.greater(sellShares, 0.0) || Quant.greater(buyShares, 0.0)) {  

                        for (int i = 0; i < size; i++) {
                            bss = (BasketSymbolStatus)list.get(i);

                            // Add remaining quantity to buys
                            if (bss.isBuySide()) {
                                if (Quant.greater(buyShares, 0.0)) {
                                    double qty = Quant.getRoundQuantity(bss.getOpenQuantity()-bss.getUserQuantity(), Quant.RoundType.ROUND_DOWN);
                                    if(Quant.greater(qty, 0.0)) {
                                        if (Quant.greaterEquals(buyShares, qty)) {
                                            bss.setUserQuantity(bss.getUserQuantity() + qty);
                                            buyShares -= qty;
                                        } else {
                                            // When the remainder is smaller than the room left on
                                            // this status, all of it goes here and the side's
                                            // total drops to 0.
                                            bss.setUserQuantity(bss.getUserQuantity() + buyShares);        
                                            buyShares = 0.0;
                                        }
                                    }
                                }
                            }
                            // Add remaining quantity to sells
                            else {
                                if (Quant.greater(sellShares, 0.0)) {
                                    double qty = Quant.getRoundQuantity(bss.getOpenQuantity()-bss.getUserQuantity(), Quant.RoundType.ROUND_DOWN);
                                    if(Quant.greater(qty, 0.0)) {
                                        if (Quant.greaterEquals(sellShares, qty)) {
                                            bss.setUserQuantity(bss.getUserQuantity() + qty);
                                            sellShares -= qty;
                                        } else {
                                            bss.setUserQuantity(bss.getUserQuantity() + sellShares);        
                                            sellShares = 0.0;
                                        }
                                    }                            
                                }
                            }

                            // Stops once neither side has anything left to hand out.
                            if (Quant.equals(sellShares, 0.0) && Quant.equals(buyShares, 0.0)) break;                                                                  
                        }                
                    }
                }
            }
        }
        
        // When nothing crossed, the detail blotter is left alone. The user quantities are still
        // reset to 0 by the loop above.
        if (!symbolsCrossed) {
            ErrorMessages.showErrorByKey("basket.no_symbols_to_cross");
            return;
        }
                
        // The computed quantities and prices travel with the baskets' status objects to the detail
        // blotter.
        MainPTSFrame.getInstance().getBasketDetailBlotter().crossBaskets(baskets);
    }
    
    public int getBlotterLayoutType() {
        return 1;
    } 

    /**
     * Wraps the blotter as a GUI component of data type 1. It is built either from preferences,
     * with the blotter class to instantiate, or around an existing blotter.
     */
    public static class BasketBlotterComponent extends AbstractBasketBlotterComponent {
        public static final String GUI_COMPONENT_TYPE_TYPE = "Basket Blotter";
        /**
         * The string form of data type 1, returned as this component's basket type.
         */
        private static final String BASKET_TYPE = String.valueOf(1);

        public BasketBlotterComponent() {
            this((GuiComponentPreferences) null);
        }

        public BasketBlotterComponent(GuiComponentPreferences pref) {
            super((short) 1, GUI_COMPONENT_TYPE_TYPE, BasketBlotter.class, pref);
        }
        
        public BasketBlotterComponent(IBlotter blotter) {
            super((short) 1, GUI_COMPONENT_TYPE_TYPE, blotter);
        }
        
        protected String getBasketType() {
            return BASKET_TYPE;
        } 
    }
}
