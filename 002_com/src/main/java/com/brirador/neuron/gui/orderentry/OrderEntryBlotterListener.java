/*
 * Callbacks through which a blotter reports that it was disposed, or that a custom column was
 * added to or removed from it.
 */
package com.brirador.neuron.gui.orderentry;

import com.brirador.utils.ICustomColumn;

public interface OrderEntryBlotterListener {
    void blotterDisposed(OrderEntryBlotter blotter);
    void customColumnAdded(OrderEntryBlotter source, ICustomColumn newColumn);
    void customColumnRemoved(OrderEntryBlotter source, String columnName);
}
