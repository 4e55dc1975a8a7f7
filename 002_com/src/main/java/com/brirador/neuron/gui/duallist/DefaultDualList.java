package com.brirador.neuron.gui.duallist;

import java.util.Comparator;
import java.util.List;

/**
 * This class implements a straight-forward Dual List which allows all items to
 * be selected
 */
public class DefaultDualList extends AbstractDualList {

    /**
     * A standard Constructor for a Default Dual List object
     *
     * @param allCompsList
     * @param shownCompsList
     */
    public DefaultDualList(List<Comparable> allCompsList, List<Comparable> shownCompsList) {

        // A null comparator means natural ordering, so these elements must be mutually Comparable.
        this(allCompsList, shownCompsList, null);
    }

    /**
     * A standard Constructor for a Default Dual List object
     * 
     * @param allCompsList
     *            is the full list of objects to list in the original list
     * @param shownCompsList
     *            is the list of objects which were previously selected from the
     *            allCompsList and which you would like listed in the selected
     *            list
     * @param comparator
     *            is a java.util.Comparator to sort the values in allCompsList
     */
    public DefaultDualList(List allCompsList, List shownCompsList, Comparator comparator) {
        setData(allCompsList, shownCompsList, comparator);
    }

    private void setData(List allCompsList, List shownCompsList, Comparator comparator) {
        dualListModel = new DualListModel(allCompsList, shownCompsList, comparator);
        _list = new RetainSelectionDualList(dualListModel);
        
        _list.getOriginalList().setDragEnabled(true);
        _list.getSelectedList().setDragEnabled(true);
        // Starts with the first original row highlighted. JList ignores this index when the list
        // is empty.
        _list.getOriginalList().setSelectedIndex(0);
        _comparator = comparator;
    }

    /**
     * Resets the values in the dual list
     * 
     * @param allCompsList
     *            are all values you would like listed in the original list
     * @param shownCompsList
     *            are all the values in the selected list
     */
    @Override
    public void resetData(List allCompsList, List shownCompsList) {
        
        // Rebuilds the model with the comparator captured at construction and reuses the same
        // widget instance.
        dualListModel = new DualListModel(allCompsList, shownCompsList, _comparator);
        _list.setModel(dualListModel);
        _list.getOriginalList().setSelectedIndex(0);

    }
}
