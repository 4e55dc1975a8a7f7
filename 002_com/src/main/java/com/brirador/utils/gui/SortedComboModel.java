package com.brirador.utils.gui;

import java.util.Collection;

import javax.swing.ComboBoxModel;

/**
 * A combo box model that manages a sorted set of items.
 */
public class SortedComboModel extends SortedListModel implements ComboBoxModel {
    private Object selected = null;

    public SortedComboModel() {}
    
    public SortedComboModel(Collection c) {
	// Filled directly, without events; no listener can be attached yet during construction.
	dataSet.addAll(c);
    }
    
    public Object getSelectedItem() {
        return selected;
    }

    public void setSelectedItem(Object o) {
        // The item does not need to be in the set. The combo hears of the change as from any
        // combo box model, by a contents-changed event for index -1.
        selected = o;
        fireContentsChanged(this, -1, -1);
    }
    
    public void clear() {
	selected = null;
	super.clear();
    }
    
    public boolean remove(Object o) {
	// The selection is cleared whether it matches by identity or by equals, so it never points at
	// a removed item.
	if (selected == o || (selected != null && selected.equals(o))) {
	    selected = null;
	}
	return super.remove(o);
    }
}
