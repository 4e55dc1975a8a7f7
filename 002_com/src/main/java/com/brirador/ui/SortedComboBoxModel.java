/*
 * A SimpleComboBoxModel that keeps its list sorted with Collections.sort, using the comparator or
 * natural ordering when the comparator is null. Each mutator that adds or replaces elements
 * changes the list, re-sorts all of it and fires a contents change over the full range, because
 * final positions are known only after sorting. insertElementAt ignores its index; removals are
 * inherited unchanged.
 */
package com.brirador.ui;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

public class SortedComboBoxModel extends SimpleComboBoxModel
{
  private Comparator comparator;


  public SortedComboBoxModel()
  {
    this(null, null);
  }

  public SortedComboBoxModel(Collection collection)
  {
    this(collection, null);
  }


  public SortedComboBoxModel(Comparator comparator)
  {
    this(null, comparator);
  }

  public SortedComboBoxModel(Collection collection, Comparator comparator)
  {
    super(collection);
    this.comparator = comparator;
    
    // With a null comparator, elements must be mutually Comparable or sorting throws
    // ClassCastException.
    sort();
  }


  public Comparator getComparator()
  {
    return comparator;
  }

  public void setComparator(Comparator comparator)
  {
    this.comparator = comparator;
    
    sort();
    fireContentsChanged(this, 0, elementList.size() - 1);
  }

  public void addElement(Object object)
  {
    elementList.add(object);
    sort();
    fireContentsChanged(this, 0, elementList.size() - 1);
  }

  public void insertElementAt(Object object, int index)
  {
    addElement(object);
  }

  public void addAll(Collection collection)
  {
    if(collection.size() == 0)
      return;

    elementList.addAll(collection);
    sort();
    fireContentsChanged(this, 0, elementList.size() - 1);
  }

  public void replaceAll(Collection collection)
  {
    // super fires its own event for the unsorted list before this one fires for the sorted order.
    super.replaceAll(collection);

    sort();
    fireContentsChanged(this, 0, elementList.size() - 1);
  }

  public void replaceElementAt(Object o, int index)
  {
    elementList.remove(index);
    elementList.add(index, o);

    sort();
    fireContentsChanged(this, 0, elementList.size() - 1);
  }

  private void sort()
  {
    // Collections.sort is stable, so equal elements keep the order in which they were added.
    Collections.sort(elementList, comparator);
  }

}
