/*
 * Exposes a SortedSet as a Swing list model, so items appear in the set's order and entries equal
 * by that order appear once. With the default TreeSet, elements must be mutually comparable. Each
 * successful change fires a contents-changed event over the whole list.
 */
package com.brirador.utils.gui;

import java.util.Collection;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

public class SortedListModel extends AbstractListModel {

    protected SortedSet model;


    public SortedListModel() {
        this(new TreeSet());
    } 

    public SortedListModel(SortedSet model) {
        this.model = model;
    }


    public int getSize() {
        return model.size();
    }

    public Object getElementAt(int index) {
        // Copies the entire set into an array on every call, so each lookup takes time
        // proportional to the size.
        return model.toArray()[index];
    }


    public void add(Object element) {
        // Adding an element already present changes nothing, and no event fires.
        if (model.add(element)) {
            fireContentsChanged(this, 0, getSize());
        }
    }


    public void addAll(Collection collection) {
        model.addAll(collection);
        // Fires even when the collection added nothing new.
        fireContentsChanged(this, 0, getSize());
    }


    public void clear() {
        model.clear();
        fireContentsChanged(this, 0, getSize());
    }


    public boolean remove(Object element) {
        // Matching follows the set's ordering, not identity.
        boolean found = model.remove(element);
        if (found) {
            fireContentsChanged(this, 0, getSize());
        }
        return found;
    }


    public boolean contains(Object element) {
        return model.contains(element);
    }


}  // SortedListModel
