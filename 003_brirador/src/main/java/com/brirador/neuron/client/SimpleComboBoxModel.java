/*
 * Keeps combo box items in an ArrayList along with a selected item, and reports each change to
 * Swing listeners through the AbstractListModel fire methods so that an attached combo box
 * repaints. The bulk add, remove and replace methods either build on the single-element operations
 * or fire one event that covers the changed range. Removals and replacements keep the selection on
 * a listed item, falling back to the first element or to null.
 */
package com.brirador.neuron.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractListModel;
import javax.swing.MutableComboBoxModel;

public class SimpleComboBoxModel extends AbstractListModel implements MutableComboBoxModel{

	/**
	 * Holds the items in display order. Subclasses can change this list directly, but such changes
	 * reach no listener unless an event is also fired.
	 */
	protected ArrayList list= new ArrayList();
	protected Object selectedItem;

	@Override
	public void addElement(Object o) {
		list.add(o);
		fireIntervalAdded(this, list.size()-1, list.size()-1);
	}
	
	public void addAll(Object[] oa){
		addAll(Arrays.asList(oa));
	}
	
	public void addAll(Collection c){
		// An empty collection returns early, so no event is fired for an add of zero items.
		if(c.size()==0)return;
		int startSize=list.size();
		list.addAll(c);
		fireIntervalAdded(this, startSize, list.size()-1);
	}
	
	public void removeAll(Object[] oa){
		// Works from the last entry back to the first. Each removeElement call removes only the
		// first equal item, so each duplicate in the list needs its own array entry.
		for(int i=oa.length-1;i>=0;--i){
			removeElement(oa[i]);
		}
	}
	
	public void removeAll(Collection c){
		Iterator iterator=c.iterator();
		while(iterator.hasNext()){
			removeElement(iterator.next());
		}	
	}
	
	@Override
	public void removeElement(Object o) {
		int removeIndex=list.indexOf(o);
		if(removeIndex>=0)
			removeElementAt(removeIndex);
	}

	@Override
	public void insertElementAt(Object o, int i) {
		list.add(i, o);
		fireIntervalAdded(this, i, i);
	}

	@Override
	public void removeElementAt(int i) {
		list.remove(i);
		// If no equal copy of the selected item is left, the selection moves to the new first
		// element, or to null when the list is now empty.
		if(selectedItem!=null&&!list.contains(selectedItem)){
			selectedItem=list.size()>0?list.get(0):null;
		}
		fireIntervalRemoved(this, i, i);
	}
	
	public void replaceAll(Object[] oa){
		// original is the old last index, which is -1 for an empty list, and comparing it with the
		// new last index decides which events to fire. For example, 5 old items and 3 new ones
		// give original 4 and ultimate 2, so rows 0 to 2 are reported changed and rows 3 to 4
		// removed.
		int original=list.size()-1;
		list=new ArrayList(Arrays.asList(oa));
		if(!list.contains(selectedItem)){
			selectedItem=list.size()>0?list.get(0):null;
		}
		int ultimate=list.size()-1;
		if(original==ultimate){
			fireContentsChanged(this,0,ultimate);
		}else if(original>ultimate){
			fireContentsChanged(this,0,ultimate);
			fireIntervalRemoved(this,ultimate+1,original);
		}else{
			fireContentsChanged(this,0,original);
			fireIntervalAdded(this,original+1,ultimate);
		}
	}
	
	public void replaceAll(Collection c){
		int original=list.size()-1;
		list.clear();
		list.addAll(c);
		if(!list.contains(selectedItem)){
			selectedItem=list.size()>0?list.get(0):null;
		}
		int ultimate=list.size()-1;
		if(original==ultimate){
			fireContentsChanged(this,0,ultimate);
		}else if(original>ultimate){
			fireContentsChanged(this,0,ultimate);
			fireIntervalRemoved(this,ultimate+1,original);
		}else{
			fireContentsChanged(this,0,original);
			fireIntervalAdded(this,original+1,ultimate);
		}
	}
	
	@Override
	public int getSize() {
		return list.size();
	}

	@Override
	public Object getElementAt(int i) {
		return list.get(i);
	}

	@Override
	public void setSelectedItem(Object o) {
		Object old=selectedItem;
		// A null or unlisted item clears the selection. The change is checked by reference, and
		// the -1,-1 range, as DefaultComboBoxModel uses it, reports a selection change rather than
		// a row change.
		if(o==null){
			selectedItem=null;
		}else if(list.contains(o)){
			selectedItem=o;
		}else
			selectedItem=null;
		if(old!=selectedItem)
			fireContentsChanged(this,-1,-1);
	}

	@Override
	public Object getSelectedItem() {
		return selectedItem;
	}

}
