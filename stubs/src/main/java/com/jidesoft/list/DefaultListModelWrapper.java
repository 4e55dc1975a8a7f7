/*
 * Stand-in for DefaultListModelWrapper of the commercial JIDE lists (com.jidesoft.list, not in jide-oss): a
 * list model that shows some of the items of another list model, in a given order.
 */
package com.jidesoft.list;

import javax.swing.AbstractListModel;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class DefaultListModelWrapper extends AbstractListModel implements ListDataListener {

    private static final long serialVersionUID = 1L;

    private final ListModel actualModel;
    /** The indices in the actual model of the items shown, or null to show them all. */
    private int[] indexes;

    public DefaultListModelWrapper(ListModel actualModel) {
        this.actualModel = actualModel;
        actualModel.addListDataListener(this);
    }

    /** Shows the items at these indices of the actual model; null shows them all. */
    public void setIndexes(int[] indexes) {
        int oldSize = getSize();
        this.indexes = indexes == null ? null : indexes.clone();
        fireChanged(oldSize);
    }

    /** The index in the actual model of the item shown at the given row. */
    public int getActualIndexAt(int index) {
        return indexes == null ? index : indexes[index];
    }

    public int getSize() {
        return indexes == null ? actualModel.getSize() : indexes.length;
    }

    public Object getElementAt(int index) {
        return actualModel.getElementAt(getActualIndexAt(index));
    }

    /** Stops following the actual model. */
    public void dispose() {
        actualModel.removeListDataListener(this);
    }

    private void fireChanged(int oldSize) {
        int newSize = getSize();
        if (oldSize > newSize) {
            fireIntervalRemoved(this, newSize, oldSize - 1);
        } else if (newSize > oldSize) {
            fireIntervalAdded(this, oldSize, newSize - 1);
        }
        if (Math.min(oldSize, newSize) > 0) {
            fireContentsChanged(this, 0, Math.min(oldSize, newSize) - 1);
        }
    }

    public void intervalAdded(ListDataEvent e) {
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    public void intervalRemoved(ListDataEvent e) {
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }

    public void contentsChanged(ListDataEvent e) {
        fireContentsChanged(this, 0, Math.max(0, getSize() - 1));
    }
}
