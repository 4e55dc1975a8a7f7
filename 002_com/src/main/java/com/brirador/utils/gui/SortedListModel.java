package com.brirador.utils.gui;

import java.util.Collection;
import java.util.Iterator;
import java.util.SortedSet;
import java.util.TreeSet;

import javax.swing.AbstractListModel;

/**
 * A model for data that is managed in a sorted set.
 */
public class SortedListModel extends AbstractListModel {
    /**
     * Order comes from the set's comparator. Adding an element the set already holds changes
     * nothing and fires no event.
     */
    protected SortedSet dataSet;
    
    public SortedListModel() {
        // A TreeSet with natural ordering requires the elements to be mutually Comparable.
        this(new TreeSet());
    }
    
    public SortedListModel(SortedSet dataSet) {
	this.dataSet = dataSet;
    }
    
    public int getSize() {
	return dataSet.size();
    }
    
    public Object getElementAt(int index) {
	// Walks the set from the start each time, so the cost grows with the index. An index at or
	// past getSize() throws NoSuchElementException.
	Iterator iter = dataSet.iterator();
	for (int i = 0; i < index; i++) {
	    iter.next();
	}
	return iter.next();
    }
    
    public boolean contains(Object o) {
	return dataSet.contains(o);
    }
    
    public void add(Object o) {
	boolean added = dataSet.add(o);
	// The new element's position is not tracked, so the whole range is reported as changed.
	if (added) {
            // FIXME
            // This uses a crude method of refreshing.  Should be optimized.
	    fireContentsChanged(this, 0, getSize());
	}
    }
    
    public void addAll(Collection c) {
	boolean changed = dataSet.addAll(c);
	if(changed) {
            // FIXME
            // This uses a crude method of refreshing.  Should be optimized.
	    fireContentsChanged(this, 0, getSize());
	}
    }
    
    public boolean remove(Object o) {
	boolean removed = dataSet.remove(o);
	if (removed) {
            // FIXME
            // This uses a crude method of refreshing.  Should be optimized.
	    fireContentsChanged(this, 0, getSize());
	}
	return removed;
    }

    public void clear() {
	// After clearing, getSize() is 0, so the reported range is 0 to 0.
	dataSet.clear();
        // FIXME
        // This uses a crude method of refreshing.  Should be optimized.
	fireContentsChanged(this, 0, getSize());
    }
}
