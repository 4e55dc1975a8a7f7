package com.brirador.ui;

import java.awt.Component;

import javax.swing.Action;
import javax.swing.DefaultListCellRenderer;
import javax.swing.Icon;
import javax.swing.JList;

/**
 * Shows an Action of a list or combo by its name and small icon, with its short description as
 * the tooltip. Other values are shown as DefaultListCellRenderer shows them.
 */
public class ActionListCellRenderer extends DefaultListCellRenderer
{
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
  {
    super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);

    if(value instanceof Action)
    {
      Action action = (Action)value;
      Object name = action.getValue(Action.NAME);
      setText((name == null) ? "" : name.toString());
      setIcon((Icon)action.getValue(Action.SMALL_ICON));
      setToolTipText((String)action.getValue(Action.SHORT_DESCRIPTION));
    }

    return this;
  }
}
