/*
 * Keeps custom columns in step across order entry blotters. One linked blotter and a list of
 * unlinked ones all report to this manager, and a column added to or removed from any of them is
 * repeated on every other. Blotters made by createBlotter start with the linked blotter's current
 * columns. They stay in the list until they report disposal.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.utils.ICustomColumn;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderEntryBlotterManager implements OrderEntryBlotterListener {

    private OrderEntryBlotter linkedBlotter;
    /**
     * Holds only unlinked blotters; the linked blotter is kept apart and handled separately in
     * each broadcast.
     */
    private List<OrderEntryBlotter> unlinkedBlotterList;

    public OrderEntryBlotterManager(OrderEntryBlotter linkedBlotter) {
        this.linkedBlotter = linkedBlotter;
        // The linked blotter is never put in the list, so blotterDisposed never drops it.
        this.linkedBlotter.setOrderEntryBlotterListener(this);
        unlinkedBlotterList = Collections.synchronizedList(new ArrayList<OrderEntryBlotter>());
    }

    public OrderEntryBlotter createBlotter() {
        OrderEntryBlotter blotter = new OrderEntryBlotter();
        // Columns are copied before this manager becomes the listener, so any notifications the
        // copy raises do not reach it.
        addAllCurrentCustomColumns(blotter);
        blotter.setOrderEntryBlotterListener(this);
        synchronized (unlinkedBlotterList) {
            unlinkedBlotterList.add(blotter);
        }
        return blotter;
    }

    public void addUnlinkedBlotter(OrderEntryBlotter blotter) {
        // Only records the blotter; unlike createBlotter, it neither sets this manager as its
        // listener nor copies the current columns.
        synchronized (unlinkedBlotterList) {
            unlinkedBlotterList.add(blotter);
        }
    }

    public void addAllCurrentCustomColumns(OrderEntryBlotter blotter) {
        // Each key is cast to String, and the column is read back from the linked blotter's map
        // under that key.
        for(Object columnObject : linkedBlotter.getCustomColumnMap().keySet()) {
            String columnName = (String) columnObject;
            blotter.addCustomColumn((ICustomColumn) linkedBlotter.getCustomColumnMap().get(columnName));
        }
    }

    public void blotterDisposed(OrderEntryBlotter blotter) {
        synchronized (unlinkedBlotterList) {
            unlinkedBlotterList.remove(blotter);
        }
    }

    public void customColumnAdded(OrderEntryBlotter source, ICustomColumn column) {
        // Iterating a synchronized list needs the list's own lock, and holding it for the whole
        // method keeps adds and removals out while the change spreads. The source is skipped
        // because it already has the column.
        synchronized (unlinkedBlotterList) {
            if (linkedBlotter != source) {
                linkedBlotter.addCustomColumn(column);
            }
            for (OrderEntryBlotter blotter : unlinkedBlotterList) {
                if (blotter != source) {
                    blotter.addCustomColumn(column);
                }
            }
        }
    }

    public void customColumnRemoved(OrderEntryBlotter source, String columnName) {
        // Spreads the removal the same way as customColumnAdded, by column name.
        synchronized (unlinkedBlotterList) {
            if (linkedBlotter != source) {
                linkedBlotter.removeCustomColumn(columnName);
            }
            for (OrderEntryBlotter blotter : unlinkedBlotterList) {
                if (blotter != source) {
                    blotter.removeCustomColumn(columnName);
                }
            }
        }
    }
}
