/*
 * Stand-in for SortableComboBoxModel of the commercial JIDE combo boxes (com.jidesoft.combobox, not in
 * jide-oss): a combo box model that shows the items of another model sorted. Sort order 0 keeps their
 * order, 1 sorts ascending, 2 descending; items that are Comparable are compared as such, others by text.
 */
package com.jidesoft.combobox;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class SortableComboBoxModel extends AbstractListModel implements ComboBoxModel, ListDataListener {

    private static final long serialVersionUID = 1L;

    private ComboBoxModel actualModel;
    private int sortOrder;
    /** The indices in the actual model, in the order shown. */
    private List<Integer> order = new ArrayList<Integer>();

    public SortableComboBoxModel() {
    }

    public void setActualModel(ComboBoxModel model) {
        if (actualModel != null) {
            actualModel.removeListDataListener(this);
        }
        actualModel = model;
        if (actualModel != null) {
            actualModel.addListDataListener(this);
        }
        sort();
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
        sort();
    }

    private void sort() {
        List<Integer> indices = new ArrayList<Integer>();
        int size = actualModel == null ? 0 : actualModel.getSize();
        for (int i = 0; i < size; i++) {
            indices.add(i);
        }
        if (sortOrder != 0) {
            Collections.sort(indices, new Comparator<Integer>() {
                public int compare(Integer a, Integer b) {
                    int result = compareItems(actualModel.getElementAt(a), actualModel.getElementAt(b));
                    return sortOrder == 2 ? -result : result;
                }
            });
        }
        order = indices;
        fireContentsChanged(this, 0, Math.max(0, size - 1));
    }

    private static int compareItems(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Comparable && a.getClass().isInstance(b)) {
            return ((Comparable) a).compareTo(b);
        }
        return a.toString().compareTo(b.toString());
    }

    public int getSize() {
        return order.size();
    }

    public Object getElementAt(int index) {
        return actualModel.getElementAt(order.get(index));
    }

    public Object getSelectedItem() {
        return actualModel == null ? null : actualModel.getSelectedItem();
    }

    public void setSelectedItem(Object item) {
        if (actualModel != null) {
            actualModel.setSelectedItem(item);
        }
    }

    public void intervalAdded(ListDataEvent e) {
        sort();
    }

    public void intervalRemoved(ListDataEvent e) {
        sort();
    }

    public void contentsChanged(ListDataEvent e) {
        if (e.getIndex0() == -1 && e.getIndex1() == -1) {
            // only the selection changed
            fireContentsChanged(this, -1, -1);
        } else {
            sort();
        }
    }
}
