/*
 * Stand-in for AbstractDualListModel of the commercial JIDE lists (com.jidesoft.list, not in jide-oss): a
 * DualListModel that keeps the chosen items; subclasses give the items (getSize, getElementAt).
 */
package com.jidesoft.list;

import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

public abstract class AbstractDualListModel extends AbstractListModel implements DualListModel {

    private static final long serialVersionUID = 1L;

    private final List<Integer> selection = new ArrayList<Integer>();
    private boolean allowDuplicates;

    public void addSelectionInterval(int index0, int index1) {
        int from = Math.min(index0, index1);
        int to = Math.max(index0, index1);
        boolean changed = false;
        for (int i = from; i <= to; i++) {
            if (i < 0 || i >= getSize()) {
                continue;
            }
            if (allowDuplicates || !selection.contains(i)) {
                selection.add(i);
                changed = true;
            }
        }
        if (changed) {
            fireSelectionChanged();
        }
    }

    public void clearSelection() {
        if (!selection.isEmpty()) {
            selection.clear();
            fireSelectionChanged();
        }
    }

    public int[] getSelectedIndices() {
        int[] indices = new int[selection.size()];
        for (int i = 0; i < indices.length; i++) {
            indices[i] = selection.get(i);
        }
        return indices;
    }

    public void setSelectedIndices(int[] indices) {
        selection.clear();
        for (int index : indices) {
            if (index >= 0 && index < getSize() && (allowDuplicates || !selection.contains(index))) {
                selection.add(index);
            }
        }
        fireSelectionChanged();
    }

    public boolean isSelectedIndex(int index) {
        return selection.contains(index);
    }

    public boolean isAllowDuplicates() {
        return allowDuplicates;
    }

    public void setAllowDuplicates(boolean allowDuplicates) {
        if (this.allowDuplicates != allowDuplicates) {
            this.allowDuplicates = allowDuplicates;
            if (!allowDuplicates) {
                List<Integer> unique = new ArrayList<Integer>();
                for (Integer index : selection) {
                    if (!unique.contains(index)) {
                        unique.add(index);
                    }
                }
                selection.clear();
                selection.addAll(unique);
            }
            fireSelectionChanged();
        }
    }

    public void addListSelectionListener(ListSelectionListener listener) {
        listenerList.add(ListSelectionListener.class, listener);
    }

    public void removeListSelectionListener(ListSelectionListener listener) {
        listenerList.remove(ListSelectionListener.class, listener);
    }

    protected void fireSelectionChanged() {
        ListSelectionListener[] listeners = listenerList.getListeners(ListSelectionListener.class);
        if (listeners.length == 0) {
            return;
        }
        ListSelectionEvent event = new ListSelectionEvent(this, 0, Math.max(0, getSize() - 1), false);
        for (ListSelectionListener listener : listeners) {
            listener.valueChanged(event);
        }
    }
}
