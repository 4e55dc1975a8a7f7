/*
 * A DefaultListModel whose entries may be SelectableItem objects mixed with other objects; it can
 * collect the selected items or deselect all of them. The constructors fill it in order from names
 * (each wrapped in a DefaultSelectableItem), from an item array, or from a List.
 */
package com.brirador.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import javax.swing.DefaultListModel;

public class SelectableListModel extends DefaultListModel
{
  public SelectableListModel()
  {
  }

  public SelectableListModel(String[] names)
  {
    int length = names.length;
    for(int i=0; i<length; i++)
      addElement(new DefaultSelectableItem(names[i]));
  }
  
  public SelectableListModel(SelectableItem[] items)
  {
    int length = items.length;
    for(int i=0; i<length; i++)
      addElement(items[i]);
  }
  
  public SelectableListModel(List items)
  {
    ListIterator li = items.listIterator();
    while(li.hasNext())
    {
      addElement(li.next());
    }
  }

  /**
   * Returns a new list in model order. Elements that are not SelectableItem are skipped, and the
   * list is empty when nothing is selected.
   */
  public List getSelectedItems()
  {
    List list = new ArrayList();
    int size = getSize();
    for(int i=0; i<size; i++)
    {
      Object obj = getElementAt(i);
      if(obj instanceof SelectableItem)
      {
        SelectableItem item = (SelectableItem)obj;
        if(item.isSelected())
          list.add(item);
      }
    }
    
    return list;
  }

  /**
   * Only the items' own flags change; the model itself fires no list data event here.
   */
  public void clearSelection()
  {
    int size = getSize();
    for(int i=0; i<size; i++)
    {
      Object obj = getElementAt(i);
      if(obj instanceof SelectableItem)
      {
        SelectableItem item = (SelectableItem)obj;
        item.setSelected(false);
      }
    }
  }
}
