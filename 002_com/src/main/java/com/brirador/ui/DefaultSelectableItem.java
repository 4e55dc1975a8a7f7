/*
 * Holds a name and a checked flag; a check list such as CheckListCellRenderer reads the flag
 * through isSelected and shows the name through toString.
 */
package com.brirador.ui;

/**
 * A named SelectableItem, shown by its name. Starts unchecked.
 */
public class DefaultSelectableItem implements SelectableItem
{
  private String itemName;
  private boolean selected = false;

  /**
   * The one-argument form leaves the item unchecked.
   */
  public DefaultSelectableItem(String itemName)
  {
    this.itemName = itemName;
  }

  public DefaultSelectableItem(String itemName, boolean selected)
  {
    this.itemName = itemName;
    this.selected = selected;
  }

  public String getItemName()
  {
    return itemName;
  }

  public boolean isSelected()
  {
    return selected;
  }

  public void setSelected(boolean selected)
  {
    this.selected = selected;
  }

  public String toString()
  {
    return itemName;
  }
}
