package com.brirador.neuron.gui;

import com.brirador.base.Basket;
import com.brirador.base.BasketSymbolStatus;
import com.brirador.base.IPTSData;
import com.brirador.base.Position;
import com.brirador.base.Ticket;
import com.brirador.base.Wave;
import com.brirador.base.WaveSymbolStatus;
import com.brirador.message.IOI;
import com.brirador.neuron.client.FilterUtility;
import com.brirador.neuron.client.SelectedRowInfo;
import com.brirador.neuron.gui.blotter.BasicBlotter;
import com.brirador.neuron.gui.blotter.BlotterSummaryTable;
import com.brirador.neuron.gui.blotter.BlotterType;
import com.brirador.utils.Log;
import com.aldavio.base.AldavioProcess;
import com.aldavio.columnsfilters.ColumnFilterManagerSource;
import com.aldavio.columnsfilters.IColumnWrapper;
import com.aldavio.exception.CustomColumnError;
import com.aldavio.utils.customcolumn.ColumnNotFoundException;

import java.awt.Window;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultListSelectionModel;
import javax.swing.JDesktopPane;
import javax.swing.JInternalFrame;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionListener;

/**
 * <p>
 * A static class which functions as a communication hub for Neuron GUI components.
 * The GuiMediator can be used to retrieve blotter reference/information and
 * to run blotter refresh work on the EDT.
 * </p>
 * 
 */
public class GuiMediator {
    
    /**
     * Defines a list of blotter types that are supported by this GuiMediator.
     */
    public interface BLOTTER_TYPE {
    
        // Generic blotter types.
        public static final short BASKET = 1;
        /**
         * The values are not contiguous and ACTIVITY is listed out of order, so a blotter type
         * cannot be looked up by range or index. ACTIVITY also has no typed getSelected accessor
         * in this class.
         */
        public static final short WAVE = 2;
        public static final short BASKET_DETAIL = 3;
        public static final short WAVE_DETAIL = 4;
        public static final short INDEX_BASKET = 8;
        public static final short INDEX_WAVE = 9;
        public static final short INDEX_BASKET_DETAIL = 11;
        public static final short INDEX_WAVE_DETAIL = 15;
        public static final short POSITION = 16;
        public static final short OUTBOUND_TICKET = 20;
        public static final short INBOUND_TICKET = 21;
        public static final short INDICATION = 22;
        public static final short ACTIVITY = 13;
        
    }
    
    /**
     * All members are static, and the private constructor keeps instances from being created.
     */
    private GuiMediator() {
        
    }
    
    /**
     * Retrieves a collection of selected objects from the specified blotter.
     * The blotter type constants can be found in {@link BLOTTER_TYPE}.
     * 
     * @param dataType the blotter type.
     * @return a collection of selected objects.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type.
     */
    public static List<?> getSelectedObjects(short dataType) {
        // The second argument is passed as true on every path in this class that uses
        // getSelectedBlotter.
        IBlotter blotter = MainPTSFrame.getInstance().getSelectedBlotter(dataType, true);
        // A null blotter or one that is not a BasicBlotter yields an empty list rather than null.
        // The instanceof test alone would already reject null.
        if (blotter != null && blotter instanceof BasicBlotter) {
            return ((BasicBlotter) blotter).getSelectedObjects();
        } else {
            // This immutable empty list lets each typed accessor below return a zero-length array.
            return Collections.<IPTSData>emptyList();
        }
    }
    
    /**
     * Retrieves an array of selected baskets from the selected Basket blotter.
     * 
     * @return an array of selected Baskets; otherwise, an empty array if
     * none are selected.
     */
    public static Basket[] getSelectedBaskets() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.BASKET);
        // The array's element type must match the blotter's row objects. Any other element type
        // makes toArray throw ArrayStoreException.
        return list.toArray(new Basket[list.size()]);
    }
    
    /**
     * Retrieves an array of selected baskets from the selected Index Basket
     * blotter.
     * 
     * @return an array of selected index baskets; otherwise, an empty array if
     * none are selected.
     */
    public static Basket[] getSelectedIndexBaskets() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.INDEX_BASKET);
        return list.toArray(new Basket[list.size()]);
    }
    
    /**
     * Retrieves an array of selected waves from the selected Wave blotter.
     * 
     * @return an array of selected Waves; otherwise, an empty array if
     * none are selected.
     */
    public static Wave[] getSelectedWaves() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.WAVE);
        return list.toArray(new Wave[list.size()]);
    }
    
    /**
     * Retrieves an array of selected waves from the selected Index Wave blotter.
     * 
     * @return an array of selected index waves; otherwise, an empty array if
     * none are selected.
     */
    public static Wave[] getSelectedIndexWaves() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.INDEX_WAVE);
        return list.toArray(new Wave[list.size()]);
    }
    
    /**
     * Retrieves an array of selected BasketSymbolStatus objects from the
     * selected Basket Detail blotter.
     * 
     * @return an array of selected BasketSymbolStatus objects; otherwise, an 
     * empty array if none are selected.
     */
    public static BasketSymbolStatus[] getSelectedBasketSymbols() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.BASKET_DETAIL);
        return list.toArray(new BasketSymbolStatus[list.size()]);
    }
    
    /**
     * Retrieves an array of selected WaveSymbolStatus objects from the selected
     * Wave Detail blotter.
     * 
     * @return an array of selected WaveSymbolStatus objects; otherwise, an empty
     * array if none are selected.
     */
    public static WaveSymbolStatus[] getSelectedWaveSymbols() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.WAVE_DETAIL);
        return list.toArray(new WaveSymbolStatus[list.size()]);
    }
    
    /**
     * Retrieves an array of selected BasketSymbolStatus objects from the
     * selected Index Basket Detail blotter.
     * 
     * @return an array of selected index BasketSymbolStatus objects; otherwise,
     * an empty array if none are selected.
     */
    public static BasketSymbolStatus[] getSelectedIndexBasketSymbols() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.INDEX_BASKET_DETAIL);
        return list.toArray(new BasketSymbolStatus[list.size()]);
    }
    
    /**
     * Retrieves an array of selected WaveSymbolStatus objects from the selected
     * Index Wave Detail blotter.
     * 
     * @return an array of selected WaveSymbolStatus objects; otherwise, an empty
     * array if none are selected.
     */
    public static WaveSymbolStatus[] getSelectedIndexWaveSymbols() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.INDEX_WAVE_DETAIL);
        return list.toArray(new WaveSymbolStatus[list.size()]);
    }
    
    /**
     * Retrieves an array of selected Position objects from the selected
     * position blotter.
     * 
     * @return an array of selected Position objects; otherwise, an empty
     * array if none are selected.
     */
    public static Position[] getSelectedPositions() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.POSITION);
        return list.toArray(new Position[list.size()]);
    }
    
    /**
     * Retrieves an array of selected outbound Tickets from the
     * selected Outbound Ticket blotter.
     * 
     * @return an array of selected outbound Tickets; otherwise, an empty
     * array if none are selected.
     */
    public static Ticket[] getSelectedOutboundTickets() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.OUTBOUND_TICKET);
        return list.toArray(new Ticket[list.size()]);
    }
    
    /**
     * Retrieves an array of selected inbound Tickets from the
     * selected Inbound Ticket blotter.
     * 
     * @return an array of selected inbound Tickets; otherwise, an empty
     * array if none are selected.
     */
    public static Ticket[] getSelectedInboundTickets() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.INBOUND_TICKET);
        return list.toArray(new Ticket[list.size()]);
    }
    
    /**
     * Retrieves an array of selected indications from the
     * selected Indication blotter.
     * 
     * @return an array of selected indications; otherwise, an
     * empty array if none are selected.
     */
    public static IOI[] getSelectedIndications() {
        List<?> list = getSelectedObjects(BLOTTER_TYPE.INDICATION);
        return list.toArray(new IOI[list.size()]);
    }
    
    /**
     * Refreshes the selected blotter of the specified type. The blotter type
     * constants can be found in {@link BLOTTER_TYPE}. This method does nothing
     * if the blotter is not currently visible.
     * 
     * @param dataType the blotter type.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type or if the blotter requested is not currently instantiated.
     * @see MainPTSFrame#getSelectedBlotter(short, boolean)
     */
    public static void refresh(short dataType) {
        IBlotter blotter = MainPTSFrame.getInstance().getSelectedBlotter(dataType, true);
        refresh(blotter);
    }
    
    /**
     * Refreshes the blotter with the specified tab name of the specified type.
     * The blotter type constants can be found in {@link BLOTTER_TYPE}. This
     * method does nothing if the blotter is not currently visible.
     * 
     * @param dataType the blotter type.
     * @param tabName the tab name of the tab on which the blotter resides.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type or if the blotter requested is not currently instantiated.
     * @see {@link MainPTSFrame#getBlotter(short, String)}
     */
    public static void refresh(short dataType, String tabName) {
        IBlotter blotter = MainPTSFrame.getInstance().getBlotter(dataType, tabName);
        refresh(blotter);
    }
    
    /**
     * Refreshes the specified blotter. This method does nothing if the blotter
     * is not currently visible.
     * 
     * @param blotter the blotter to be refreshed.
     */
    public static void refresh(final IBlotter blotter) {
        // Runs the blotter refresh on the EDT in an orderly fashion
        // to prevent concurrency.
        if (SwingUtilities.isEventDispatchThread()) {
            // Perform refresh work on EDT.
            refreshImpl(blotter);
        } else {
            // Post refresh work on the EDT in a processing queue.
            SwingUtilities.invokeLater(new Runnable() {
                // Only the blotter reference captured at call time is refreshed. When this is
                // queued, the caller returns before the refresh happens.
                public void run() {
                    refreshImpl(blotter);
                }
            });
        }
    }
    
    private static void refreshImpl(IBlotter iBlotter) {
        try {
            // A null blotter can come from either lookup overload, and it is ignored here rather
            // than reported.
            if (iBlotter == null) {
                return;
            }
            
            // Must be a BasicBlotter.
            BasicBlotter blotter = (BasicBlotter) iBlotter;
            
            if (!blotter.isVisible()) {
                // Blotter must be visible. Do nothing.
                return;
            }
            
            JTable table = blotter.getTable();
            
            // Only deactivate the summary table listener if it is actually
            // active to begin with. This is needed because each table may not
            // necessarily have a summary table. If left active during refresh,
            // the summary table listener will be triggered when the table row
            // selection is removed.
            BlotterSummaryTable.SelectionListener summaryListener = null;
            DefaultListSelectionModel selectionModel =
                    (DefaultListSelectionModel) table.getSelectionModel();
            ListSelectionListener[] listeners = selectionModel.getListSelectionListeners();
            for (int i = 0; i < listeners.length; i++) {
                // The loop stops at the first active summary listener and deactivates it. If only
                // inactive ones are found, summaryListener still points at the last one seen.
                if (listeners[i] instanceof BlotterSummaryTable.SelectionListener) {
                    summaryListener = (BlotterSummaryTable.SelectionListener) listeners[i];
                    if (summaryListener.isActive()) {
                        summaryListener.setActive(false);
                        break;
                    }
                }
            }
            
            // Records the current blotter selection state.
            List oldSelection = blotter.getSelectedObjects();
            // The selection is captured before filtering and regrouping, because those steps can
            // remove or reorder rows and lose the current selection.
            SelectedRowInfo selectedRowInfo = blotter.getSelectedRowInfo();
            
            // Applies the filter and performs the selection work.
            // Finally, reactivates the summary table listener if necessary.
            filterCheck(blotter);
            // This call must come after filterCheck so the selection is restored against the
            // filtered, regrouped rows. It also reactivates the listener that was switched off
            // above.
            reselect(blotter, selectedRowInfo, oldSelection, summaryListener);
        } catch (Exception e) {
            // Any failure is logged and swallowed, so callers of refresh never see an exception.
            Log.error(GuiMediator.class.getName(), "refreshImpl", e);
        }
    }
    
    /**
     * Checks the filter of the specified blotter.
     * 
     * @param blotter the blotter to filter check.
     */
    public static void filterCheck(IBlotter blotter) {
        // Visibility defaults to true when the frame has no desktop pane, so the filter is
        // reapplied for blotters outside a JDesktopPane.
        boolean visible = true;
        JInternalFrame blotterFrame = null;
        JInternalFrame selectedFrame = null;
        JDesktopPane desktopPane = null;
        
        try {
            // Acquire the BlotterFrame for the blotter.
            blotterFrame = MainPTSFrame.getInstance().acquireBlotterFrame(blotter);
            desktopPane = blotterFrame.getDesktopPane();
            if (desktopPane != null) {
                // This tab contains a JDesktopPane.
                selectedFrame = desktopPane.getSelectedFrame();
                // An iconified, hidden or undisplayable frame is treated as not visible.
                visible = (!blotterFrame.isIcon() && 
                           blotterFrame.isShowing() && 
                           blotterFrame.isDisplayable());
                // A different maximized frame on the same desktop covers this one completely, so
                // the blotter counts as hidden even though isShowing is true.
                if (visible && selectedFrame != null &&
                    selectedFrame.isMaximum() && selectedFrame != blotterFrame) {
                    visible = false;
                }
            }
            // The cast assumes the blotter is an IFilterableBlotter. A failure here, or a null
            // frame above, is logged, and regroupTable is then skipped as well.
            FilterUtility filterUtil = ((IFilterableBlotter) blotter).getFilter();
            
            // Only reapply the filter if the blotter is truly visible.
            if (visible && filterUtil != null) {
                filterUtil.reapplyFilter();
            }
            
            // Regrouping runs whether or not the filter was reapplied.
            if (blotter instanceof AbstractBlotter) {
                AbstractBlotter abBlotter = (AbstractBlotter) blotter;
                abBlotter.regroupTable();
            }
        } catch (Exception e) {
            Log.error(GuiMediator.class.getName(), "filterCheck", e);
        }
    }
    
    /**
     * This is a reselection algorithm which works at the table level.
     * 
     * @param blotter The blotter whose table will be reselected
     * @param oldSelectionIndices The previous selection prior to refresh
     * @param oldSelection The the List of previously selected objects
     * @param summaryListener The summary table listener (if applicable)
     */
    public static void reselect(BasicBlotter blotter, int[] oldSelectionIndices,
                                List oldSelection,
                                BlotterSummaryTable.SelectionListener summaryListener) {
        
        boolean selectionChanged = false;
        try {
            // This will be used to determine if a summary refresh is needed.
            selectionChanged = !Arrays.equals(oldSelectionIndices,
                blotter.getTable().getSelectedRows());
            
            if (selectionChanged) {
                // The selection is restored only when the current row indices differ from the old
                // ones. That avoids extra selection events when nothing moved.
                blotter.setSelectedObjects(oldSelectionIndices, oldSelection);
            }
        } catch (Exception e) {
            Log.error(GuiMediator.class.getName(), "reselect", e);
        } finally {
            // If selected rows changed, then we will refresh the summary table.
            // Reactivate the summary table listener if necessary,
            // and refresh the summary table explicitly.
            if (summaryListener != null && !summaryListener.isActive() &&
                blotter.isSummaryTableVisible()) {
                summaryListener.setActive(true);
                if (selectionChanged) {
                    // The summary is refreshed explicitly because the listener was off while the
                    // selection changed. Its valueChanged must accept a null event.
                    summaryListener.valueChanged(null);
                }
            }
        }
        
    }
    
    /**
     * This is a reselection algorithm which works at the object level.
     * 
     * @param blotter The blotter whose table will be reselected
     * @param selectedRowInfo The selected row state prior to refresh
     * @param oldSelection The the List of previously selected objects
     * @param summaryListener The summary table listener (if applicable)
     */
    public static void reselect(BasicBlotter blotter, SelectedRowInfo selectedRowInfo,
                                List oldSelection,
                                BlotterSummaryTable.SelectionListener summaryListener) {
        
        try {
            // Selection is restored from the saved row state, not from row indices. oldSelection
            // is used only for the change check in finally.
            blotter.setSelectedObjects(selectedRowInfo);
        } catch (Exception e) {
            Log.error(GuiMediator.class.getName(), "reselect", e);
        } finally {
            // If the selected objects changed, then we will refresh the
            // summary table.
            // Reactivate the summary table listener if necessary,
            // and refresh the summary table explicitly.
            if (summaryListener != null && !summaryListener.isActive() &&
                blotter.isSummaryTableVisible()) {
                summaryListener.setActive(true);
                // List.equals is order-sensitive, so the same objects selected in a different
                // order still trigger a summary refresh. oldSelection must not be null here.
                if (!oldSelection.equals(blotter.getSelectedObjects())) {
                    summaryListener.valueChanged(null);
                }
            }
        }
        
    }
    
    /**
     * Stops the filter of the currently selected blotter of the specified type.
     * The blotter type constants can be found in {@link BLOTTER_TYPE}. 
     * 
     * @param dataType the blotter type; one of the blotter type constants
     * listed in {@link BLOTTER_TYPE}.
     */
    public static void stopFiltering(short dataType) {
        IBlotter blotter = MainPTSFrame.getInstance().getSelectedBlotter(dataType, true);
        // A missing or non-filterable blotter is silently ignored.
        if (isFilterableBlotter(blotter)) {
            stopFiltering((IFilterableBlotter) blotter);
        }
    }
    
    /**
     * Stops the filter of the blotter with the specified tab name of the specified
     * type. The blotter type constants can be found in {@link BLOTTER_TYPE}.
     * 
     * @param dataType the blotter type; one of the blotter type constants
     * listed in {@link BLOTTER_TYPE}.
     * @param tabName the tab name of the tab on which the blotter resides.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type or if the blotter requested is not currently instantiated.
     * @see {@link MainPTSFrame#getBlotter(short, String)}
     */
    public static void stopFiltering(short dataType, String tabName) {
        IBlotter blotter = MainPTSFrame.getInstance().getBlotter(dataType, tabName);
        if (isFilterableBlotter(blotter)) {
            stopFiltering((IFilterableBlotter) blotter);
        }
    }
    
    /**
     * A blotter without a filter is a no-op. Errors are logged, not thrown.
     */
    private static void stopFiltering(IFilterableBlotter blotter) {
        try {
            FilterUtility filter = blotter.getFilter();
            if (filter != null) {
                filter.stopFiltering();
            }
        } catch (Exception e) {
            Log.error(GuiMediator.class.getName(), "stopFiltering", e);
        }
    }
    
    /**
     * Applies the specified saved filter for the currently selected blotter of
     * the specified type. The blotter type constants can be found in
     * {@link BLOTTER_TYPE}.
     * 
     * @param dataType the blotter type.
     * @param filterName the name of the filter as specified in the FilterEditor.
     * @return true if the filter was applied; false, otherwise.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type.
     */
    public static boolean applyFilter(short dataType, String filterName) {
        IBlotter blotter = MainPTSFrame.getInstance().getSelectedBlotter(dataType, true);
        if (isFilterableBlotter(blotter)) {
            return applyFilter((IFilterableBlotter) blotter, filterName);
        }
        return false;
    }
    
    /**
     * Applies the specified saved filter for the blotter with the specified
     * tab name of the specified type. The blotter type constants can be found
     * in {@link BLOTTER_TYPE}.
     * 
     * @param dataType the blotter type.
     * @param tabName the tab name of the tab on which the blotter resides.
     * @param filterName the name of the filter as specified in the FilterEditor.
     * @return true if the filter was applied; false, otherwise.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type or if the blotter requested is not currently instantiated.
     * @see {@link MainPTSFrame#getBlotter(short, String)}
     */
    public static boolean applyFilter(short dataType, String tabName, String filterName) {
        IBlotter blotter = MainPTSFrame.getInstance().getBlotter(dataType, tabName);
        if (isFilterableBlotter(blotter)) {
            return applyFilter((IFilterableBlotter) blotter, filterName);
        }
        return false;
    }
    
    private static boolean applyFilter(IFilterableBlotter blotter, String filterName) {
        try {
            FilterUtility filter = blotter.getFilter();
            // This returns false when the blotter has no filter. Otherwise it returns whatever
            // loadAndApplyFilter reports.
            return (filter != null) ? filter.loadAndApplyFilter(filterName) : false;
        } catch (Exception e) {
            Log.error(GuiMediator.class.getName(), "applyFilter", e);
        }
        // This is reached only after an exception was logged, so a failure and a filter that was
        // not applied look the same to callers.
        return false;
    }
    
    /** 
     * Determines whether the blotter is a filterable blotter.
     * 
     * @param blotter the blotter.
     * @return true, if the blotter is filterable; false, otherwise.
     */
    private static boolean isFilterableBlotter(IBlotter blotter) {
        return (blotter != null && blotter instanceof IFilterableBlotter);
    }
    
    /**
     * Retrieves the custom column value for the specified IPTSData object in
     * the specified blotter column.
     * 
     * @param dataType the blotter type.
     * @param data the IPTSData object.
     * @param dataMkey the data mkey of the custom column.
     * @return the value for the IPTSData in the custom column.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type.
     * @throws UnsupportedOperationException if running as a client and
     * the blotter does not support custom columns.
     * @throws ColumnNotFoundException if the blotter does not
     * contain a column with the specified column name.
     */
    public static String getCustomColumnValue(short dataType, Object data, 
                                              String dataMkey) throws ColumnNotFoundException {
        // On a client, this may throw NullPointerException or UnsupportedOperationException before
        // any ColumnNotFoundException is possible.
        Map customColumns = getCustomColumnMap(dataType);
        if (customColumns == null) {
            // A missing column map and a missing column produce the same error with the same
            // arguments.
            throw new ColumnNotFoundException(
                CustomColumnError.column_not_found_error,
                 new Object[] {dataMkey, BlotterType.getBlotterName(dataType)});
        }
        
        IColumnWrapper column  = (IColumnWrapper) customColumns.get(dataMkey);
        if (column == null) {
            throw new ColumnNotFoundException(
                      CustomColumnError.column_not_found_error,
                      new Object[] {dataMkey, BlotterType.getBlotterName(dataType)});
        }
        // The column API takes a HashMap. A HashMap from the manager is passed through as is, and
        // any other Map is first copied into a new HashMap.
        if (customColumns instanceof HashMap) {
            // data must be an IPTSData, or the cast throws ClassCastException.
            return column.getStringValue((IPTSData) data, (HashMap) customColumns);
        } else {
            return column.getStringValue((IPTSData) data, new HashMap(customColumns));
        }
    }
    
    /**
     * Retrieves the custom column value for the specified IPTSData object in
     * the specified blotter column.
     * 
     * @param dataType the blotter type.
     * @param data the IPTSData object.
     * @param dataMkey the data mkey of the custom column.
     * @return the value for the IPTSData in the custom column.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type.
     * @throws UnsupportedOperationException if running as a client and
     * the blotter does not support custom columns.
     * @throws ColumnNotFoundException if the blotter does not contain a column 
     * with the specified column name.
     */
    public static String getCustomColumnValue(int dataType, Object data, 
                                              String dataMkey) throws ColumnNotFoundException {
        // Narrowing to short keeps only the low 16 bits. For example, 65537 becomes 1, which is
        // BASKET, and 32768 becomes -32768.
        return getCustomColumnValue((short) dataType, data, dataMkey);
    }
    
    /**
     * Retrieves the custom column double value for the specified IPTSData object in
     * the specified blotter column.
     * 
     * @param dataType the blotter type.
     * @param data the IPTSData object.
     * @param dataMkey the data mkey of the custom column.
     * @return the value for the IPTSData in the custom column.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type.
     * @throws UnsupportedOperationException if running as a client and
     * the blotter does not support custom columns.
     * @throws ColumnNotFoundException if the blotter does not
     * contain a column with the specified column name.
     */
    public static double getCustomColumnDoubleValue(short dataType, Object data, 
                                                    String dataMkey)
        throws ColumnNotFoundException {
        // The checks here mirror getCustomColumnValue, so both methods report a missing map or
        // column the same way.
        Map customColumns = getCustomColumnMap(dataType);
        if (customColumns == null) {
            throw new ColumnNotFoundException(
                      CustomColumnError.column_not_found_error,
                      new Object[] {dataMkey, BlotterType.getBlotterName(dataType)});
        }
        
        IColumnWrapper column = (IColumnWrapper) customColumns.get(dataMkey);
        if (column == null) {
            throw new ColumnNotFoundException(
                      CustomColumnError.column_not_found_error,
                      new Object[] {dataMkey, BlotterType.getBlotterName(dataType)});
        }
        // The same HashMap pass-through or copy as in getCustomColumnValue applies here.
        if (customColumns instanceof HashMap) {
            return column.getDoubleValue((IPTSData) data, (HashMap) customColumns);
        } else {
            return column.getDoubleValue((IPTSData) data, new HashMap(customColumns));
        }
    }
    
    /**
     * Retrieves the custom column double value for the specified IPTSData object in
     * the specified blotter column.
     * 
     * @param dataType the blotter type.
     * @param data the IPTSData object.
     * @param dataMkey the data mkey of the custom column.
     * @return the value for the IPTSData in the custom column.
     * @throws IllegalArgumentException if the dataType is not a supported
     * blotter type.
     * @throws UnsupportedOperationException if running as a client and
     * the blotter does not support custom columns.
     * @throws ColumnNotFoundException if the blotter does not
     * contain a column with the specified column name.
     */
    public static double getCustomColumnDoubleValue(int dataType, Object data, 
                                                    String dataMkey)
        throws ColumnNotFoundException {
        // The same 16-bit narrowing as the int overload of getCustomColumnValue applies here.
        return getCustomColumnDoubleValue((short) dataType, data, dataMkey);
    }
    
    private static Map getCustomColumnMap(short dataType) {
        // Only client processes check that the blotter exists and supports custom columns. Other
        // processes go straight to the column filter manager.
        if (AldavioProcess.getInstance().isClient()) {
            IBlotter blotter = MainPTSFrame.getInstance().getBlotter(dataType);
            if (blotter == null) {
                // A missing blotter fails with an explicit message instead of a later null
                // dereference.
                throw new NullPointerException("Blotter is null for data type " + dataType + ".");
            }
            // On a client, the blotter must support custom columns.
            if (!blotter.isCustomColumnsSupported()) {
                throw new UnsupportedOperationException(
                    blotter.getBlotterName() + " does not support custom columns.");
            }
        } 
        // The returned map may be null, and callers turn that into ColumnNotFoundException.
        return ColumnFilterManagerSource.getColumnFilterManager().getColumnWrapperMap(dataType);
    }
    
    /**
     * Returns true if there is a showing dialog, otherwise false.
     */
    public static boolean isDialogShowing() {
        boolean dialogShowing = false;
        Window[] childWindows =
            MainPTSFrame.getInstance().getOwnedWindows();
        
        // The loop stops at the first showing window. Only windows directly owned by the main
        // frame are checked, not windows owned by those dialogs.
        for (int i = 0; i < childWindows.length && !dialogShowing; i++) {
            dialogShowing |= childWindows[i].isShowing();
        }
        return dialogShowing;
    }
    
}
