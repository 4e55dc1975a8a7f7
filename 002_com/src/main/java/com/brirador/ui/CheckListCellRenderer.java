package com.brirador.ui;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Draws list elements as check boxes: a SelectableItem is checked when it is selected, any other
 * element is shown unchecked. The text is the element's toString.
 */
public class CheckListCellRenderer extends JCheckBox implements ListCellRenderer
{
  private Border noFocusBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);

  public CheckListCellRenderer()
  {
    super();
    setOpaque(true);
    setBorder(noFocusBorder);
  }

  public Component getListCellRendererComponent(JList list, Object value, int index,
      boolean isSelected, boolean cellHasFocus)
  {
    setText(String.valueOf(value));
    setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
    setForeground(isSelected ? list.getSelectionForeground() : list.getForeground());
    setSelected((value instanceof SelectableItem) && ((SelectableItem)value).isSelected());
    setEnabled(list.isEnabled());
    setFont(list.getFont());
    setBorder(cellHasFocus ? UIManager.getBorder("List.focusCellHighlightBorder") : noFocusBorder);
    return this;
  }
}
