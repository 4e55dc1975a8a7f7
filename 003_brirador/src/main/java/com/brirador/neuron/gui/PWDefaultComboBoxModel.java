package com.brirador.neuron.gui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

/**
 * A variant of javax.swing.DefaultComboBoxModel that is backed by an ArrayList.
 *
 * Adding elements with addElement(), addElements(Object[]) and addElements(Collection)
 * never changes the selection; only an interval-added event is fired.
 * setSelectedItem() fires a contents-changed event only when the selection actually changes.
 */

public class PWDefaultComboBoxModel
		extends AbstractListModel
		implements MutableComboBoxModel, Serializable
{
	ArrayList objects;
	Object selectedObject;

	/**
	 * Constructs an empty <code>PWDefaultComboBoxModel</code>
	 * object.
	 */
	public PWDefaultComboBoxModel()
	{
		objects = new ArrayList();
	}

	/**
	 * Constructs a <code>PWDefaultComboBoxModel</code> object
	 * initialized with an array of objects.
	 *
	 * @param listData - an array of <code>Object</code> objects
	 */
	public PWDefaultComboBoxModel(Object listData[])
	{
		objects = new ArrayList();
		// Elements are copied from the array. The first one becomes the selection, and an empty
		// array leaves the selection null.
		objects.ensureCapacity(listData.length);
		for ( int i = 0, c = listData.length; i < c; i++ )
			objects.add(listData[i]);
		if ( getSize() > 0 )
			selectedObject = getElementAt(0);
	}

	/**
	 * Constructs a <code>PWDefaultComboBoxModel</code> object
	 * backed by the given list.
	 *
	 * @param listData - an ArrayList of <code>Object</code> objects
	 */
	public PWDefaultComboBoxModel(ArrayList listData)
	{
		if ( listData == null )
			listData = new ArrayList();
		// The given list is stored by reference, not copied. Later changes made through it reach
		// the model without any event.
		this.objects = listData;
		if ( getSize() > 0 )
			selectedObject = getElementAt(0);
	}

	/**
	 * Adjusts the selection to select the specified index without firing an event.
	 * Out of bounds indexes are ignored.
	 *
	 * @param index - the index of the item to select
	 */
	public void setSelectedIndexWithoutEventGeneration(int index)
	{
		if ( 0 <= index && index < objects.size() )
			selectedObject = getElementAt(index);
	}

	/**
	 * Adjusts the selection to select the specified index.
	 * Out of bounds indexes are ignored.
	 *
	 * @param index - the index of the item to select
	 */
	public void setSelectedIndex(int index)
	{
  		if ( 0 <= index && index < objects.size() )
			setSelectedItem(getElementAt(index));
	}

	public void setSelectedItem(Object anObject)
	{
		// Equality is by equals(). Setting an equal object, or null over null, fires nothing. The
		// -1,-1 range marks a selection change, not an element change.
		if (	(selectedObject != null && !selectedObject.equals(anObject)) ||
				(selectedObject == null && anObject != null) )
		{
			selectedObject = anObject;
			fireContentsChanged(this,-1, -1);
		}
	}

	public Object getSelectedItem()
	{
		return selectedObject;
	}

	public int getSize()
	{
		return objects.size();
	}

	public Object getElementAt(int index)
	{
		if (index >= 0 && index < objects.size())
			return objects.get(index);
		else
			return null;
	}

	public int getIndexOf(Object anObject)
	{
		return objects.indexOf(anObject);
	}

	public void setElements(ArrayList listData)
	{
		if ( listData == null )
			listData = new ArrayList();
		// Replaces the list without firing an event and keeps the old selection, even if it is
		// absent from the new list.
		this.objects = listData;
	}

	public void setElement(Object newElement, int index)
	{
		if ( objects == null )
			objects = new ArrayList();
		// A null element is ignored, and an out-of-range index appends. Neither path fires an
		// event.
		if ( newElement == null )
			return;
		if ( 0 <= index && index < objects.size() )
			objects.set(index, newElement);
		else
			objects.add(newElement);
	}

	// implements javax.swing.MutableComboBoxModel
	public void addElement(Object anObject)
	{
		if ( anObject != null )
		{
			objects.add(anObject);
			fireIntervalAdded(this, objects.size()-1, objects.size()-1);
			if ( objects.size() == 1 && selectedObject == null && anObject != null )
				;
		}
	}

	public void addElements(Collection anObject)
	{
		if ( anObject == null || anObject.isEmpty() )
			return;
		Iterator iterator = anObject.iterator();
		// Null entries are skipped, and one event covers only what was added. From size 3, adding
		// [a, null, b] fires interval 3..4, and all-null input fires nothing.
		int tempSize = objects.size();
		while ( iterator.hasNext() )
		{
			Object temp = iterator.next();
			if ( temp != null )
				objects.add(temp);
		}
		if ( tempSize < objects.size() )
			fireIntervalAdded(this, tempSize, objects.size()-1);
		if ( objects.size() == 1 && selectedObject == null )
			;
	}

	public void addElements(Object[] anObject)
	{
		if ( anObject == null || anObject.length == 0 )
			return;
		int tempSize = objects.size();
		for ( int i = 0; i < anObject.length; i++ )
		{
			Object temp = anObject[i];
			if ( temp != null )
				objects.add(temp);
		}
		if ( tempSize < objects.size() )
			fireIntervalAdded(this, tempSize, objects.size()-1);
		if ( objects.size() == 1 && selectedObject == null )
			;
	}

	public void insertElementAt(Object anObject,int index)
	{
		// Unlike addElement, null is not filtered here and the selection is untouched.
		objects.add(index,anObject);
		fireIntervalAdded(this,index,index);
	}

	public void removeElementAt(int index)
	{
		// Selection is compared by identity. It moves to the previous element, or to the next one
		// when index 0 is removed, or to null when this was the only element. This happens before
		// removal so the neighbour indices still refer to the old list.
		if ( getElementAt(index) == selectedObject )
		{
			if ( index == 0 )
				setSelectedItem( getSize() == 1 ? null : getElementAt( index + 1 ) );
			else
				setSelectedItem( getElementAt( index - 1 ) );
		}
		objects.remove(index);
		fireIntervalRemoved(this, index, index);
	}

	public void removeElement(Object anObject)
	{
		int index = objects.indexOf(anObject);
		if ( index != -1 )
			removeElementAt(index);
	}

	public void removeAllElements()
	{
		// Also clears the selection. An already empty model fires no event.
		if ( objects.size() > 0 )
		{
			int firstIndex = 0;
			int lastIndex = objects.size() - 1;
			objects.clear();
			selectedObject = null;
			fireIntervalRemoved(this, firstIndex, lastIndex);
		}
	}
}
