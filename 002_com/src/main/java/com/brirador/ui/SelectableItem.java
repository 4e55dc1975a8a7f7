package com.brirador.ui;

/**
 * A list element that can be checked, e.g. in a list drawn by CheckListCellRenderer.
 */
public interface SelectableItem
{
  public boolean isSelected();

  public void setSelected(boolean selected);

  /**
   * Checks an unchecked item and unchecks a checked one.
   */
  public default void invertSelected()
  {
    setSelected(!isSelected());
  }
}
