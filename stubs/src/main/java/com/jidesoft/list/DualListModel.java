/*
 * Stand-in for DualListModel of the commercial JIDE lists (com.jidesoft.list, not in jide-oss): the model
 * of a DualList, a list of items some of which are chosen ("selected"), in an order of their own.
 */
package com.jidesoft.list;

import javax.swing.ListModel;
import javax.swing.event.ListSelectionListener;

public interface DualListModel extends ListModel {

    /** Chooses the items from index0 to index1 (either order), after those already chosen. */
    void addSelectionInterval(int index0, int index1);

    /** Unchooses every item. */
    void clearSelection();

    /** The indices of the chosen items, in their chosen order. */
    int[] getSelectedIndices();

    /** Replaces the chosen items by the given indices, in that order. */
    void setSelectedIndices(int[] indices);

    boolean isSelectedIndex(int index);

    /** Whether an item may be chosen more than once; when it may, it also stays among the items to choose. */
    boolean isAllowDuplicates();

    void setAllowDuplicates(boolean allowDuplicates);

    /** Told whenever the chosen items change. */
    void addListSelectionListener(ListSelectionListener listener);

    void removeListSelectionListener(ListSelectionListener listener);
}
