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
import com.brirador.utils.ICustomColumn;
import com.brirador.utils.Log;
import com.brirador.utils.gui.tables.TableUtilities;

import java.awt.EventQueue;
import java.awt.Window;
import java.util.Arrays;
import java.util.HashMap;

import javax.swing.JTable;

/**
 * Mediator through which blotters can talk to each other.
 */
public class GuiMediator {

/**
 * Get the basket blotter selected baskets.
 * @return array of selected baskets
 */
public static Basket[] getSelectedBaskets() {
    return MainPTSFrame.getInstance().getBasketBlotter().getSelectedBaskets();
}

/**
 * Get the index basket blotter selected baskets.
 * @return array of selected baskets
 */
public static Basket[] getSelectedIndexBaskets() {
    return MainPTSFrame.getInstance().getIndexBasketBlotter().getSelectedBaskets();
}

/**
 * Get the wave blotter selected waves.
 * @return array of selected waves
 */
public static Wave[] getSelectedWaves() {
    return MainPTSFrame.getInstance().getWaveBlotter().getSelectedWaves();
}

/**
 * Get the index wave blotter selected waves.
 * @return array of selected waves
 */
public static Wave[] getSelectedIndexWaves() {
    return MainPTSFrame.getInstance().getIndexWaveBlotter().getSelectedWaves();
}

/**
 * Get the basket detail blotter selected basket symbols.
 * @return array of selected basket symbols
 */
public static BasketSymbolStatus[] getSelectedBasketSymbols() {
    BasketSymbolStatus[] bssA = MainPTSFrame.getInstance().getBasketDetailBlotter().getSelectedBSS();

    // A null selection becomes an empty array, so callers can loop without a null check.
    if (bssA == null)
        bssA = new BasketSymbolStatus[]{};

    return bssA;
}

/**
 * Get the wave detail blotter selected wave symbols.
 * @return array of selected wave symbols
 */
public static WaveSymbolStatus[] getSelectedWaveSymbols() {
    // The blotter must return an actual WaveSymbolStatus[]. A plain Object[] would throw
    // ClassCastException here.
    return (WaveSymbolStatus[]) MainPTSFrame.getInstance().getWaveDetailBlotter().getSelectedAbstractSymbols();
}

/**
 * Get the index basket detail blotter selected basket symbols.
 * @return array of selected basket symbols
 */
public static BasketSymbolStatus[] getSelectedIndexBasketSymbols() {
    BasketSymbolStatus[] bssA = MainPTSFrame.getInstance().getIndexBasketDetailBlotter().getSelectedBSS();

    if (bssA == null)
        bssA = new BasketSymbolStatus[]{};

    return bssA;
}

/**
 * Get the index wave detail blotter selected wave symbols.
 * @return array of selected wave symbols
 */
public static WaveSymbolStatus[] getSelectedIndexWaveSymbols() {
    return (WaveSymbolStatus[]) MainPTSFrame.getInstance().getIndexWaveDetailBlotter().getSelectedAbstractSymbols();
}

/**
 * Get the position blotter selected positions.
 * @return array of selected positions
 */
public static Position[] getSelectedPositions() {
    return MainPTSFrame.getInstance().getPositionBlotter().getSelectedPositions();
}

/**
 * Get the outbound ticket blotter selected tickets.
 * @return array of selected tickets
 */
public static Ticket[] getSelectedOutboundTickets() {
    return MainPTSFrame.getInstance().getOutboundTicketBlotter().getSelectedTickets();
}

/**
 * Get the inbound ticket blotter selected tickets.
 * @return array of selected tickets
 */
public static Ticket[] getSelectedInboundTickets() {
    return MainPTSFrame.getInstance().getInboundTicketBlotter().getSelectedTickets();
}

/**
 * Get the indication blotter selected Indications.
 * @return array of selected Indications
 */
public static IOI[] getSelectedIndications() {
    return MainPTSFrame.getInstance().getIndicationBlotter().getSelectedIndications();
}

public static void refresh(int bType) {
    try {
        AbstractBlotter blotter = getBlotter(bType);
        final JTable table = blotter.getTable();
        // Row count and selection are captured before filtering and regrouping, so the selection
        // can be restored afterwards.
        final int numrows = table.getRowCount();
        final int[] selectvals = table.getSelectedRows();

        // The blotter for bType must implement IFilterableBlotter. Otherwise the
        // ClassCastException is logged and nothing is refreshed.
        FilterUtility filter = ((IFilterableBlotter) blotter).getFilter();
        if (null != filter)
            filter.reapplyFilter();
        blotter.regroupTable();

        reselect(table, numrows, selectvals);
    } catch (Exception e) {
        // Failures are logged and swallowed, so callers get no signal.
        Log.logException(4, e);
    }
}

private static void reselect(final JTable table,
        final int numrows, final int[] selectvals)
{
    // Swing selection is changed only on the event dispatch thread, so calls from other threads
    // repost themselves there.
    if (!EventQueue.isDispatchThread()) {
        EventQueue.invokeLater(new Runnable() {
                public void run() {
                    reselect(table, numrows, selectvals);
                }
            });
    } else {
        try {
            // Restores only if the selection changed and the row count did not. When rows were
            // added or removed, the saved indexes could point at other rows.
            if (!Arrays.equals(selectvals, table.getSelectedRows()) &&
                    table.getRowCount() == numrows)
                TableUtilities.setSelectedRows(table, selectvals);
        } catch (Exception e) {
            Log.logException(2, e);
        }
    }
}

public static void stopFiltering(int bType) {
    try {
        FilterUtility filter = ((IFilterableBlotter) getBlotter(bType)).getFilter();
        if (null != filter)
            filter.stopFiltering();
    } catch (Exception e) {
        Log.logException(4, e);
    }
}

public static boolean applyFilter(int bType, String filtername) {
    try {
        FilterUtility filter = ((IFilterableBlotter) getBlotter(bType)).getFilter();
        // Returns false both when the blotter has no filter and when an exception occurs.
        if (null == filter)
            return false;
        else
            return filter.loadAndApplyFilter(filtername);
    } catch (Exception e) {
        Log.logException(4, e);
        return false;
    }
}

public static String getCustomColumnValue(int bType, Object pts, String name)
        throws NullPointerException {
    HashMap customMap = getCustomColumnMap(bType, name);
    return ((ICustomColumn) customMap.get(name)).getValue((IPTSData) pts, customMap);
}

public static double getCustomColumnDoubleValue(int bType, Object pts, String name)
        throws NullPointerException {
    HashMap customMap = getCustomColumnMap(bType, name);
    // An unknown column name raises a NullPointerException naming the column and the blotter type.
    return getCustomColumn(bType, customMap, name).getDoubleValue((IPTSData) pts, customMap);
}

private static ICustomColumn getCustomColumn(int bType, HashMap customMap, String name) {
    ICustomColumn customColumn = (ICustomColumn) customMap.get(name);

    if (null == customColumn)
        throw new NullPointerException("Column '" + name +
                "' does not exist in blotter " + bType);

    return customColumn;
}

private static HashMap getCustomColumnMap(int bType, String name)
        throws NullPointerException {
    IBlotter blotter = getBlotter(bType);

    // A NullPointerException signals both a missing blotter and one without custom column support.
    // The public getters declare it for callers.
    if (null == blotter || !blotter.isCustomColumnsSupported())
        throw new NullPointerException("Blotter '" + bType +
                "' does not support custom columns");

    return blotter.getCustomColumnMap();
}

private static AbstractBlotter getBlotter(int bType) {
	return MainPTSFrame.getInstance().getBlotter(bType);
}

/**
 * Returns whether a dialog is showing or not.
 */
public static boolean isDialogShowing() {
    boolean isDialogShowing = false;

    Window[] windows = MainPTSFrame.getInstance().getOwnedWindows();
    // Any showing window owned by the main frame counts. The loop stops at the first one found.
    for (int i = 0; i < windows.length && !isDialogShowing; i++)
        isDialogShowing = windows[i].isShowing();

    return isDialogShowing;
}

private GuiMediator() {
    // This constructor is private to prevent instantiating this class
}

/**
 * This interface encapsulates the constants
 * for the different types of blotter.
 */
public interface BLOTTER_TYPE {
    /**
     * The values are not contiguous. They are passed as bType to MainPTSFrame.getBlotter.
     */
    int BASKET = 1;
    int WAVE = 2;
    int BASKET_DETAIL = 3;
    int WAVE_DETAIL = 4;
    int INDEX_BASKET = 8;
    int INDEX_WAVE = 9;
    int INDEX_BASKET_DETAIL = 11;
    int INDEX_WAVE_DETAIL = 15;
    int POSITION = 16;
    int OUTBOUND_TICKET = 20;
    int INBOUND_TICKET = 21;
    int INDICATION = 22;
}
}
