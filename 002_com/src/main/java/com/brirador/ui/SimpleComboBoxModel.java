/*
 * A mutable combo box model backed by an ArrayList. It tracks a selected item and a default item,
 * which SimpleComboBox and SimpleListCellRenderer show in bold. Each mutator changes the list and
 * then fires the matching event: interval added, interval removed or contents changed. Selection
 * and default changes fire a contents change with indexes -1. Index-based methods log an error and
 * return, or return null, for an index outside 0..size-1 instead of throwing.
 */
package com.brirador.ui;

import com.brirador.utils.Log;
import com.brirador.utils.Util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

public class SimpleComboBoxModel extends AbstractListModel
  implements MutableComboBoxModel
{
  /**
   * Subclasses such as SortedComboBoxModel edit this list directly and fire their own events.
   */
  protected final List elementList = new ArrayList();
  protected Object selectedItem;
  /**
   * setDefaultItem accepts only null or an element the list contains.
   */
  protected Object defaultItem;
  

  public SimpleComboBoxModel()
  {
    this(null);
  }
  
  /**
   * The collection is copied without events, and the selection stays null even when the collection
   * is not empty.
   */
  public SimpleComboBoxModel(Collection collection)
  {
    if(collection != null)
      elementList.addAll(collection);
  }

  private boolean isValidIndex(int index)
  {
    return index < getSize() && index >= 0;
  }

  public void addElement(Object obj)
  {
    int index = elementList.size();
    elementList.add(obj);
    fireIntervalAdded(this, index, index);
  }

  /**
   * The index must lie in 0..size-1, so appending at the end has to go through addElement.
   */
  public void insertElementAt(Object obj, int index)
  {
    if(!isValidIndex(index))
    {
      Log.error(getClass().getName(), "insertElementAt", "Index " + index + " is out of bounds for element list of size " + getSize() + ".");
      return;
    }

    elementList.add(index, obj);
    fireIntervalAdded(this, index, index);
  }

  public void addAll(Collection collection)
  {
    if(collection.size() == 0)
      return;

    int originalSize = elementList.size();
    elementList.addAll(collection);
    // A single event covers the whole appended range: adding 2 elements to 3 fires 3..4.
    fireIntervalAdded(this, originalSize, elementList.size() - 1);
  }

  public void removeElement(Object obj)
  {
    // List.indexOf uses equals, so the first equal element is removed. The selection and the
    // default are left as they are.
    int index = elementList.indexOf(obj);
    if(index >= 0)
      removeElementAt(index);
  }

  public void removeElementAt(int index)
  {
    if(!isValidIndex(index))
    {
      Log.error(getClass().getName(), "removeElementAt", "Index " + index + " is out of bounds for element list of size " + getSize() + ".");
      return;
    }

    elementList.remove(index);
    fireIntervalRemoved(this, index, index);
  }

  public void removeAll(Collection collection)
  {
    for(Iterator iterator = collection.iterator(); iterator.hasNext();)
      removeElement(iterator.next());
  }
  
  public void clear()
  {
    int originalSize = elementList.size();
    if(originalSize > 0)
    {
      elementList.clear();
      // One event covers the old range, 0..size-1; an empty list fires nothing.
      fireIntervalRemoved(this, 0, originalSize - 1);
    }
  }

  public void replaceElementAt(Object o, int index)
  {
    if(!isValidIndex(index))
    {
      Log.error(getClass().getName(), "replaceElementAt", "Index " + index + " is out of bounds for element list of size " + getSize() + ".");
      return;
    }

    // The selection is left as it is, even when it was the replaced element.
    elementList.remove(index);
    elementList.add(index, o);

    fireContentsChanged(this, index, index);
  }

  public void replaceAll(Collection collection)
  {
    int oldSize = elementList.size();
    elementList.clear();
    elementList.addAll(collection);
    int newSize = elementList.size();

    // A selection that is still present is kept; otherwise the first element is selected, or null
    // when the list is empty.
    if(!elementList.contains(selectedItem))
      selectedItem = newSize > 0 ? elementList.get(0) : null;

    if(!elementList.contains(defaultItem))
      defaultItem = null;

    // The event spans the larger of the two sizes, so rows that disappeared are covered too. Old
    // size 5 and new size 2 give 0..4; two empty lists give -1..-1.
    int maxSize = Math.max(oldSize, newSize);
    fireContentsChanged(this, maxSize > 0 ? 0 : -1, maxSize - 1);
  }

  public int getSize()
  {
    return elementList.size();
  }

  public boolean containsElement(Object element)
  {
    return elementList.contains(element);
  }
  
  public int getIndexOf(Object element)
  {
    return elementList.indexOf(element);
  }

  public Object getElementAt(int index)
  {
    if(!isValidIndex(index))
    {
      Log.error(getClass().getName(), "getElementAt", "Returning NULL value as index " + index + " is out of bounds for element list of size " + getSize() + ".");
      return null;
    }

    return elementList.get(index);
  }

  public List getElementList()
  {
    // A copy is returned, so callers cannot change the backing list.
    return new ArrayList(elementList);
  }

  public Object getSelectedItem()
  {
    return selectedItem;
  }

  public void setSelectedItem(Object item)
  {
    // Any object is accepted, whether or not the list contains it.
    if(!Util.eq(selectedItem, item))
    {
      selectedItem = item;
      fireContentsChanged(this, -1, -1);
    }
  }

  public Object getDefaultItem()
  {
    return defaultItem;
  }

  public void setDefaultItem(Object item)
  {
    if(!Util.eq(defaultItem, item))
    {
      // A non-null item that is not in the list is ignored without an error.
      if(containsElement(item) || (item == null))
      {
        defaultItem = item;
        fireContentsChanged(this, -1, -1);
      }
      // else item is not contained in combo - do not set
    }
  }
}
