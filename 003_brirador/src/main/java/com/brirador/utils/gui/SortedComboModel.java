/*
 * Adds a selected item to the sorted list model so it can back a combo box. Clearing the model, or
 * removing the selected object itself, resets the selection to null.
 */
package com.brirador.utils.gui;

import java.util.Collection;

import javax.swing.ComboBoxModel;

public class SortedComboModel extends SortedListModel implements ComboBoxModel{
    private Object selected = null;


    public SortedComboModel() {
    } 

    public SortedComboModel(Collection collection) {
        model.addAll(collection);
    } 


    public Object getSelectedItem() {
        return selected;
    } 

    public void setSelectedItem(Object selected) {
        this.selected = selected;
        // The -1, -1 range is how a combo box model reports a change of selection rather than of
        // its items.
        fireContentsChanged(this, -1, -1);
    }


    public void clear()
    {
        selected = null;
        super.clear();
    } // clear()


    public boolean remove(Object obj) {
        // Compares by identity, so an equal but distinct object does not clear the selection.
        if (selected == obj) selected = null;
        return super.remove(obj);
    }

}  // SortedComboModel
